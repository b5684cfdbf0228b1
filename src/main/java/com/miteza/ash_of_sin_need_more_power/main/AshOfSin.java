/*
 * Mod entry point: registers the built spec as a COMMON config in a subfolder file, then hooks the
 * debug entry into the shared logger.
 */
package com.miteza.ash_of_sin_need_more_power.main;

import com.miteza.ash_of_sin_lib.log.DebugLogger;
import com.miteza.ash_of_sin_need_more_power.config.GeneralConfig;
import com.miteza.ash_of_sin_need_more_power.config.NeedMorePowerConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(AshOfSin.MODID)
public class AshOfSin {

    public static final String MODID = "ash_of_sin_need_more_power";

    public AshOfSin(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, GeneralConfig.init(),
                "ash_of_sin/need_more_power-common.toml");
        // The supplier reads the spec value at each call, not the cached debug field.
        DebugLogger.addEnabledSupplier(() -> NeedMorePowerConfig.DEBUG.get());
    }
}
