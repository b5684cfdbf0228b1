// Stand-in for Minecraft 1.21.1's Component: text shown to players.
package net.minecraft.network.chat;

public interface Component {
    String getString();
}
