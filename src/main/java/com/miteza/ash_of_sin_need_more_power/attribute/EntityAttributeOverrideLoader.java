/*
 * Maps entity type ids to attribute overrides read from JSON, both from the mod's own bundled data
 * folder and from every resource the server's resource manager lists under the same directory.
 * ensureLoaded rebuilds the shared OVERRIDES map whenever it sees a resource manager other than
 * the cached one, and get calls it lazily before each lookup. Each file goes through parseFile,
 * which turns the file path into an entity id and parseEntries into attribute entries. The reload
 * listener clears the cache so the next ensureLoaded rebuilds. Both pieces of shared state are
 * changed only while holding the class lock.
 */
package com.miteza.ash_of_sin_need_more_power.attribute;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miteza.ash_of_sin_lib.log.DebugLogger;
import com.miteza.ash_of_sin_need_more_power.config.NeedMorePowerConfig;
import com.miteza.ash_of_sin_need_more_power.main.AshOfSin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/**
 * Loads per-entity attribute overrides from JSON files under each mod's
 * {@code data/<modid>/ash_of_sin_need_more_power/} directory.
 *
 * <p>File layout:
 * <pre>
 * ash_of_sin_need_more_power/
 *   zombie.json                    → minecraft:zombie
 *   weapon/spear.json              → weapon:spear  (namespace from the first directory)
 *   enigmaticlegacy/ancient.json   → enigmaticlegacy:ancient
 * </pre>
 *
 * <p>JSON format (flat, value-based):
 * <pre>
 * {
 *   "max_health": 60,
 *   "max_health_multiplier": 2,
 *   "movement_speed": -0.04,
 *   "attack_damage_multiplier": 0.5
 * }
 * </pre>
 *
 * <p>Key naming: {@code "xxx"} adds to the attribute's base,
 * {@code "xxx_multiplier"} multiplies it (final = (base + addition) * (1 + multiplier)).
 * Multiple entries for the same attribute combine into one {@link EntityAttributeOverride.AttributeEntry}.
 */
public final class EntityAttributeOverrideLoader {

    /**
     * Serves as the listResources root, as the folder looked up under data in the mod file, and as
     * the path prefix that parseFile strips.
     */
    private static final String DIRECTORY = "ash_of_sin_need_more_power";
    private static final String SUFFIX_MULTIPLIER = "_multiplier";

    /**
     * Maps a JSON key (without the multiplier suffix) to a registry path. Only keys registered
     * here are accepted; any other key is logged and skipped. Insertion order is kept.
     */
    private static final Map<String, String> ATTRIBUTE_IDS = new LinkedHashMap<>();
    static {
        // Each call maps a key to generic.<key>, so max_health becomes generic.max_health, which
        // parseEntries resolves in the attribute registry.
        register("max_health");
        register("follow_range");
        register("knockback_resistance");
        register("movement_speed");
        register("flying_speed");
        register("attack_damage");
        register("attack_knockback");
        register("attack_speed");
        register("armor");
        register("armor_toughness");
        register("luck");
        register("jump_strength");
        register("spawn_reinforcements_chance");
    }

    public record EntityAttributeOverride(Map<Holder<Attribute>, AttributeEntry> entries) {

        /**
         * Shared empty result for entities with no override, no server or no registry id; callers
         * check isEmpty rather than null.
         */
        public static final EntityAttributeOverride NONE = new EntityAttributeOverride(Map.of());

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        /**
         * Single attribute override with additive and multiplicative components.
         * Final base = (vanilla base + addition) * (1 + multiplier).
         */
        public record AttributeEntry(double addition, double multiplier) {
            /**
             * Starting point when the first key for an attribute is seen; it leaves a base
             * unchanged.
             */
            public static final AttributeEntry ZERO = new AttributeEntry(0, 0);

            public double applyTo(double base) {
                // Example: base 20, addition 60, multiplier 2 gives (20 + 60) * 3 = 240. A
                // multiplier of -1 always yields 0.
                return (base + addition) * (1.0 + multiplier);
            }
        }
    }

    /**
     * Keyed by entity type id. ensureLoaded refills it, and the reload listener empties it.
     */
    private static final Map<ResourceLocation, EntityAttributeOverride> OVERRIDES = new HashMap<>();

    /**
     * Compared by identity; null forces the next ensureLoaded to rebuild.
     */
    private static ResourceManager cachedManager = null;

    private EntityAttributeOverrideLoader() {}

