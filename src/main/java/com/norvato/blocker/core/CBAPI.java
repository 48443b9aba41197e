/*
 * Gives other plugins a gated way to query and change the command blocker. A plugin first
 * registers under its name. After that, each call goes through _isreg_use before it reaches the
 * shared static CMDBlocker. That check tests whether the API is enabled, whether the plugin is
 * registered, and whether the access type is allowed; it also bumps the plugin's usage count and
 * logs the call. When events are enabled, it fires an ApiAccessEvent marked granted or denied. The
 * permission flags are read from the config once, in the constructor; the only shared state is the
 * static blocker and the usages map.
 */
package com.norvato.blocker.core;

import com.norvato.blocker.api.APIDisabledException;
import com.norvato.blocker.api.AccessDeniedException;
import com.norvato.blocker.api.AlreadyRegisteredException;
import com.norvato.blocker.api.CBlockReason;
import com.norvato.blocker.api.CCommand;
import com.norvato.blocker.api.CConfig;
import com.norvato.blocker.api.CLanguage;
import com.norvato.blocker.api.Mode;
import com.norvato.blocker.api.PluginNotRegisteredException;
import com.norvato.blocker.api.event.ApiAccessEvent;
import com.norvato.blocker.api.event.ApiAccessEvent.Access;
import com.norvato.blocker.api.util.CVersion;

