package com.norvato.blocker.core;

import java.util.Vector;

import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * The commandblocker coremethods are in this core class
 */
public final class CBlockCore
{
	/**
	 * Reason codes returned by should_I_block, where 0 means not blocked. CBAPI maps them through
	 * CBlockReason.blockReason.
	 */
	protected final static int BLOCKED = 1;
	protected final static int WORLD_BLOCKED = 2;
	protected final static int PLAYER_BLOCKED = 3;
	protected final static int PERM_NEEDED = 4;
	
	private CMDBlocker blocker;
	/**
	 * Sensitivity is captured once. A later config change does not affect this instance.
	 */
	private Sensitivity s;
	
	/**
	 * This creates the coreblocking instance
	 * @param blocker
	 */
	protected CBlockCore(CMDBlocker blocker)
	{
		this.blocker = blocker;
		this.s = blocker.config().sensitivity();
	}
	
	/**
	 * This method looks if a command is blocked.
	 * 
	 * @param cmd
	 * @param p
	 * @param w
	 * @return int: 0 means not blocked, 1 means blocked globally, 2 means blocked per world,
	 * 				 3 means blocked per player, 4 means a permission is needed
	 */
	protected int should_I_block(String cmd, Player p, World w)
	{
		/* RETURN
		 * 
		 * 0 it is not blocked
		 * 1 it is blocked globaly
		 * 2 it is blocked per world
		 * 3 it is blocked per player
		 * 4 permission needed if no permission is found
		 */
		String pName = "CONSOLE";
		// Without a player, the name "CONSOLE" is used for player-bound entries.
		if(p != null) pName = p.getName();
		boolean worldEqual = false; 
		boolean op = false;
		boolean hasPerm = false;
		
		if(p != null && p.isOp()) op = true;
		cmd = cmd.toLowerCase().trim();
		
		if(contains(cmd))
		{
			BlockedCommand bc = getBlocked(cmd);
			if(bc != null)
			{
				// A missing world counts as a match, and so does an entry without a world.
				if(bc.useWorld() && w != null) worldEqual = w.getUID().equals(bc.getWorldUUID());
				else worldEqual = true;
				
				if(p != null)
				{
					if(bc.usePermission()) hasPerm = p.hasPermission(bc.getPermission());
					else hasPerm = false;
				}
				
				// A holder of the entry's permission is never blocked by it, even before the op
				// rules are applied.
				if(hasPerm) return 0;
				// Non-ops are always checked. Ops are checked only when the entry is not an op
				// overrider.
				if(!bc.isOpOverrider() && op || !op)
				{
					// The order is world plus player (3), world only (2), player only (3),
					// permission only (4), otherwise global (1). A world or player mismatch falls
					// through to 0.
					if(bc.useWorld())
					{
						if(bc.usePlayer())
						{
							if(worldEqual && bc.getOfflinePlayer().getName().equalsIgnoreCase(pName))
								return PLAYER_BLOCKED;
						}
						else if(worldEqual) return WORLD_BLOCKED;
					}
					else if(bc.usePlayer())
					{
						if(bc.getOfflinePlayer().getName().equalsIgnoreCase(pName))
							return PLAYER_BLOCKED;
					}
					else if(bc.usePermission() && !hasPerm)
					{
						return PERM_NEEDED;
					}
					else return BLOCKED;
				}
			}
		}
		return 0;
	}
	
	protected boolean contains(String command)
	{
		String cmd = blocker.prepareCMD(command);
		int i = 0;
		Vector<BlockedCommand> b = blocker.getBlocked();
		// The first matching entry in list order decides. getBlocked follows the same order.
		while(i < b.size())
		{
			String c = b.get(i).getName();
			if(check(c, cmd)) return true;
			i++;
		}
		return false;
	}
	
	protected BlockedCommand getBlocked(String cmd)
	{
		// Compares the label alone, as contains does.
		cmd = blocker.prepareCMD(cmd);
		Vector<BlockedCommand> b = blocker.getBlocked();
		int i = 0;
		while(i < b.size())
		{
			String c = b.get(i).getName();
			if(check(c, cmd)) return b.get(i);
			i++;
		}
		return null;
	}
	
	/**
	 * LOW needs an exact match. MEDIUM also accepts a prefix, so "give" blocks "giveall". HIGH
	 * accepts a substring anywhere, so "me" blocks "gamemode". All comparisons ignore case.
	 */
	protected boolean check(String blocked, String cmd)
	{
		switch(s)
		{
		case LOW: return blocked.equalsIgnoreCase(cmd);
		case MEDIUM:
		{
			if(blocked.equalsIgnoreCase(cmd)) return true;
			else if(cmd.toLowerCase().startsWith(blocked.toLowerCase())) return true;
			else return false;
		}
		case HIGH: return cmd.toLowerCase().contains(blocked.toLowerCase());
		
		default: return blocked.equalsIgnoreCase(cmd);
		}
	}
}
