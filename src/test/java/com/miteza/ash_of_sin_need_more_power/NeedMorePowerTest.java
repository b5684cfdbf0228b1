/*
 * Runs the mod end to end through ExampleServer over a fresh temp game dir per test. Each test
 * writes pack files, bundled mod files or the config, starts or reloads the server, then checks
 * attribute bases, health, the loader's dump and what reached System.err. The expected numbers
 * take an override as (base + value) × (1 + multiplier), so ZOMBIE_240 gives (20 + 60) × (1 + 2) =
 * 240 max health and 0.23 − 0.04 = 0.19 movement speed. The registries, ModList and the loader are
 * reached through static calls, so each test's own start and reloads set the state it checks.
 */
package com.miteza.ash_of_sin_need_more_power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miteza.ash_of_sin_need_more_power.attribute.EntityAttributeOverrideLoader;
import com.miteza.ash_of_sin_need_more_power.attribute.EntityAttributeOverrideLoader.EntityAttributeOverride;
import com.miteza.ash_of_sin_need_more_power.attribute.handler.EntityAttributeHandler;
import com.miteza.ash_of_sin_need_more_power.example.ExampleServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod as ExampleServer hosts it, over a game dir that each test writes. */
class NeedMorePowerTest {

    private static final String ZOMBIE_240 = "{\"max_health\": 60, \"max_health_multiplier\": 2, \"movement_speed\": -0.04}";
    /**
     * start creates this file with its defaults; tests edit it and then reload.
     */
    private static final String CONFIG = "config/ash_of_sin/need_more_power-common.toml";

    @TempDir
    Path game;
    ExampleServer server;

