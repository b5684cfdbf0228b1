// Stand-in for NeoForge 21.1's FML @Mod: marks a mod's main class with its id.
package net.neoforged.fml.common;

public @interface Mod {
    String value();
}
