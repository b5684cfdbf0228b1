/*
 * Builds the common config spec by having NeedMorePowerConfig add its entries to one shared
 * builder, then building it.
 */
package com.miteza.ash_of_sin_need_more_power.config;

import net.neoforged.neoforge.common.ModConfigSpec;

@SuppressWarnings("unused")
public final class GeneralConfig {

    public static ModConfigSpec init() {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        NeedMorePowerConfig.init(builder);







        return builder.build();
    }

}
