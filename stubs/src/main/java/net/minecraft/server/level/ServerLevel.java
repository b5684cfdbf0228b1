// Stand-in for Minecraft 1.21.1's ServerLevel: a server's level and the entities in it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    /**
     * Posts no EntityJoinLevelEvent, unlike NeoForge's ServerLevel, which posts one on adding.
     */
    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }
}
