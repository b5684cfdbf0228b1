// Stand-in for NeoForge 21.1's FML ModList: each loaded mod's file, by mod id.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public final class ModList {

    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModFile> files = new HashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** The loader's part: the root that the mod's classes and resources were loaded from. */
    public void addModFile(String modId, Path root) {
        files.put(modId, new ModFile(root));
    }

    @Nullable
    public ModFile getModFileById(String modId) {
        return files.get(modId);
    }

    public record ModFile(Path root) {

        public ModFile getFile() {
            return this;
        }

        public Path findResource(String... path) {
            return root.resolve(String.join("/", path));
        }
    }
}
