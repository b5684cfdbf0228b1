// Stand-in for Minecraft 1.21.1's Holder: a registered value, compared by identity.
package net.minecraft.core;

public interface Holder<T> {
    T value();
}
