/*
 * Sends title, subtitle, action-bar and tab-list header/footer text to one player by reaching the
 * server's internal packet classes through ReflectionUtil. Each public method returns early on a
 * null player, calls a private worker and catches any Exception, printing its stack trace so the
 * caller never sees a failure. Every worker follows the same path: cast the player to CraftPlayer,
 * call getHandle, read its playerConnection field, build packets from text placed in a JSON object
 * under a "text" key, and invoke sendPacket on that connection. The private workers translate '&'
 * colour codes before building the JSON. No state is kept between calls; classes and methods are
 * looked up again on every send.
 */
package com.norvato.blocker.util;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class TitleAPI {
	
	
	
	/**
	 * send a title
	 * 
	 * @param player - the player
	 * @param fadeIn - the fade in int
	 * @param stay - the stay int
	 * @param fadeOut - the fade out int
	 * @param title - the title string
	 * @param subTitle - the subtitle string
	 */
	public static void sendTitle(Player player, Integer fadeIn, Integer stay, Integer fadeOut, String title, String subTitle) {
		
		if( player == null ) return;
		
		// Any Exception from the reflective lookups, casts or constructors is printed and
		// swallowed here, so the caller cannot tell whether the title reached the player.
		try {
			
			_sendTitle( player , fadeIn , stay , fadeOut , title , subTitle );
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			
		}
		
		
	}
	
	
	/**
	 * send a tab-title
	 * 
	 * @param player
	 * @param header
	 * @param footer
	 */
	public static void sendTabTitle(Player player, String header, String footer) {
		
		if( player == null ) return;
		
		try {
			
			// Both header and footer must be non-null or nothing is sent; to show only a header,
			// pass an empty string as the footer.
			if( header != null && footer != null ) 
				
				_sendTabTitle( player , header , footer );
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			
		}
		
		
	}
	
	/**
	 * send actionbar messages
	 * 
	 * @param player - the player
	 * @param message - the message
	 */
	public static void sendActionbar(Player player, String message) {
		
		if( player == null ) return;
		
		try {
			
			// A null message sends nothing rather than an empty action bar.
			if( message != null )
			
				_sendActionBar( player , message );
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		
	}
	
	
	
	
	
	
	

	private static void _sendTitle( Player player, Integer fadeIn, Integer stay, Integer fadeOut, String title, String subTitle)
	throws Exception {
		
		// The cast throws ClassCastException when the player is not a CraftPlayer instance;
		// sendTitle catches it.
		Object craftplayer = ReflectionUtil.PackageType.CRAFTBUKKIT_ENTITY.getClass("CraftPlayer").cast(player);
		
		Object handle = ReflectionUtil.invokeMethod(craftplayer, "getHandle", null);
		
		Object connection = ReflectionUtil.getValue(handle, true, "playerConnection");
		
		// The first nested class of PacketPlayOutTitle serves as the action enum, and its
		// constants are chosen by position: index 0 for the title, 1 for the subtitle and 2 for
		// the times packet. Both the order of getClasses and the enum declaration order therefore
		// decide which action is sent.
		Class<?> enums = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("PacketPlayOutTitle").getClasses()[0];
		
		Class<?> packet = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("PacketPlayOutTitle");
		if (packet == null) System.out.println("[ERROR] (sub)title packet error");
		
		// Text components come from a static one-argument String method looked up on the first
		// nested class of IChatBaseComponent and invoked with a null receiver.
		Class<?> serialize = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("IChatBaseComponent").getClasses()[0];
		
		System.out.println(Arrays.toString(enums.getEnumConstants()));
		Object enumTIMES = enums.getEnumConstants()[2];
		
		// The times packet carries a fixed text component plus the three durations. A null
		// fadeIn, stay or fadeOut fits no constructor, so nothing is sent.
		Object chatbase = serialize.getMethod("a", new Class<?>[] { String.class }).invoke(null, new Object[] { "{\"text\": \"null\"}" });
		
		Object packetPlayOutTimes = ReflectionUtil.instantiateObject(packet, new Object[] { enumTIMES, chatbase, fadeIn, stay, fadeOut });
		
		ReflectionUtil.invokeMethod(connection, "sendPacket", new Object[] { packetPlayOutTimes });
		
		// The subtitle is sent only when the title is also non-null. Title "Hi" with subtitle
		// "there" sends times, then subtitle, then title; a null title with subtitle "there" sends
		// the times packet alone.
		if( (subTitle != null) && (title != null) ) {
			
			subTitle = ChatColor.translateAlternateColorCodes('&', subTitle);
			
			Object enumSUBTITLE = enums.getEnumConstants()[1];
			
			// The translated subtitle passes through Metrics.quote before it is appended after the
			// text key.
			Object chatbaseSubtitle = serialize.getMethod("a", new Class<?>[] { String.class }).invoke(null, new Object[] { "{\"text\": " + Metrics.quote(subTitle) + "}" });
			
			Object packetPlayOutSubtitle = ReflectionUtil.instantiateObject(packet, new Object[] { enumSUBTITLE, chatbaseSubtitle });
			
			ReflectionUtil.invokeMethod(connection, "sendPacket", new Object[] { packetPlayOutSubtitle });
			
			
		}
		
		// The title packet goes out last, after the times and any subtitle packet.
		if(title != null) {
			
			title = ChatColor.translateAlternateColorCodes('&', title);
			
			Object enumTITLE = enums.getEnumConstants()[0];
			
			Object chatbaseTitle = serialize.getMethod("a", new Class<?>[] { String.class }).invoke(null, new Object[] { "{\"text\": " + Metrics.quote(title) + "}" });
			
			Object packetPlayOutTitle = ReflectionUtil.instantiateObject(packet, new Object[] { enumTITLE, chatbaseTitle });
			
			ReflectionUtil.invokeMethod(connection, "sendPacket", new Object[] { packetPlayOutTitle });
			
			
		}
		
		
		
	}
	
	
	
	
	/**
	 * Sends a single title packet that carries the three durations itself, with no separate times
	 * packet. Unlike the private overload it does not translate '&' codes, and it places the title
	 * between literal quotes without Metrics.quote.
	 */
	protected static void _sendTitle(Player player, Integer fadeIn, Integer stay, Integer fadeOut, String title)
	throws Exception {
		
		Object craftplayer = ReflectionUtil.PackageType.CRAFTBUKKIT_ENTITY.getClass("CraftPlayer").cast(player);
		
		Object handle = ReflectionUtil.invokeMethod(craftplayer, "getHandle", null);
		
		Object connection = ReflectionUtil.getValue(handle, true, "playerConnection");
		
		Class<?> enums = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("PacketPlayOutTitle").getClasses()[0];
		
		Object enumTITLE = enums.getEnumConstants()[0];
		
		Class<?> packet = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("PacketPlayOutTitle");
		if (packet == null) System.out.println("[ERROR] title packet error");
		
		Class<?> serialize = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("IChatBaseComponent").getClasses()[0];
		
		Object chatbase = serialize.getMethod("a", new Class<?>[] { String.class }).invoke(null, new Object[] { "{\"text\": \"" + title + "\"}" });
		
		Object packetPlayOutTitle = ReflectionUtil.instantiateObject(packet, new Object[] { enumTITLE, chatbase, fadeIn, stay, fadeOut });
		
		ReflectionUtil.invokeMethod(connection, "sendPacket", new Object[] { packetPlayOutTitle });
		
		
	}
	
	/**
	 * Follows the five-argument title sender but uses enum index 1, so the subtitle packet carries
	 * the durations. Text is used as given, with no colour-code translation.
	 */
	protected static void _sendSubtitle(Player player, Integer fadeIn, Integer stay, Integer fadeOut, String subtitle)
	throws Exception {
		
		Object craftplayer = ReflectionUtil.PackageType.CRAFTBUKKIT_ENTITY.getClass("CraftPlayer").cast(player);
		
		Object handle = ReflectionUtil.invokeMethod(craftplayer, "getHandle", null);
		
		Object connection = ReflectionUtil.getValue(handle, true, "playerConnection");
		
		Class<?> enums = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("PacketPlayOutTitle").getClasses()[0];
		
		Object enumSUBTITLE = enums.getEnumConstants()[1];
		
		Class<?> packet = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("PacketPlayOutTitle");
		if (packet == null) System.out.println("[ERROR] subtitle packet error");
		
		Class<?> serialize = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("IChatBaseComponent").getClasses()[0];
		
		Object chatbase = serialize.getMethod("a", new Class<?>[] { String.class }).invoke(null, new Object[] { "{\"text\": \"" + subtitle + "\"}" });
		
		Object packetPlayOutSubtitle = ReflectionUtil.instantiateObject(packet, new Object[] { enumSUBTITLE, chatbase, fadeIn, stay, fadeOut });
		
		ReflectionUtil.invokeMethod(connection, "sendPacket", new Object[] { packetPlayOutSubtitle });
		
		
	}
	
	
	
	
	
	private static void _sendActionBar(Player player, String message)
	throws Exception {
		
		if(player == null) return;
		
		// A null message becomes an empty string, so the JSON text value is always a string.
		if(message == null) message = "";
		
		message = ChatColor.translateAlternateColorCodes( '&', message);
		
		Object craftplayer = ReflectionUtil.PackageType.CRAFTBUKKIT_ENTITY.getClass("CraftPlayer").cast(player);
		
		Object handle = ReflectionUtil.invokeMethod(craftplayer, "getHandle", null);
		
		Object connection = ReflectionUtil.getValue(handle, true, "playerConnection");
		
		Class<?> packet = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("PacketPlayOutChat");
		
		if (packet == null) System.out.println("[ERROR] actionbar packet error");
		
		Class<?> serialize = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("IChatBaseComponent").getClasses()[0];
		
		// The translated message passes through Metrics.quote before it is appended after the text
		// key.
		Object chatbase = serialize.getMethod("a", new Class<?>[] { String.class }).invoke(null, new Object[] { "{\"text\": " + Metrics.quote(message) + "}" });
		
		Object packetPlayOutChat = ReflectionUtil.instantiateObject(packet, new Object[] { chatbase, Byte.valueOf((byte) 2) });
		
		ReflectionUtil.invokeMethod(connection, "sendPacket", new Object[] { packetPlayOutChat });
		
		
	}
	
	
	
	
	
	private static void _sendTabTitle(Player player, String header, String footer) 
	throws Exception {
		
		// Null header or footer becomes an empty string, so both components can be built.
		if(header == null) header = "";
		
		if(footer == null) footer = "";
		
		header = ChatColor.translateAlternateColorCodes('&', header);
		
		footer = ChatColor.translateAlternateColorCodes('&', footer);
		
		Object craftplayer = ReflectionUtil.PackageType.CRAFTBUKKIT_ENTITY.getClass("CraftPlayer").cast(player);
		
		Object handle = ReflectionUtil.invokeMethod(craftplayer, "getHandle", null);
		
		Object connection = ReflectionUtil.getValue(handle, true, "playerConnection");
		
		Class<?> serialize = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("IChatBaseComponent").getClasses()[0];
		
		// Header and footer are placed between literal quotes without Metrics.quote, unlike the
		// title and action-bar text.
		Object chatbaseHead = serialize.getMethod("a", new Class<?>[] { String.class }).invoke(null, new Object[] { "{\"text\": \"" + header + "\"}" });
		
		Object chatbaseFoot = serialize.getMethod("a", new Class<?>[] { String.class }).invoke(null, new Object[] { "{\"text\": \"" + footer + "\"}" });
		
		Class<?> packet = ReflectionUtil.PackageType.MINECRAFT_SERVER.getClass("PacketPlayOutPlayerListHeaderFooter");
		
		if (packet == null) System.out.println("[ERROR] tab-header-footer packet error");
		
		// The packet is created from the header component alone.
		Object packetPlayOutTab = ReflectionUtil.instantiateObject(packet, new Object[] { chatbaseHead });
		
		// the footer has no constructor argument, set it on the packet's field directly
		try {
			
			Field field = packetPlayOutTab.getClass().getDeclaredField("b");
			
			// setAccessible lets the field be written even if it is not public; getDeclaredField
			// searches only the packet's own class and not its superclasses.
			field.setAccessible(true);
			
			field.set(packetPlayOutTab, chatbaseFoot);
			
		} catch (Exception e) {

			// A failure here is printed, and the packet is still sent with only the header
			// component set.
			e.printStackTrace();
			
			
		}
		
		ReflectionUtil.invokeMethod(connection, "sendPacket", new Object[] { packetPlayOutTab });
		
		
	}
	

}
