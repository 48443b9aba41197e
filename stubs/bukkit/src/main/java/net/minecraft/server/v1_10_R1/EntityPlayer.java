/* Stand-in for the Minecraft server internals that TitleAPI reaches by reflection. */
package net.minecraft.server.v1_10_R1;

public final class EntityPlayer {
    public final PlayerConnection playerConnection;

    public EntityPlayer(PlayerConnection connection) { playerConnection = connection; }
}
