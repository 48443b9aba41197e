/* Stand-in for the Minecraft server internals that TitleAPI reaches by reflection. */
package net.minecraft.server.v1_10_R1;

import java.util.function.Consumer;

/** The link to one client: what is sent goes to the player's output. */
public final class PlayerConnection {
    private final Consumer<String> client;

    public PlayerConnection(Consumer<String> client) { this.client = client; }

    public void sendPacket(Packet packet) { client.accept(packet.toString()); }
}
