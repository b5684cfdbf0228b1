// Stand-in for NeoForge 21.1's FML ModContainer: a mod's event bus and the configs it registered.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {

    private final IEventBus eventBus;
    private final Map<String, ModConfigSpec> configs = new LinkedHashMap<>();

    public ModContainer(IEventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.put(fileName, spec);
    }

    /** The host's config tracker: reads each config file below {@code configDir}, then tells the mod. */
    public void loadConfigs(Path configDir, boolean reload) {
        configs.forEach((fileName, spec) -> {
            spec.load(configDir.resolve(fileName));
            eventBus.post(reload ? new ModConfigEvent.Reloading() : new ModConfigEvent.Loading());
        });
    }
}
