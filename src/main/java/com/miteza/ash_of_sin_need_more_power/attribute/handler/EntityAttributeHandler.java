package com.miteza.ash_of_sin_need_more_power.attribute.handler;

import com.miteza.ash_of_sin_lib.log.DebugLogger;
import com.miteza.ash_of_sin_need_more_power.attribute.EntityAttributeOverrideLoader;
import com.miteza.ash_of_sin_need_more_power.config.NeedMorePowerConfig;
import com.miteza.ash_of_sin_need_more_power.main.AshOfSin;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Applies {@link EntityAttributeOverrideLoader.EntityAttributeOverride}
 * entries to eligible entities at spawn time (and on full data-pack reloads).
 *
 * <p>The original attribute bases are recorded, so a re-apply first restores them
 * and then applies the current override on top of the originals.
 */
@EventBusSubscriber(modid = AshOfSin.MODID, bus = EventBusSubscriber.Bus.GAME)
public class EntityAttributeHandler {

    /** Original base values, so a re-apply doesn't double-stack. */
    private static final Map<LivingEntity, Map<Holder<Attribute>, Double>> ORIGINAL_BASES = new WeakHashMap<>();
    /** The same bases, saved with the entity for when it joins as a new object. */
    private static final String SAVED_BASES = AshOfSin.MODID + ":original_bases";
    /** Levels that have swept since the overrides were last rebuilt. */
    private static final Map<ServerLevel, Boolean> SWEPT_LEVELS = new WeakHashMap<>();

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        // Players never receive overrides.
        if (living instanceof Player) return;
        applyOverrides(living);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        boolean loaded = EntityAttributeOverrideLoader
                .ensureLoaded(serverLevel.getServer().getResourceManager());
        // ensureLoaded returns true only on the first call after a new manager or a reset, so each
        // level runs this full sweep once per reload, not every tick.
        if (loaded) SWEPT_LEVELS.clear();
        if (SWEPT_LEVELS.put(serverLevel, true) == null) {
            for (Entity e : serverLevel.getAllEntities()) {
                if (!(e instanceof LivingEntity living)) continue;
                if (living instanceof Player) continue;
                applyOverrides(living);
            }
        }
    }

    public static void applyOverrides(LivingEntity entity) {
        boolean touchedMaxHealth;
        float maxHealth = entity.getMaxHealth();
        apply:
        synchronized (ORIGINAL_BASES) {
            // Undo any earlier application before applying again.
            touchedMaxHealth = restoreOriginalBases(entity);
            // When overrides are disabled or none match, the entity is left at its originals. This
            // is how a reload removes effects that were applied earlier.
            if (!NeedMorePowerConfig.attributeOverridesEnabled) {
                break apply;
            }
            EntityAttributeOverrideLoader.EntityAttributeOverride override
                    = EntityAttributeOverrideLoader.get(entity);
            if (override.isEmpty()) break apply;

            Map<Holder<Attribute>, Double> originals = new HashMap<>();
            CompoundTag saved = new CompoundTag();
            for (var en : override.entries().entrySet()) {
                AttributeInstance inst = entity.getAttribute(en.getKey());
                if (inst == null) continue;
                // The base is recorded before it is changed. Attributes the entity lacks are
                // neither changed nor recorded.
                double base = inst.getBaseValue();
                originals.put(en.getKey(), base);
                saved.putDouble(BuiltInRegistries.ATTRIBUTE.getKey(en.getKey().value()).toString(), base);
                inst.setBaseValue(en.getValue().applyTo(base));
                if (en.getKey() == Attributes.MAX_HEALTH) touchedMaxHealth = true;
            }
            // Nothing is stored if the entity had none of the attributes, so the next restore does
            // nothing.
            if (!originals.isEmpty()) {
                ORIGINAL_BASES.put(entity, originals);
                entity.getPersistentData().put(SAVED_BASES, saved);
            }
            if (NeedMorePowerConfig.debug) {
                DebugLogger.info("[NeedMorePower] Applied override to {}: {}",
                        entity.getName().getString(), override.entries().keySet());
            }
        }
        // Heals whenever max health changed in either direction, including by a plain restore, but
        // not when the same value was put back. This runs outside the lock.
        if (touchedMaxHealth && entity.getMaxHealth() != maxHealth) entity.heal(entity.getMaxHealth());
    }

    /** Restores recorded bases; returns whether max health was among them. */
    private static boolean restoreOriginalBases(LivingEntity entity) {
        // Removing the record consumes it. applyOverrides stores a fresh one if it applies again.
        Map<Holder<Attribute>, Double> originals = ORIGINAL_BASES.remove(entity);
        // A new object, as after a chunk load or a dimension change, uses the saved record.
        CompoundTag saved = entity.getPersistentData().getCompound(SAVED_BASES);
        entity.getPersistentData().remove(SAVED_BASES);
        if (originals == null && !saved.isEmpty()) {
            originals = new HashMap<>();
            for (String id : saved.getAllKeys()) originals.put(BuiltInRegistries.ATTRIBUTE
                    .getHolder(ResourceLocation.tryParse(id)).orElseThrow(), saved.getDouble(id));
        }
        if (originals == null) return false;
        boolean touchedMaxHealth = false;
        for (var en : originals.entrySet()) {
            AttributeInstance inst = entity.getAttribute(en.getKey());
            if (inst == null) continue;
            inst.setBaseValue(en.getValue());
            if (en.getKey() == Attributes.MAX_HEALTH) touchedMaxHealth = true;
        }
        return touchedMaxHealth;
    }
}
