// Stand-in for Minecraft 1.21.1's MinecraftServer: the game's server, here only its data packs' resources.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.packs.resources.ResourceManager;

public class MinecraftServer {

    private final Path datapacks;
    private ResourceManager resourceManager;

    public MinecraftServer(Path datapacks) {
        this.datapacks = datapacks;
        reloadResources();
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** As /reload does: puts a new manager over the packs now in the folder in place. */
    public void reloadResources() {
        resourceManager = new ResourceManager(datapacks);
    }
}
