// Stand-in for Minecraft 1.21.1's ResourceManager: the data packs, one folder each, read in name order.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {

    private final Path packs;

    public ResourceManager(Path packs) {
        this.packs = packs;
    }

    /**
     * Each file under {@code <pack>/data/<ns>/<directory>/} as the id {@code ns:<directory>/<path below it>};
     * a later pack's file replaces an earlier one's under the same id.
     */
    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        if (!Files.isDirectory(packs)) return found;
        try (Stream<Path> walk = Files.walk(packs)) {
            for (Path file : walk.filter(Files::isRegularFile).map(packs::relativize)
                    .sorted(Comparator.comparing((Path p) -> p.getName(0).toString())).toList()) {
                if (file.getNameCount() < 4 || !file.getName(1).toString().equals("data")) continue;
                String path = file.subpath(3, file.getNameCount()).toString().replace(File.separatorChar, '/');
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getName(2).toString(), path);
                if (path.startsWith(directory + "/") && id != null && filter.test(id)) {
                    found.put(id, new Resource(packs.resolve(file)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }
}