    public static EntityAttributeOverride get(LivingEntity entity) {
        // A null server means no resource manager to load from, so no override applies.
        MinecraftServer server = entity.getServer();
        if (server == null) {
            return EntityAttributeOverride.NONE;
        }
        ensureLoaded(server.getResourceManager());
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (entityId == null) {
            return EntityAttributeOverride.NONE;
        }
        return OVERRIDES.getOrDefault(entityId, EntityAttributeOverride.NONE);
    }

    /**
     * Returns true only when it rebuilt. Callers use that to know the overrides changed, and false
     * means the cached manager is the same instance.
     */
    public static boolean ensureLoaded(ResourceManager mgr) {
        synchronized (EntityAttributeOverrideLoader.class) {
            if (cachedManager == mgr) return false;
            // Cleared first so entries from files that no longer exist do not survive a rebuild.
            OVERRIDES.clear();
            // Bundled files load first, so a listed file for the same entity replaces them,
            // because parseFile overwrites by entity id.
            collectModBundledFiles();
            // Discover <dir>/... in both data root and every data pack using the standard API.
            Map<ResourceLocation, Resource> all = mgr.listResources(DIRECTORY,
                    id -> id.getPath().endsWith(".json"));
            for (var entry : all.entrySet()) {
                try (InputStreamReader reader = new InputStreamReader(entry.getValue().open(), StandardCharsets.UTF_8)) {
                    JsonElement el = JsonParser.parseReader(reader);
                    // A file whose top level is not a JSON object is skipped without a warning.
                    if (el == null || !el.isJsonObject()) continue;
                    parseFile(entry.getKey(), el.getAsJsonObject());
                } catch (Exception e) {
                    // One unreadable or malformed file is logged and the rest still load.
                    DebugLogger.warn("[NeedMorePower] Failed to read attribute override {}: {}", entry.getKey(), e.toString());
                }
            }
            if (NeedMorePowerConfig.debug) {
                DebugLogger.info("[NeedMorePower] Loaded {} attribute overrides: {}", OVERRIDES.size(), OVERRIDES.keySet());
            }
            // Set only after loading finishes. If anything earlier throws, the cache stays unset
            // and the next call tries again.
            cachedManager = mgr;
            return true;
        }
    }

    public static void ensureLoaded(MinecraftServer server) {
        ensureLoaded(server.getResourceManager());
    }

