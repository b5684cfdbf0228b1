// Stand-in for NeoForge 21.1's FML ModConfig: here only its types.
package net.neoforged.fml.config;

public final class ModConfig {

    public enum Type { COMMON }

    private ModConfig() {}
}
