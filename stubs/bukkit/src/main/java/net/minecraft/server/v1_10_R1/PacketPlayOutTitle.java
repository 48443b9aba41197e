/* Stand-in for the Minecraft server internals that TitleAPI reaches by reflection. */
package net.minecraft.server.v1_10_R1;

public final class PacketPlayOutTitle implements Packet {
    public enum EnumTitleAction { TITLE, SUBTITLE, TIMES, CLEAR, RESET }

    private final EnumTitleAction action;
    private final IChatBaseComponent text;
    private final int fadeIn, stay, fadeOut;

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
        this(action, text, -1, -1, -1);
    }

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
        this.action = action;
        this.text = text;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    /**
     * Unlike the server's packet, this toString prints the action and text as client output.
     */
    @Override
    public String toString() {
        if (action == EnumTitleAction.TIMES) return "[times] fadeIn " + fadeIn + ", stay " + stay + ", fadeOut " + fadeOut;
        return "[" + action.name().toLowerCase() + "] " + text;
    }
}
