// Stand-in for Minecraft 1.21.1's Entity: its type, its level and the mod data saved with it.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {

    private final EntityType<?> type;
    private final Level level;
    CompoundTag persistentData = new CompoundTag();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    @Nullable
    public MinecraftServer getServer() {
        return level.getServer();
    }

    /**
     * Gives the type's id here; Minecraft gives the custom name or the translated type name.
     */
    public Component getName() {
        return () -> String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type));
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
