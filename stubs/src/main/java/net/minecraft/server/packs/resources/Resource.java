// Stand-in for Minecraft 1.21.1's Resource: one file of a data pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public record Resource(Path file) {

    public InputStream open() throws IOException {
        return Files.newInputStream(file);
    }
}
