// Stand-in for Minecraft 1.21.1's BuiltInRegistries: the game's attributes and entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class BuiltInRegistries {

    public static final Registry<Attribute> ATTRIBUTE = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        // The game's bootstrap: every built-in entry is registered before the first lookup.
        Attributes.bootstrap();
        EntityType.bootstrap();
    }

    private BuiltInRegistries() {}
}
