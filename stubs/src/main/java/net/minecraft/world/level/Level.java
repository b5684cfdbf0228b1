// Stand-in for Minecraft 1.21.1's Level: a plain Level is a client's and has no server.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public class Level {

    public boolean isClientSide() {
        return getServer() == null;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }
}