    private static void collectModBundledFiles() {
        var modFile = ModList.get().getModFileById(AshOfSin.MODID);
        // This folder sits directly under data, so a relative path such as zombie.json becomes
        // <modid>:zombie.json. It has no directory prefix, and parseEntityId then gives
        // minecraft:zombie.
        Path resRoot = modFile.getFile().findResource("data", DIRECTORY);
        if (resRoot == null || !Files.isDirectory(resRoot)) return;
        try (var walk = Files.walk(resRoot)) {
            for (Path p : walk.filter(Files::isRegularFile)
                    .filter(pp -> pp.getFileName().toString().endsWith(".json"))
                    .toList()) {
                // Turns OS separators into '/' so nested files keep the namespace/name form.
                String rel = resRoot.relativize(p).toString().replace(File.separatorChar, '/');
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(AshOfSin.MODID, rel);
                if (id == null) continue;
                try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(p), StandardCharsets.UTF_8)) {
                    JsonElement el = JsonParser.parseReader(reader);
                    if (el == null || !el.isJsonObject()) continue;
                    parseFile(id, el.getAsJsonObject());
                } catch (Exception e) {
                    DebugLogger.warn("[NeedMorePower] Failed to read attribute override {}: {}", id, e.toString());
                }
            }
        } catch (IOException e) {
            DebugLogger.warn("[NeedMorePower] Failed to walk {}: {}", resRoot, e.toString());
        }
    }

    private static void parseFile(ResourceLocation fileId, JsonObject root) {
        String path = fileId.getPath();
        String prefix = DIRECTORY + "/";
        // A listed id such as somepack:ash_of_sin_need_more_power/weapon/spear.json becomes
        // weapon/spear.json. The file's own namespace plays no part in the entity id.
        if (path.startsWith(prefix)) path = path.substring(prefix.length());
        ResourceLocation entityId = parseEntityId(path);
        if (entityId == null) {
            DebugLogger.warn("[NeedMorePower] Invalid entity path '{}' in {}", fileId.getPath(), fileId);
            return;
        }
        Map<Holder<Attribute>, EntityAttributeOverride.AttributeEntry> entries = parseEntries(root);
        if (entries.isEmpty()) {
            DebugLogger.warn("[NeedMorePower] No valid attribute entries for '{}' in {}", entityId, fileId);
            return;
        }
        // A later file for the same entity replaces the whole earlier override; entries from
        // different files are not merged.
        OVERRIDES.put(entityId, new EntityAttributeOverride(entries));
    }

    private static Map<Holder<Attribute>, EntityAttributeOverride.AttributeEntry> parseEntries(JsonObject root) {
        Map<Holder<Attribute>, EntityAttributeOverride.AttributeEntry> entries = new LinkedHashMap<>();
        for (var e : root.entrySet()) {
            String key = e.getKey();
            String attrKey = key;
            boolean isMultiplier = false;
            // max_health_multiplier yields attribute key max_health and marks the value as a
            // multiplier. A bare _multiplier leaves an empty key, which is unknown.
            if (key.endsWith(SUFFIX_MULTIPLIER)) {
                attrKey = key.substring(0, key.length() - SUFFIX_MULTIPLIER.length());
                isMultiplier = true;
            }
            String idStr = ATTRIBUTE_IDS.get(attrKey);
            if (idStr == null) {
                DebugLogger.warn("[NeedMorePower] Unknown attribute key '{}'", key);
                continue;
            }
            // tryParse puts generic.<key> in the minecraft namespace. An id missing from the
            // registry skips only this key.
            var holder = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.tryParse(idStr)).orElse(null);
            if (holder == null) {
                DebugLogger.warn("[NeedMorePower] Attribute '{}' is not registered, key '{}' skipped", idStr, key);
                continue;
            }
            double value;
            try {
                // A value that is not a number, such as an object or array, throws and skips just
                // this key.
                value = e.getValue().getAsDouble();
            } catch (Exception ex) {
                DebugLogger.warn("[NeedMorePower] Invalid value for key '{}': {}", key, ex.toString());
                continue;
            }
            // Each key fills one half and keeps the other. With max_health 60 and
            // max_health_multiplier 2, in either order, the entry ends as (60, 2).
            EntityAttributeOverride.AttributeEntry prev = entries.getOrDefault(holder, EntityAttributeOverride.AttributeEntry.ZERO);
            entries.put(holder, isMultiplier
                    ? new EntityAttributeOverride.AttributeEntry(prev.addition(), value)
                    : new EntityAttributeOverride.AttributeEntry(value, prev.multiplier()));
        }
        return entries;
    }

    /**
     * Resolves a file path to an entity id:
     *   "zombie.json"    → minecraft:zombie
     *   "weapon/spear.json" → weapon:spear
     */
    @Nullable
    private static ResourceLocation parseEntityId(String path) {
        String namePart = path;
        if (namePart.endsWith(".json")) namePart = namePart.substring(0, namePart.length() - ".json".length());
        // A file named only .json yields an empty name and no entity id.
        if (namePart.isEmpty()) return null;
        String namespace = "minecraft";
        int slash = namePart.indexOf('/');
        // Only the first slash splits off the namespace: a/b/c.json gives a:b/c. A leading slash
        // (index 0) keeps minecraft.
        if (slash > 0) {
            namespace = namePart.substring(0, slash);
            namePart = namePart.substring(slash + 1);
        }
        // Returns null for characters invalid in an id, such as uppercase letters; parseFile then
        // logs the path.
        return ResourceLocation.tryParse(namespace + ":" + namePart);
    }

    private static void register(String key) {
        ATTRIBUTE_IDS.put(key, "generic." + key);
    }

    @EventBusSubscriber(modid = AshOfSin.MODID, bus = EventBusSubscriber.Bus.GAME)
    public static class ReloadListener {
        @SubscribeEvent
        public static void onAddReloadListeners(AddReloadListenerEvent event) {
            synchronized (EntityAttributeOverrideLoader.class) {
                // Resetting the cache makes the next ensureLoaded rebuild and return true, even
                // when the resource manager object is unchanged.
                OVERRIDES.clear();
                cachedManager = null;
            }
        }
    }

    public static Optional<String> debugDump() {
        synchronized (EntityAttributeOverrideLoader.class) {
            // Empty before the first load, after a reset, or when no file produced an override.
            if (OVERRIDES.isEmpty()) return Optional.empty();
            return Optional.of("attributeOverrides=" + OVERRIDES.size()
                    + ", entities=" + OVERRIDES.keySet());
        }
    }
}
