/*
 * Declares two config entries in a "Need More Power" section and copies their values into plain
 * static booleans whenever a config event fires. init must run on the builder before build();
 * until then the spec handles stay null.
 */
package com.miteza.ash_of_sin_need_more_power.config;

import com.miteza.ash_of_sin_need_more_power.main.AshOfSin;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class NeedMorePowerConfig {

    /**
     * Spec handles assigned by init and read through get().
     */
    public static ModConfigSpec.BooleanValue ATTRIBUTE_OVERRIDES_ENABLED;
    public static ModConfigSpec.BooleanValue DEBUG;

    /**
     * Cached copies refreshed by onLoad; they hold false until the first config event.
     */
    public static boolean attributeOverridesEnabled;
    public static boolean debug;

    public static void init(ModConfigSpec.Builder builder) {
        // push and the later pop bracket the entries, so their keys sit under this section in the
        // file.
        builder.push("Need More Power");

        builder.comment("AttributeOverrides",
                "Whether datapack-driven entity attribute overrides are applied at all.",
                "Datapack files live in data/<namespace>/" + AshOfSin.MODID
                        + "/<entity_namespace>/<entity_path>.json.");
        ATTRIBUTE_OVERRIDES_ENABLED = builder.define("AttributeOverridesEnabled", true);

        builder.comment("Debug logging for datapack loading and attribute application.");
        DEBUG = builder.define("Debug", false);

        builder.pop();
    }

    @SuppressWarnings("unused")
    @EventBusSubscriber(modid = AshOfSin.MODID, bus = EventBusSubscriber.Bus.MOD)
    public static class ConfigEvents {

        @SubscribeEvent
        public static void onLoad(final ModConfigEvent event) {
            // Listening to the ModConfigEvent parent type means reloads refresh the cached flags
            // as well as the first load.
            attributeOverridesEnabled = ATTRIBUTE_OVERRIDES_ENABLED.get();
            debug = DEBUG.get();
        }

    }

}
