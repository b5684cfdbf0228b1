// Stand-in for Minecraft 1.21.1's EntityType: a few of the game's types with their attribute bases.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {

    // Bases by attribute id, so that this class can load before Attributes.
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", LivingEntity::new, Map.of(
            "generic.max_health", 20.0, "generic.follow_range", 35.0, "generic.movement_speed", 0.23,
            "generic.attack_damage", 3.0, "generic.armor", 2.0));
    public static final EntityType<LivingEntity> PIG = register("pig", LivingEntity::new, Map.of(
            "generic.max_health", 10.0, "generic.movement_speed", 0.25));
    public static final EntityType<Player> PLAYER = register("player", Player::new, Map.of(
            "generic.max_health", 20.0, "generic.attack_damage", 1.0, "generic.movement_speed", 0.1));

    private final BiFunction<EntityType<?>, Level, T> factory;
    private final Map<String, Double> bases;

    private EntityType(BiFunction<EntityType<?>, Level, T> factory, Map<String, Double> bases) {
        this.factory = factory;
        this.bases = new TreeMap<>(bases);
    }

    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<?>, Level, T> factory,
                                                             Map<String, Double> bases) {
        EntityType<T> type = new EntityType<>(factory, bases);
        BuiltInRegistries.ENTITY_TYPE.register(id, type);
        return type;
    }

    /** Loading this class registers the types above. */
    public static void bootstrap() {}

    /**
     * Never null here; Minecraft's create gives null for a type disabled in the level.
     */
    public T create(Level level) {
        return factory.apply(this, level);
    }

    /**
     * Minecraft keeps attribute bases in DefaultAttributes, not on EntityType.
     */
    public Map<String, Double> getBases() {
        return bases;
    }
}
