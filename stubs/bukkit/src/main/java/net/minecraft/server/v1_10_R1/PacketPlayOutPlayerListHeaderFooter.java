/* Stand-in for the Minecraft server internals that TitleAPI reaches by reflection. */
package net.minecraft.server.v1_10_R1;

public final class PacketPlayOutPlayerListHeaderFooter implements Packet {
    private final IChatBaseComponent a;
    private IChatBaseComponent b;

    public PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent header) { a = header; }

    @Override
    public String toString() { return "[tab header] " + a + " [tab footer] " + b; }
}
