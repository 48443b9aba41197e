/* Stand-in for the BukkitToolPack plug-in (no registry serves it): chat lines with hover hints and click commands. */
package de.norvato.bukkit.addon.tools;

import net.minecraft.server.v1_10_R1.IChatBaseComponent;
import net.minecraft.server.v1_10_R1.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class PlayerTools {
    private static final PlayerTools instance = new PlayerTools();

    private PlayerTools() {}

    public static PlayerTools instance() { return instance; }

    /** The text shows the hint while the mouse is over it. */
    public void sendMessageWithHint(Player player, String text, String hint) {
        send(player, "{\"text\":\"\",\"extra\":[" + part(text, hint, null) + "]}");
    }

    /** The prefix as it is, then the text with the hint that runs the command when clicked. */
    public void sendMessageWithHintAndCommand(Player player, String prefix, String text, String hint, String command) {
        send(player, "{\"text\":" + quote(prefix) + ",\"extra\":[" + part(text, hint, command) + "]}");
    }

    private static String part(String text, String hint, String command) {
        return "{\"text\":" + quote(text) + ",\"hoverEvent\":{\"action\":\"show_text\",\"value\":" + quote(hint) + "}"
                + (command == null ? "" : ",\"clickEvent\":{\"action\":\"run_command\",\"value\":" + quote(command) + "}") + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(Player player, String json) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutChat(IChatBaseComponent.ChatSerializer.a(json), (byte) 0));
    }
}
