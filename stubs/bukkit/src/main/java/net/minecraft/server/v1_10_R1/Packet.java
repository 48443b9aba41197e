/* Stand-in for the Minecraft server internals that TitleAPI reaches by reflection. */
package net.minecraft.server.v1_10_R1;

/** A packet to a client; the stand-in prints what it carries (toString). */
public interface Packet {
}
