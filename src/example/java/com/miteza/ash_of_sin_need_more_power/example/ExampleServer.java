/*
 * Hosts the mod by hand outside the game: it wires AshOfSin and its event subscribers onto a mod
 * bus and a game bus, loads the configs, and opens one ServerLevel over the game dir's datapacks
 * folder. start is the only way to get an instance; it posts one level tick and prints the
 * loader's dump. summon and reload are driven by main's input loop and share the same buses,
 * container and level. summon posts each new entity's join event itself, and reload rereads the
 * configs, replaces the resource manager, posts the reload event and ticks again.
 */
package com.miteza.ash_of_sin_need_more_power.example;

import com.miteza.ash_of_sin_need_more_power.attribute.EntityAttributeOverrideLoader;
import com.miteza.ash_of_sin_need_more_power.attribute.handler.EntityAttributeHandler;
import com.miteza.ash_of_sin_need_more_power.config.NeedMorePowerConfig;
import com.miteza.ash_of_sin_need_more_power.main.AshOfSin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * The host's part over the stand-ins in stubs/: starts the mod, loads its config, runs one server level over
 * {@code <game dir>/datapacks}, and reads {@code summon <entity id>} and {@code reload} from standard input.
 */
public final class ExampleServer {

    private final Path gameDir;
    private final IEventBus gameBus = BusBuilder.builder().build();
    private final ModContainer container;
    private final ServerLevel level;

    private ExampleServer(Path gameDir, Path modRoot) {
        this.gameDir = gameDir;
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(modBus);
        new AshOfSin(modBus, container);
        for (Class<?> subscriber : List.of(EntityAttributeHandler.class,
                EntityAttributeOverrideLoader.ReloadListener.class, NeedMorePowerConfig.ConfigEvents.class)) {
            // Every listed class must carry @EventBusSubscriber, or getAnnotation gives null and
            // this line throws; MOD classes go to the mod bus, the rest to the game bus.
            boolean mod = subscriber.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD;
            (mod ? modBus : gameBus).register(subscriber);
        }
        // ModList is the only way modRoot reaches the mod, and it is set before the level exists
        // and before the first tick.
        ModList.get().addModFile(AshOfSin.MODID, modRoot);
        // false posts ModConfigEvent.Loading once per registered config; reload passes true for
        // Reloading.
        container.loadConfigs(gameDir.resolve("config"), false);
        level = new ServerLevel(new MinecraftServer(gameDir.resolve("datapacks")));
    }

    /** Starts the mod and the server over {@code gameDir}; the mod's own files are below {@code modRoot}. */
    public static ExampleServer start(Path gameDir, Path modRoot) {
        ExampleServer server = new ExampleServer(gameDir, modRoot);
        server.tick();
        return server;
    }

    /** Adds a new entity of that type to the level and prints it; null for an unknown id. */
    @Nullable
    public LivingEntity summon(String id) {
        // tryParse gives null for a disallowed character, and the lookup then gives null as for an
        // unknown id; "zombie" parses as minecraft:zombie.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(id));
        if (type == null) {
            System.out.println("Unknown entity: " + id);
            return null;
        }
        // Each registered type creates a LivingEntity or a Player, so the cast holds once the null
        // check passes.
        LivingEntity entity = (LivingEntity) type.create(level);
        level.addFreshEntity(entity);
        // The level posts no join event of its own, so it is posted here, after the entity is
        // added.
        gameBus.post(new EntityJoinLevelEvent(entity, level));
        print(entity);
        return entity;
    }

    /** Reads the config again, reloads the data packs as /reload does, and prints every entity. */
    public void reload() {
        container.loadConfigs(gameDir.resolve("config"), true);
        // The new manager is in place before the reload event is posted.
        level.getServer().reloadResources();
        gameBus.post(new AddReloadListenerEvent());
        tick();
        level.getAllEntities().forEach(entity -> print((LivingEntity) entity));
    }

    private void tick() {
        // Only this server's one level is ticked; any other ServerLevel gets no tick from here.
        gameBus.post(new LevelTickEvent.Pre(level));
        System.out.println(EntityAttributeOverrideLoader.debugDump().orElse("No attribute overrides loaded"));
    }

    private static void print(LivingEntity entity) {
        StringBuilder line = new StringBuilder(entity.getName().getString());
        // Bases print as float, sorted by attribute id; a fresh zombie prints minecraft:zombie
        // generic.armor=2.0 generic.attack_damage=3.0 generic.follow_range=35.0
        // generic.max_health=20.0 generic.movement_speed=0.23 health=20.0.
        entity.getAttributes().forEach((attribute, instance) -> line.append(' ')
                .append(BuiltInRegistries.ATTRIBUTE.getKey(attribute.value()).getPath())
                .append('=').append((float) instance.getBaseValue()));
        System.out.println(line.append(" health=").append(entity.getHealth()));
    }

    public static void main(String[] args) throws Exception {
        Path modRoot = Path.of(AshOfSin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ExampleServer server = start(Path.of(args.length > 0 ? args[0] : "run"), modRoot);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Runs until end of input; "summon pig" summons with the id trimmed, "reload" may carry
        // surrounding spaces, and anything else prints the help line.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("summon ")) server.summon(line.substring("summon ".length()).trim());
            else if (line.trim().equals("reload")) server.reload();
            else System.out.println("Commands: summon <entity id>, reload");
        }
    }
}
