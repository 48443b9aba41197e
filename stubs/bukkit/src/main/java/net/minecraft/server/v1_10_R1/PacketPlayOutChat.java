/* Stand-in for the Minecraft server internals that TitleAPI reaches by reflection. */
package net.minecraft.server.v1_10_R1;

/** Position 2 is the action bar, any other a chat line. */
public final class PacketPlayOutChat implements Packet {
    private final IChatBaseComponent text;
    private final byte position;

    public PacketPlayOutChat(IChatBaseComponent text, byte position) {
        this.text = text;
        this.position = position;
    }

    @Override
    public String toString() { return (position == 2 ? "[actionbar] " : "[chat] ") + text; }
}
