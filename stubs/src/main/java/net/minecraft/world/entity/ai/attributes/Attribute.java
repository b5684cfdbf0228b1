// Stand-in for Minecraft 1.21.1's Attribute: a kind of value that living entities have.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
