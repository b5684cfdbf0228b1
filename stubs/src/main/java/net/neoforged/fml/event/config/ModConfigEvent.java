// Stand-in for NeoForge 21.1's FML ModConfigEvent: posted on the mod bus when a config file is read.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

// Not abstract: the bus takes no listeners on an abstract event.
public class ModConfigEvent extends Event {

    public static class Loading extends ModConfigEvent {}

    public static class Reloading extends ModConfigEvent {}
}
