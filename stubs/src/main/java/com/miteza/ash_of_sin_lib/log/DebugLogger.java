// Stand-in for ash_of_sin_lib's DebugLogger: SLF4J lines, info ones only while a debug switch is on.
package com.miteza.ash_of_sin_lib.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DebugLogger {

    private static final Logger LOGGER = LoggerFactory.getLogger("ash_of_sin");
    private static final List<BooleanSupplier> ENABLED = new CopyOnWriteArrayList<>();

    private DebugLogger() {}

    public static void addEnabledSupplier(BooleanSupplier enabled) {
        ENABLED.add(enabled);
    }

    /** Logged only while an added supplier answers true. */
    public static void info(String format, Object... args) {
        if (ENABLED.stream().anyMatch(BooleanSupplier::getAsBoolean)) LOGGER.info(format, args);
    }

    public static void warn(String format, Object... args) {
        LOGGER.warn(format, args);
    }
}
