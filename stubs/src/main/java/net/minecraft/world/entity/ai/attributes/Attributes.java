// Stand-in for Minecraft 1.21.1's Attributes: the game's generic attributes, under the game's ids.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Attributes {

    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health");

    static {
        for (String name : List.of("follow_range", "knockback_resistance", "movement_speed", "flying_speed",
                "attack_damage", "attack_knockback", "attack_speed", "armor", "armor_toughness", "luck", "jump_strength")) {
            register("generic." + name);
        }
    }

    private Attributes() {}

    private static Holder<Attribute> register(String id) {
        return BuiltInRegistries.ATTRIBUTE.register(id, new Attribute());
    }

    /** Loading this class registers the attributes above. */
    public static void bootstrap() {}
}
