// Stand-in for NeoForge 21.1's AddReloadListenerEvent: posted on the game bus when data packs are reloaded.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
}