    private Path write(String file, String text) throws IOException {
        Path path = game.resolve(file);
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text);
    }

    private Path pack(String file, String json) throws IOException {
        // Pack p, namespace x: zombie.json here is the override for minecraft:zombie, and
        // weapon/spear.json shows up as weapon:spear.
        return write("datapacks/p/data/x/ash_of_sin_need_more_power/" + file, json);
    }

    private void bundled(String file, String json) throws IOException {
        // These are the mod's own files below game/mod, the root that start passes; they load
        // before the packs, and a pack file for the same entity replaces them.
        write("mod/data/ash_of_sin_need_more_power/" + file, json);
    }

    /** What the mod logs while {@code run} runs. */
    private static String log(Runnable run) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            run.run();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    /** Starts the server and returns what the mod logged meanwhile. */
    private String start() {
        return log(() -> server = ExampleServer.start(game, game.resolve("mod")));
    }

    private double base(String entity, String attribute) {
        // Summons a new entity on each call, adding it to the level.
        return base(server.summon(entity), attribute);
    }

    private static double base(LivingEntity entity, String attribute) {
        // Names go without the generic. prefix; an unregistered name throws here, and one the type
        // lacks makes getAttribute null.
        return entity.getAttribute(BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.tryParse("generic." + attribute))
                .orElseThrow()).getBaseValue();
    }

    @Test
    void startWritesConfigAndReloadReadsItAgain() throws IOException {
        pack("zombie.json", ZOMBIE_240);
        start();
        String toml = Files.readString(game.resolve(CONFIG));
        assertTrue(toml.contains("[\"Need More Power\"]") && toml.contains("AttributeOverridesEnabled = true")
                && toml.contains("Debug = false"), toml);
        LivingEntity zombie = server.summon("minecraft:zombie");
        write(CONFIG, toml.replace("AttributeOverridesEnabled = true", "AttributeOverridesEnabled = false"));
        // With overrides off, reload takes the zombie already spawned back to 20 health, and new
        // zombies spawn unchanged.
        server.reload();
        assertEquals(20, zombie.getHealth());
        assertEquals(20, base("minecraft:zombie", "max_health"));
    }

    @Test
    void spawnAppliesOverridesToMobsButNotPlayers() throws IOException {
        pack("zombie.json", ZOMBIE_240);
        pack("player.json", "{\"max_health\": 60}");
        start();
        LivingEntity zombie = server.summon("minecraft:zombie");
        assertEquals(240, base(zombie, "max_health"));
        assertEquals(240, zombie.getHealth());
        assertEquals(0.19, base(zombie, "movement_speed"), 1e-9);
        // A player.json still leaves a new player at 20.
        assertEquals(20, base("minecraft:player", "max_health"));
    }

    @Test
    void reloadReappliesFromOriginalBases() throws IOException {
        Path file = pack("zombie.json", ZOMBIE_240);
        start();
        LivingEntity zombie = server.summon("minecraft:zombie");
        zombie.setHealth(100);
        // A second level on the same server, never ticked by ExampleServer, so it is ticked by
        // hand below.
        ServerLevel nether = new ServerLevel(zombie.getServer());
        LivingEntity moved = EntityType.ZOMBIE.create(nether);
        // Copies the 240 base and 100 health and shares the old zombie's persistent data, as a
        // dimension change would.
        moved.restoreFrom(zombie);
        nether.addFreshEntity(moved);
        // Applying again leaves 240 and health 100: the override does not stack on a base it
        // already raised.
        EntityAttributeHandler.applyOverrides(moved);
        assertEquals(240, base(moved, "max_health"));
        assertEquals(100, moved.getHealth());
        Files.writeString(file, "{\"max_health\": 10}");
        server.reload();
        EntityAttributeHandler.onLevelTick(new LevelTickEvent.Pre(nether));
        // This is 20 + 10 from the type's base, not 240 + 10; the zombie's 100 health is cut to
        // the new max of 30.
        assertEquals(30, base(moved, "max_health"));
        assertEquals(30, base(zombie, "max_health"));
        assertEquals(30, zombie.getHealth());
        Files.delete(file);
        server.reload();
        // With the file gone, reload returns the zombie to 20 max and 20 health.
        assertEquals(20, base(zombie, "max_health"));
        assertEquals(20, zombie.getHealth());
    }

    @Test
    void bundledFilesLoadFirstAndDataPacksWin() throws IOException {
        bundled("pig.json", "{\"max_health\": 5}");
        bundled("zombie.json", "{\"max_health\": 5}");
        pack("zombie.json", "{\"max_health\": 1}");
        start();
        assertEquals(15, base("minecraft:pig", "max_health"));
        // Pig is 10 + 5 = 15; the pack's zombie.json replaces the bundled one, so 20 + 1 = 21, not
        // 26.
        assertEquals(21, base("minecraft:zombie", "max_health"));
    }

    @Test
    void debugLogsLoadingAndApplyingAndDumpNamesEntities() throws IOException {
        pack("zombie.json", ZOMBIE_240);
        pack("pig.json", "{\"max_health\": 1}");
        String quiet = start() + log(() -> server.summon("minecraft:zombie"));
        assertFalse(quiet.contains("[NeedMorePower]"), quiet);
        write(CONFIG, Files.readString(game.resolve(CONFIG)).replace("Debug = false", "Debug = true"));
        String log = log(server::reload);
        // Counts zombie and pig, and reapplies to the zombie summoned before the reload.
        assertTrue(log.contains("Loaded 2 attribute overrides") && log.contains("Applied override to minecraft:zombie"), log);
        String dump = EntityAttributeOverrideLoader.debugDump().orElseThrow();
        assertTrue(dump.startsWith("attributeOverrides=2,") && dump.contains("minecraft:zombie")
                && dump.contains("minecraft:pig"), dump);
    }

    @Test
    void badKeysAreWarnedAndSkippedAlone() throws IOException {
        pack("zombie.json", "{\"speed\": 1, \"spawn_reinforcements_chance\": 1, \"armor\": \"x\","
                + " \"attack_damage_multiplier\": 1, \"attack_damage\": 2}");
        String log = start();
        assertTrue(log.contains("Unknown attribute key 'speed'")
                && log.contains("Attribute 'generic.spawn_reinforcements_chance' is not registered")
                && log.contains("Invalid value for key 'armor'"), log);
        LivingEntity zombie = server.summon("minecraft:zombie");
        // The valid keys still apply: (3 + 2) × (1 + 1) = 10, while armor keeps its 2.
        assertEquals(10, base(zombie, "attack_damage"));
        assertEquals(2, base(zombie, "armor"));
    }

    @Test
    void badFilesAddNoOverrideAndEarlierFilesStay() throws IOException {
        pack("weapon/spear.json", "{\"armor\": 1}");
        // An array, malformed JSON and an empty file name add nothing, so the dump counts only
        // spear and the bundled zombie.
        pack("pig.json", "[{\"max_health\": 1}]");
        pack("cow.json", "{\"max_health\":");
        pack(".json", "{\"max_health\": 1}");
        bundled("zombie.json", "{\"max_health\": 5}");
        pack("zombie.json", "{\"speed\": 1}");
        String log = start();
        assertTrue(log.contains("Failed to read attribute override x:ash_of_sin_need_more_power/cow.json")
                && log.contains("Invalid entity path 'ash_of_sin_need_more_power/.json'")
                && log.contains("No valid attribute entries for 'minecraft:zombie'"), log);
        String dump = EntityAttributeOverrideLoader.debugDump().orElseThrow();
        assertTrue(dump.startsWith("attributeOverrides=2,") && dump.contains("weapon:spear"), dump);
        assertEquals(10, base("minecraft:pig", "max_health"));
        // The pack's zombie.json had no valid entries, so the bundled 5 stays: 20 + 5 = 25.
        assertEquals(25, base("minecraft:zombie", "max_health"));
    }

    @Test
    void entitiesOutsideTheOverrideAreLeftAsTheyWere() throws IOException {
        // Pigs have no attack_damage attribute, so this override leaves the pig's values alone.
        pack("pig.json", "{\"attack_damage\": 5}");
        pack("zombie.json", ZOMBIE_240);
        start();
        assertEquals(10, base("minecraft:pig", "max_health"));
        // A plain Level has no server, so its zombie gets NONE although a zombie override is
        // loaded.
        assertSame(EntityAttributeOverride.NONE, EntityAttributeOverrideLoader.get(EntityType.ZOMBIE.create(new Level())));
    }
}