import java.util.HashMap;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class CBAPI
{
	/**
	 * Maps each plugin name to its count of gated calls. Having a key here is what makes a plugin
	 * registered: registerPlugin starts it at 0, and getUsages reports -1 for a name with no key.
	 */
	private HashMap<String, Integer> usages;
	
	/**
	 * The CommandBlocker blocking API.
	 * 
	 * Plugins have to get this class with CBAPI.instance(), the output of 
	 * the method can be null.
	 * 
	 * After the class is got, the plugin may check with isEnabled() if the 
	 * API is enabled. If it's not the plugin should continue normal 
	 * execution because methods of this class will throw the 
	 * APIDisabledException.
	 * 
	 * With the registerPlugin(plugin) method the commandblocker system registers
	 * a usage counter for the plugin, and adds it to the list of registered 
	 * plugins.
	 */
	
	private boolean enabled;
	/**
	 * These flags and enabled are copies taken from the config in the constructor, and nothing in
	 * this class assigns them again, so they do not follow later config changes.
	 */
	private boolean canRead;
	private boolean canWrite;
	private boolean events;
	private boolean reload;
	
	/**
	 * Static, so it is shared by every CBAPI; each constructor call replaces it.
	 */
	private static CMDBlocker blocker;
	protected static CVersion version;
	
	protected CBAPI(CMDBlocker block)
	{
		// Rejects null before the static field is assigned, so a failed construction leaves the
		// earlier blocker in place.
		if(block == null) throw new NullPointerException();
		
		CBAPI.blocker = block;
		
		this.usages = new HashMap<String, Integer>();
		
		this.enabled = blocker.config().api();
		this.canRead = blocker.config().apiRead();
		this.canWrite = blocker.config().apiWrite();
		this.events = blocker.config().apiEvents();
		this.reload = blocker.config().apiReload();
		
		blocker.logger().addApi("api loaded");
		blocker.logger().addApi("api enabled = "+this.enabled);
	}
	
	public static CBAPI instance()
	{
		// Returns null until some CBAPI has been constructed. It also returns null when the API is
		// off in the live config, which can differ from the enabled copy held by an instance.
		if(blocker == null) return null;
		if(!blocker.config().api()) return null;
		
		return blocker.api();
	}
	
	/**
	 * Checks registration only: it neither counts usage nor consults enabled, so the flag getters
	 * below still answer while the API is disabled.
	 */
	private void _isreg(Plugin p)
	{
		if(p == null) throw new NullPointerException();
		if(!usages.containsKey(p.getName()))
			throw new PluginNotRegisteredException(p.getName());
	}
	
	private boolean _enabled()
	{
		return this.enabled;
	}
	
	/**
	 * The checks run in a fixed order: enabled, then null plugin, then registration, then
	 * counting, then the access flag. Each failure fires a denied event, if events are on, before
	 * throwing; in the disabled case the event may carry a null plugin.
	 */
	private void _isreg_use(Plugin p, Access access)
	{
		boolean e = this.events;
		if(!this._enabled())
		{
			ApiAccessEvent event = new ApiAccessEvent(p, access, false);
			if(e) Bukkit.getPluginManager().callEvent(event);
			throw new APIDisabledException();
		}
		if(p == null)
		{
			ApiAccessEvent event = new ApiAccessEvent(p, access, false);
			if(e) Bukkit.getPluginManager().callEvent(event);
			throw new NullPointerException();
		}
		if(!usages.containsKey(p.getName())) 
		{
			ApiAccessEvent event = new ApiAccessEvent(p, access, false);
			if(e) Bukkit.getPluginManager().callEvent(event);
			throw new PluginNotRegisteredException(p.getName());
		}
		// The count rises before the access flag is checked, so denied calls are counted too. For
		// example, a plugin at 0 making a READ while canRead is false ends at 1 and gets
		// AccessDeniedException.
		int v = usages.remove(p.getName()).intValue();
		v++;
		usages.put(p.getName(), v);
		
		/* throws
		 * AccessDeniedException
		 */
		switch(access)
		{
		case READ: 
		{
			if(!this.canRead)
			{
				ApiAccessEvent event = new ApiAccessEvent(p, access, false);
				if(e) Bukkit.getPluginManager().callEvent(event);
				blocker.logger().addApi(access.name()+" - access denied for \""+p.getName()+"\"");
				// canRead is false on this path, so _read throws AccessDeniedException and the
				// public method's body never runs.
				_read(p);
				return;
			}
			break;
		}
		case WRITE: 
		{
			if(!this.canWrite)
			{
				ApiAccessEvent event = new ApiAccessEvent(p, access, false);
				if(e) Bukkit.getPluginManager().callEvent(event);
				blocker.logger().addApi(access.name()+" - access denied for \""+p.getName()+"\"");
				_write(p);
				return;
			}
			break;
		}
		case RELOAD: 
		{
			if(!this.reload)
			{
				ApiAccessEvent event = new ApiAccessEvent(p, access, false);
				if(e) Bukkit.getPluginManager().callEvent(event);
				blocker.logger().addApi(access.name()+" - access denied for \""+p.getName()+"\"");
				_reload(p);
				return;
			}
			break;
		}
		// OTHER has no flag of its own; it passes whenever the API is enabled and the plugin is
		// registered.
		case OTHER: 
		{
			break;
		}
		}
		blocker.logger().addApi(access.name()+" - access by \""+p.getName()+"\"");
		ApiAccessEvent event = new ApiAccessEvent(p, access, true);
		if(e) Bukkit.getPluginManager().callEvent(event);
	}
	
	/**
	 * _read, _reload and _write each return quietly if their flag is set and throw
	 * AccessDeniedException otherwise.
	 */
	protected void _read(Plugin p)
	{
		if(this.canRead) return;
		throw new AccessDeniedException(p);
	}
	
	protected void _reload(Plugin p)
	{
		if(this.reload) return;
		throw new AccessDeniedException(p);
	}
	
	protected void _write(Plugin p)
	{
		if(this.canWrite) return;
		throw new AccessDeniedException(p);
	}
	
	// CBAPI methods
	
	/**
	 * Register a plugin to the api.
	 * registerPlugin allows a using of the API methods.
	 * 
	 * @param p the plugin
	 * @return true if the plugin is registered
	 * @throws AlreadyRegisteredException
	 * @throws NullPointerException
	 */
	public boolean registerPlugin(Plugin p) throws AlreadyRegisteredException
	{
		// The key is the plugin name, so a second plugin with the same getName gets
		// AlreadyRegisteredException. The return value is the containsKey check made right after
		// the put.
		if(p == null) throw new NullPointerException();
		if(usages.containsKey(p.getName())) throw new AlreadyRegisteredException(p.getName());
		usages.put(p.getName(), 0);
		blocker.logger().addApi("new plugin registered: \""+p.getName()+"\"");
		return usages.containsKey(p.getName());
	}
	
	public boolean isEnabled(Plugin p)
	{
		_isreg(p);
		return this.enabled;
	}
	
	public boolean canRead(Plugin p)
	{
		_isreg(p);
		return this.canRead;
	}
	
	public boolean canWrite(Plugin p)
	{
		_isreg(p);
		return this.canWrite;
	}
	
	public boolean canReload(Plugin p)
	{
		_isreg(p);
		return this.reload;
	}
	
	public boolean eventsEnabled(Plugin p)
	{
		_isreg(p);
		return this.events;
	}
	
	public boolean isBlocked(Plugin p, String command, Player player)
	{
		_isreg_use(p, Access.READ);
		if(player == null) throw new NullPointerException();
		
		// Any code above 0 counts as blocked; checkBlocked keeps the code itself, as a
		// CBlockReason.
		if(blocker.should_I_block(command, player, player.getWorld()) > 0) return true;
		else return false;
	}
	
	public boolean isBlocked(Plugin p, String command, Player player, World world)
	{
		_isreg_use(p, Access.READ);
		// Null arguments are checked after the gate, so the call has already been counted and
		// logged when this throws.
		if(world == null || player == null) throw new NullPointerException();
		
		if(blocker.should_I_block(command, player, world) > 0) return true;
		else return false;
	}
	
	public CBlockReason checkBlocked(Plugin p, String command, Player player)
	{
		_isreg_use(p, Access.READ);
		if(player == null) throw new NullPointerException();
		
		return CBlockReason.blockReason(blocker.should_I_block(command, player, player.getWorld()));
	}
	
	public CBlockReason checkBlocked(Plugin p, String command, Player player, World world)
	{
		_isreg_use(p, Access.READ);
		if(world == null || player == null) throw new NullPointerException();
		
		return CBlockReason.blockReason(blocker.should_I_block(command, player, world));
	}
	
	public Vector<CCommand> getBlocked(Plugin p, String command)
	{
		_isreg_use(p, Access.READ);
		Vector<CCommand> commands = new Vector<CCommand>();
		for(BlockedCommand bc : blocker.getBlocked())
		{
			// Matches case-insensitively, either on the whole name or on the name starting with
			// the argument; for example, "gam" matches "gamemode".
			if(bc.getName().equalsIgnoreCase(command)
					|| bc.getName().toLowerCase().startsWith(command.toLowerCase()))
			{
				commands.add(CCommand.getInstance(bc));
			}
		}
		// Returns null rather than an empty vector when nothing matches.
		if(commands.size() == 0) return null;
		else return commands;
	}
	
	public boolean hasConfirm(Plugin p, Player player)
	{
		_isreg_use(p, Access.READ);
		return blocker.hasConfirm(player);
	}
	
	public int getConfirmTimeout(Plugin p)
	{
		_isreg_use(p, Access.READ);
		return blocker.config().timeout();
	}
	
	public CCommand getConfirmCommand(Plugin p, Player player)
	{
		_isreg_use(p, Access.READ);
		return CCommand.getInstance(blocker.getConfirm(player).getBlocked());
	}
	
	public String getReasonMessage(Plugin p, CBlockReason reason)
	{
		_isreg_use(p, Access.READ);
		return blocker.getReason(reason.getID());
	}
	
	public CCommand getBlocked(Plugin p, int number)
	{
		_isreg_use(p, Access.READ);
		CCommand c = null;
		for(BlockedCommand bc : blocker.getBlocked())
		{
			// The loop does not stop at the first match, so when several commands share a number
			// the last one wins.
			if(bc.getNumber() == number) c = CCommand.getInstance(bc);
		}
		return c;
	}
	
	public Vector<CCommand> getBlocked(Plugin p)
	{
		_isreg_use(p, Access.READ);
		Vector<CCommand> cmds = new Vector<CCommand>();
		for(BlockedCommand bc : blocker.getBlocked())
		{
			// Null entries in the blocked list are skipped.
			if(bc != null) cmds.add(CCommand.getInstance(bc));
		}
		return cmds;
	}
	
	public Vector<String> getBlockMessage(Plugin p, String command)
	{
		_isreg_use(p, Access.READ);
		Vector<String> messages = new Vector<String>();
		for(BlockedCommand bc : blocker.getBlocked())
		{
			if(bc.getName().equalsIgnoreCase(command)
					|| bc.getName().toLowerCase().startsWith(command.toLowerCase()))
			{
				// A command without its own message falls back to the blocker's general block
				// message.
				if(bc.hasMessage()) messages.add(bc.getMessage());
				else messages.add(blocker.getBlockMessage());
			}
		}
		if(messages.size() == 0) return null;
		else return messages;
	}
	
	public String getBlockMessage(Plugin p, int number)
	{
		_isreg_use(p, Access.READ);
		return blocker.getBlocked(number).getMessage();
	}
	
	public boolean addRuntimeBlocked(Plugin p, CCommand c)
	{
		_isreg_use(p, Access.WRITE);
		// A null command returns false, but only after the call has been counted.
		if(c == null) return false;
		BlockedCommand bc = BlockedCommand.getBlockedCommandInstance(c);
		// Only a result of 0 from addCommand is treated as success; any other code gives false.
		if(blocker.addCommand(bc) == 0) return true;
		return false;
	}
	
	public boolean removeRuntimeBlocked(Plugin p, int number)
	{
		_isreg_use(p, Access.WRITE);
		// Numbers below 1 return false without any lookup.
		if(number < 1) return false;
		if(blocker.removeCommand(blocker.getBlocked(number)) == 0) return true;
		return false;
	}
	
	public CLanguage getLanguage(Plugin p)
	{
		_isreg_use(p, Access.READ);
		return CLanguage.lang(blocker.config().language());
	}
	
	public boolean toolPackInstalled(Plugin p)
	{
		_isreg_use(p, Access.READ);
		return blocker.moreFunctions();
	}
	
	public boolean reload(Plugin p)
	{
		_isreg_use(p, Access.RELOAD);
		return blocker.reload();
	}
	
	public boolean reloadConfig(Plugin p)
	{
		_isreg_use(p, Access.RELOAD);
		return blocker.reloadCfg();
	}
	
	public Mode getMode(Plugin p)
	{
		_isreg_use(p, Access.READ);
		return Mode.mode(blocker.config().mode());
	}
	
	public void log(Plugin p, String line)
	{
		_isreg_use(p, Access.OTHER);
		blocker.logger().addPlugin(p, line);
	}
	
	protected Vector<String> plugins()
	{
		// Builds a new vector of the names, so changes to it do not affect usages.
		Vector<String> p = new Vector<String>();
		for(String k : usages.keySet())
		{
			p.add(k);
		}
		return p;
	}
	
	protected int getUsages(String plugin)
	{
		// -1 marks an unregistered name, which keeps it apart from a registered plugin with 0
		// calls.
		if(usages.containsKey(plugin)) return usages.get(plugin);
		else return -1;
	}
	
	/**
	 * This is for internal usage!
	 * 
	 * @return true if the api is enabled in the config
	 */
	public boolean iAe()
	{
		// Reads the live config, with no registration check and no gate.
		return blocker.config().api();
	}
	
	/**
	 * Checks if a command is a blocked command.
	 * 
	 * @param p the plugin
	 * @param command the command to check
	 * @return true if the command matches a blocked command
	 */
	public boolean contains(Plugin p, String command)
	{
		_isreg_use(p, Access.READ);

		// Passes the command to the core's contains, not to the prefix loop used by getBlocked(p,
		// command).
		return blocker.getCore().contains(command);
	}
	
	public boolean contains(Plugin p, int command)
	{
		_isreg_use(p, Access.READ);

		return blocker.contains(command);
	}
	
	public String getConfirmMessage(Plugin p, int number)
	{
		_isreg_use(p, Access.READ);
		return blocker.getBlocked(number).getConfirmation();
	}
	
	public String getMessage(Plugin p, String key)
	{
		_isreg_use(p, Access.READ);

		return blocker.translator().get(key);
	}
	
	public String getMessage(Plugin p, int key)
	{
		_isreg_use(p, Access.READ);

		// Out-of-range keys, including negative ones, return null instead of throwing.
		if(key < blocker.translator().getMessages().length && key >= 0)
			return blocker.translator().getMessages()[key];
		else return null;
	}
	
	public CConfig getConfig(Plugin p)
	{
		_isreg_use(p, Access.READ);
		return blocker.config().toCConfig();
	}
	
	public CVersion cbVersion(Plugin plugin)
	{
		_isreg_use(plugin, Access.READ);
		return CBAPI.version;
	}
	
	public boolean checkUpdates(Plugin plugin)
	{
		_isreg_use(plugin, Access.READ);
		// The update check reports to the console sender, not to the calling plugin.
		return blocker.checkForUpdates(Bukkit.getConsoleSender());
	}
	
	public boolean isCW(Plugin plugin, Player p)
	{
		_isreg_use(plugin, Access.READ);
		return blocker.watcher().isWatcher(p);
	}
	
	public void openGUI(Plugin plugin, Player p, int type, int page, CCommand cc)
	{
		_isreg_use(plugin, Access.READ);
		// Gated as READ; the CCommand is converted to a BlockedCommand before the GUI opens.
		CBlockerGUI.openGUI(p, type, BlockedCommand.getBlockedCommandInstance(cc), page);
	}
}
