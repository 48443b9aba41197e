/*
 * Runs the /cb command (also registered as /cblocker) and its tab completion for a
 * command-blocking plugin. onCommand first checks the cb.cmd permission and the enabled flag and
 * logs the full command line. It then branches on the first argument to help, reload, list,
 * check/isblocked, info, disable, mode, remove or add. Each admin action has its own permission,
 * and the actions that change settings also need a config switch. Reply texts come from the
 * message array, which is fetched fresh from CMDBlocker on every call and combined with a colored
 * prefix. onTabComplete suggests subcommands by prefix, blocked-command names and mode values,
 * filtered by the same permissions.
 */
package com.norvato.blocker.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * One instance serves as both the executor and the tab completer, so both methods read the same
 * blocker reference and configuration.
 */
public final class Commands implements CommandExecutor, TabCompleter {
	/**
	 * All reads of the blocked list, the config and the messages, and every change to them, go
	 * through this reference.
	 */
	private final CMDBlocker blocker;
	/**
	 * Holds reply texts that are looked up by fixed index. onCommand refetches the array on every
	 * call, so reloaded texts are used straight away.
	 */
	private String[] messages;
	/**
	 * Replaced in the constructor by the configured prefix. onCommand does not read it from config
	 * again.
	 */
	private String prefix = "§7[§4C§cBlocker§7]§r ";
	/**
	 * Used only in the header line of the info output.
	 */
	private String boldPrefix = "§7[§4§lC§cBlocker§7]§r ";
	
	/**
	 * Copies the configured prefix once at construction. Later config changes do not update this
	 * field unless a new instance is created.
	 */
	protected Commands(final CMDBlocker blocker, final String[] messages) {
		this.blocker = blocker;
		this.messages = messages;
		
		this.prefix = blocker.config().prefix();
	}
	/**
	 * Every path returns true, so Bukkit never prints the command's usage text. The suppression
	 * covers the printStackTrace calls in the disable and mode branches.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		// Both registered names are accepted. Any other command name skips everything and returns
		// true with no reply.
		if (cmd.getName().equalsIgnoreCase("cb") || cmd.getName().equalsIgnoreCase("cblocker")) {
			// A sender without cb.cmd gets no reply at all.
			if (sender.hasPermission("cb.cmd")) {
				// While the plugin is disabled, every subcommand is refused, including reload and
				// mode. Re-enabling must therefore happen outside this command.
				if (!blocker.config().enabled()) {
					sender.sendMessage(prefix + "§4§lCBlocker disabled!");
					return true;
				}
				
				// Refetching here means a reload done by an earlier call is already reflected in
				// the texts sent below.
				messages = blocker.getMessages();
				// For the console or a command block, sP_player stays null. Every branch that uses
				// it checks isPlayer first or passes the null on.
				boolean isPlayer = false;
				Player sP_player = null;
				if (sender instanceof Player) {
					sP_player = (Player) sender;
					isPlayer = true;
				}
				
				// Rebuilds the line for the log from the canonical command name, not the alias
				// typed. For example, args [add, /fly] give "cb add /fly".
				String fullCommand = cmd.getName();
				for (final String arg : args) {
					fullCommand += " " + arg;
				}
				
				fullCommand.trim();
				// Every accepted invocation is written to the core log before the subcommand runs,
				// including invalid ones.
				blocker.logger().addCore("cblocker command: {cmd:" + fullCommand + ";sender:" + sender.getName() + "}");
				
				// With no arguments the sender gets the help text (see the else branch at the
				// end).
				if (args.length > 0) {
					if (args[0].equalsIgnoreCase("help")) {
						blocker.help(sender);
						return true;
					} else {
						// A sender who types reload without cb.admin.reload falls through every
						// other subcommand test and reaches the final return with no reply.
						if (args[0].equalsIgnoreCase("reload") && sender.hasPermission("cb.admin.reload")) {
							// Nothing is sent if reload returns false. Players also see how many
							// commands are blocked after the reload.
							if (blocker.reload()) {								
								if (isPlayer) {
									pMsg(sP_player, prefix + "§a" + (blocker.getBlocked().size()) + " §c " + messages[5] + ".");
									pMsg(sP_player, prefix + "§a" + messages[6]);
								} else
									sender.sendMessage(messages[6]);
							}
							return true;
						} else {
							if (args[0].equalsIgnoreCase("list")) {
								String line = "";
								// The header text depends on the mode: one entry for blacklist and
								// another for whitelist.
								String head = messages[7];
								if (!blocker.config().blacklist())head = messages[18];
								
								if (isPlayer)pMsg(sP_player, "--- " + head + " ---");
								else {
									sender.sendMessage("--- " + head + " ---");
								}
								
								boolean hasEntries = false;
								for (final BlockedCommand blocked : blocker.getBlocked()) {
									String color = "§a";
									// Each entry is colored by testing its name for this sender. A
									// result of zero or less means allowed (green). Otherwise red,
									// or yellow when it needs confirmation, with italics added
									// when it has a replacement. The console passes a null player
									// and world.
									if (blocker.should_I_block(blocked.getName(), sP_player, (sP_player != null ? sP_player.getWorld() : null)) > 0) {
										color = "§c";
										if (blocked.needConfirm()) color = "§e";
										if (blocked.hasReplacement()) color = color + "§o";
									}
									line += color + blocked.getName() + "§r, ";
									
									// The length counts color codes too. Once the line reaches 45
									// characters it is flushed as it stands, so a flushed line
									// keeps its trailing ", ".
									if (line.length() >= 45) {
										if (isPlayer)pMsg(sP_player, line);
										else sender.sendMessage(line);
										line = "";
									}
									if (!hasEntries) hasEntries = true;
								}
								// The last partial line loses its trailing comma and space by
								// cutting two characters, e.g. "§afly§r, " becomes "§afly§r".
								if (!line.isEmpty()) {
									line = line.substring(0, line.length() - 2);
									if (isPlayer)pMsg(sP_player, line);
									else sender.sendMessage(line);
									hasEntries = true;
								}
								// When the list is empty, the mode-specific text is sent instead:
								// green in blacklist mode, red in whitelist mode.
								if (!hasEntries) {
									if (blocker.config().blacklist()) {
										if (isPlayer)pMsg(sP_player, "§a" + messages[16]);
										else sender.sendMessage(ChatColor.GREEN + messages[16]);
									} else {
										if (isPlayer)pMsg(sP_player, "§c" + messages[17]);
										else sender.sendMessage(ChatColor.RED + messages[17]);
									}
								}
								
								return true;
							} else {
								if (args[0].equalsIgnoreCase("check") || args[0].equalsIgnoreCase("isblocked")) {
									// At least one argument after the subcommand is required,
									// otherwise the usage-error text is sent.
									if (args.length >= 2) {
										String commandLine = "";
										
										// Joins all remaining arguments with spaces and trims the
										// result. For example, "check /gamemode creative" becomes
										// "gamemode creative".
										for (int i = 1; i < args.length; i++) {
											commandLine = commandLine + args[i] + " ";
										}
										commandLine = commandLine.trim();
										// Only a single leading slash is removed. Commands that
										// start with a double slash keep both slashes, so they
										// match entries stored with one slash.
										if (!commandLine.startsWith("//")) {
											if (commandLine.startsWith("/")) commandLine = commandLine.substring(1);
										}
										
										int block = 0;
										// Players are tested with their own world, the console
										// with a null world.
										if (isPlayer)block = blocker.should_I_block(commandLine, sP_player, sP_player.getWorld());
										else block = blocker.should_I_block(commandLine, sP_player, null);
										
										// Looks up the stored entry for the line. The result is
										// null when no entry matches, and then only the raw block
										// result decides the status.
										final BlockedCommand bc = blocker.getCore().getBlocked(commandLine);
										
										if (isPlayer) {
											pMsg(sP_player, "§6|| §3" + commandLine + "§6 " + messages[15] + ": ");
											
											String status = block > 0 ? "§4 " + messages[8] : "§a" + messages[9];
											if (bc != null) {
												status = "";
												// When an entry exists, it shows as allowed if the
												// test did not block it or if a confirmation or
												// replacement applies. Confirmation is dark green,
												// and a replacement adds italics. Only a plain
												// blocked entry shows the blocked text.
												if (block <= 0 || bc.needConfirm() || bc.hasReplacement()) {
													if (bc.hasReplacement()) status = "§o";
													if (bc.needConfirm()) status = "§2" + status + " " + messages[9];
													else status = "§a" + status + " " + messages[9];
												} else {
													status = "§4 " + messages[8];
												}
												pMsg(sP_player, "§6|| " + status);
												if (bc.needConfirm()) pMsg(sP_player, "§6|| §e" + messages[50]);
												if (bc.hasReplacement()) pMsg(sP_player, "§6|| §7§o" + messages[49]);
											} else {
												pMsg(sP_player, "§6|| " + status);
											}
											// The reason text comes from the numeric block result.
											// It is red in blacklist mode and green in whitelist
											// mode.
											String reason = blocker.getReason(block);
											String col = ": §c";
											if (!blocker.config().blacklist())
												col = ": §a";
											
											pMsg(sP_player, "§6|| §3" + messages[29] + col + reason);
										} else {
											// The console gets a single line ending in true when
											// the command is allowed (result zero or less) and
											// false otherwise.
											sender.sendMessage(messages[10] + ": " + (block <= 0));
										}
									} else {
										if (isPlayer)pMsg(sP_player, "§c" + messages[11]);
										else sender.sendMessage(messages[11] + ".");
									}
									return true;
								} else {
									if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i")) {
										// The mode label comes from message entry 12 in blacklist
										// mode and entry 13 otherwise.
										String mode = messages[12];
										if (!blocker.config().blacklist()) mode = messages[13];
										
										if (isPlayer) {
											pMsg(sP_player, "§6----- ----- ----- -----");
											pMsg(sP_player, "§6   " + boldPrefix + " v§a" + blocker.getVersion());
											pMsg(sP_player, "§6     made by §lExampleDev");
											pMsg(sP_player, "§3     §nmode:§3 " + mode);
											if (blocker.moreFunctions()) pMsg(sP_player, "§2§o     more functions!");
											// Players see the update line only with
											// cb.admin.update and the update checker turned on.
											// The console branch checks only the config flag.
											if (blocker.config().updateChecker() && sender.hasPermission("cb.admin.update")) if (blocker.checkForUpdates(sender))pMsg(sP_player, "§a§l    Update " + messages[9] + "!");
											pMsg(sP_player, "§6----- ----- ----- -----");
										} else {
											sender.sendMessage("§6----- ----- ----- -----");
											sender.sendMessage("§6   " + boldPrefix + " v§a" + blocker.getVersion());
											sender.sendMessage("§6     made by ExampleDev");
											sender.sendMessage("§3     mode: " + mode);
											if (blocker.moreFunctions()) sender.sendMessage("§2§o     more functions!");
											if (blocker.config().updateChecker()) if (blocker.checkForUpdates(sender))sender.sendMessage("§a§l    Update " + messages[9] + "!");
											sender.sendMessage("§6----- ----- ----- -----");
										}
										
										return true;
									} else {
										// Checks run in this order: permission (entry 30), then
										// the config switch for this action (entry 31), then
										// exactly one argument (entry 11).
										if (args[0].equalsIgnoreCase("disable")) {
											if (sender.hasPermission("cb.admin.disable")) {
												if (blocker.config().cable()) {
													if (args.length == 1) {
														try {
															// Writes the enabled key and then reloads the
															// config, so config().enabled() reads false and the
															// check near the top of onCommand rejects all later
															// calls.
															blocker.changeConfig("enabled:", "false");
															blocker.reloadCfg();
															sender.sendMessage(prefix + "§4§l" + messages[43] + "!");
														} catch (final Exception e) {
															sender.sendMessage("§4ERROR");
															e.printStackTrace();
														}
													} else
														sender.sendMessage(prefix + ChatColor.RED + messages[11] + "!");
													
													return true;
												} else {
													sender.sendMessage(prefix + ChatColor.DARK_RED + messages[31] + "!");
													return true;
												}
											} else {
												sender.sendMessage(prefix + ChatColor.RED + messages[30] + "!");
												return true;
											}
										} else {
											// Uses the same permission and switch order as
											// disable. One argument shows the current mode, two
											// arguments set it, and any other count is a usage
											// error.
											if (args[0].equalsIgnoreCase("mode")) {
												if (sender.hasPermission("cb.admin.mode")) {
													if (blocker.config().cmode()) {
														if (args.length == 1) {
															String mode = "§a" + messages[13];
															if (blocker.config().blacklist()) mode = "§c" + messages[12];
															
															sender.sendMessage(prefix + ChatColor.YELLOW + messages[40] + "§l = " + mode + "§3§!");
														} else if (args.length == 2) {
															// The parsed mode's string form is written to the
															// mode key. Reloading afterwards makes
															// config().mode() return the new value.
															final BlockerMode m = BlockerMode.fromString(args[1]);
															try {
																blocker.changeConfig("mode:", m.toString());
																blocker.reloadCfg();
																
																String mode = "§a";
																if (blocker.config().blacklist()) mode = "§c";
																
																// The mode shown is read back from the reloaded
																// config, not taken from the argument, so the reply
																// shows what the config now holds.
																sender.sendMessage(prefix + ChatColor.GREEN + messages[41] + " " + mode + blocker.config().mode().toString() + " §a!");
															} catch (final Exception e) {
																sender.sendMessage("§4ERROR");
																e.printStackTrace();
															}
														} else
															sender.sendMessage(prefix + ChatColor.RED + messages[11] + "!");
														
														return true;
													} else {
														sender.sendMessage(prefix + ChatColor.DARK_RED + messages[31] + "!");
														return true;
													}
												} else {
													sender.sendMessage(prefix + ChatColor.RED + messages[30] + "!");
													return true;
												}
											} else {
												// Only args[1] is used, and it is passed on as
												// typed, without the slash or prefix stripping that
												// add does.
												if (args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("rem")) {
													if (sender.hasPermission("cb.admin.remove")) {
														if (blocker.config().cremove()) {
															if (args.length == 1) {
																sender.sendMessage(prefix + ChatColor.RED + messages[11] + "!");
																return true;
															}
															final String command = args[1];
															
															final int result = CMDBlocker.instance().removeCommand(command);
															
															// Maps the result code to a reply: 0 gives entry 36,
															// -1 gives entry 37, and any other value gives entry
															// 35.
															String msg = messages[35];
															if (result == 0)
																msg = messages[36];
															else if (result == -1)
																msg = messages[37];
															
															sender.sendMessage(prefix + ChatColor.DARK_AQUA + msg);
															return true;
														} else {
															sender.sendMessage(prefix + ChatColor.DARK_RED + messages[31] + "!");
															return true;
														}
													} else {
														sender.sendMessage(prefix + ChatColor.RED + messages[30] + "!");
														return true;
													}
												} else {
													if (args[0].equalsIgnoreCase("add")) {
														if (sender.hasPermission("cb.admin.add")) {
															if (blocker.config().cadd()) {
																if (args.length == 1) {
																	sender.sendMessage(prefix + ChatColor.RED + messages[11] + "!");
																	return true;
																}
																
																String command = args[1];
																
																// A prefixed name keeps only the part after the
																// first colon. For example, "myplugin:fly" becomes
																// "fly", and "a:b:c" becomes "b".
																if (command.contains(":")) {
																	final String[] c = command.split(":");
																	
																	command = c[1];
																}
																
																// One leading slash is removed, so "/fly" and "fly"
																// are stored the same way.
																if (command.startsWith("/"))
																	command = command.substring(1);
																
																// Null means an option is unset. op_override starts
																// as true unless an op: option changes it.
																World world = null;
																OfflinePlayer player = null;
																boolean op_override = true;
																String perm = null;
																String msg = null;
																String con = null;
																String rep = null;
																String tit = null;
																String sub = null;
																String act = null;
																
																// Every argument after the command name is an option
																// token, parsed in order below.
																final Vector<String> sets = new Vector<>();
																for (int i = 2; i < args.length; i++) {
																	sets.add(args[i]);
																}
																
																if (sets.size() > 0) {
																	// Text options open a field that collects words
																	// until the next key. Any other key stores the open
																	// field and closes it. Example: "msg:No fly here
																	// perm:x.y" collects "No", then " fly", then "
																	// here", and perm: stores msg as "No fly here" and
																	// sets perm to "x.y".
																	int setMode = -1; // 0:message; 1:confirm; 2:replace; 3:title; 4:subtitle; 5:actionbar
																	String buffer = "";
																	String lower = "";
																	for (final String set : sets) {
																		lower = set.toLowerCase();
																		
																		if (lower.startsWith("player:")) {
																			// Only the text between the first and second colon
																			// is used. It is resolved to an id by the blocker
																			// and then to an offline player.
																			player = Bukkit.getOfflinePlayer(blocker.getPlayer(set.split(":")[1]));
																			
																			if (setMode == 0) msg = buffer;
																			if (setMode == 1) con = buffer;
																			if (setMode == 2) rep = buffer;
																			if (setMode == 3) tit = buffer;
																			if (setMode == 4) sub = buffer;
																			if (setMode == 5) act = buffer;
																			setMode = -1;
																		} else {
																			if (lower.startsWith("world:") || lower.startsWith("w:")) {
																				// The world name is resolved to a UUID by the
																				// blocker and then to a loaded world. If Bukkit
																				// finds no such world, world stays null.
																				world = Bukkit.getWorld(blocker.getUUID(set.split(":")[1]));
																				
																				if (setMode == 0) msg = buffer;
																				if (setMode == 1) con = buffer;
																				if (setMode == 2) rep = buffer;
																				if (setMode == 3) tit = buffer;
																				if (setMode == 4) sub = buffer;
																				if (setMode == 5) act = buffer;
																				setMode = -1;
																			} else {
																				if (lower.startsWith("perm:") || lower.startsWith("permission:")) {
																					perm = set.split(":")[1];
																					
																					if (setMode == 0) msg = buffer;
																					if (setMode == 1) con = buffer;
																					if (setMode == 2) rep = buffer;
																					if (setMode == 3) tit = buffer;
																					if (setMode == 4) sub = buffer;
																					if (setMode == 5) act = buffer;
																					setMode = -1;
																				} else {
																					if (lower.startsWith("op:") || lower.startsWith("op_override:")) {
																						// parseBoolean gives true only for "true" in any
																						// case. Any other text, such as "yes", gives false.
																						op_override = Boolean.parseBoolean(set.split(":")[1]);
																						
																						if (setMode == 0) msg = buffer;
																						if (setMode == 1) con = buffer;
																						if (setMode == 2) rep = buffer;
																						if (setMode == 3) tit = buffer;
																						if (setMode == 4) sub = buffer;
																						if (setMode == 5) act = buffer;
																						setMode = -1;
																					} else {
																						// Flushes every other open field but not its own,
																						// because the buffer is overwritten next. So "msg:a
																						// b msg:c" leaves msg as "c".
																						if (lower.startsWith("msg:") || lower.startsWith("message:")) {
																							if (setMode == 1) con = buffer;
																							if (setMode == 2) rep = buffer;
																							if (setMode == 3) tit = buffer;
																							if (setMode == 4) sub = buffer;
																							if (setMode == 5) act = buffer;
																							setMode = -1;
																							// Only the text up to a second colon is kept. For
																							// example, "msg:Use:this" starts the buffer with
																							// "Use".
																							buffer = set.split(":")[1];
																							setMode = 0;
																						} else {
																							if (lower.startsWith("con:") || lower.startsWith("confirm:")) {
																								if (setMode == 0) msg = buffer;
																								if (setMode == 2) rep = buffer;
																								if (setMode == 3) tit = buffer;
																								if (setMode == 4) sub = buffer;
																								if (setMode == 5) act = buffer;
																								setMode = -1;
																								buffer = set.split(":")[1];
																								setMode = 1;
																							} else {
																								if (lower.startsWith("rep:") || lower.startsWith("replace:")) {
																									if (setMode == 0) msg = buffer;
																									if (setMode == 1) con = buffer;
																									if (setMode == 3) tit = buffer;
																									if (setMode == 4) sub = buffer;
																									if (setMode == 5) act = buffer;
																									setMode = -1;
																									buffer = set.split(":")[1];
																									setMode = 2;
																								} else {
																									if (lower.startsWith("tit:") || lower.startsWith("title:")) {
																										if (setMode == 0) msg = buffer;
																										if (setMode == 1) con = buffer;
																										if (setMode == 2) rep = buffer;
																										if (setMode == 4) sub = buffer;
																										if (setMode == 5) act = buffer;
																										setMode = -1;
																										buffer = set.split(":")[1];
																										setMode = 3;
																									} else {
																										if (lower.startsWith("sub:") || lower.startsWith("subtitle:")) {
																											if (setMode == 0) msg = buffer;
																											if (setMode == 1) con = buffer;
																											if (setMode == 2) rep = buffer;
																											if (setMode == 3) tit = buffer;
																											if (setMode == 5) act = buffer;
																											setMode = -1;
																											buffer = set.split(":")[1];
																											setMode = 4;
																										} else {
																											if (lower.startsWith("act:") || lower.startsWith("actionbar:") || lower.startsWith("bar:")) {
																												if (setMode == 0) msg = buffer;
																												if (setMode == 1) con = buffer;
																												if (setMode == 2) rep = buffer;
																												if (setMode == 3) tit = buffer;
																												if (setMode == 4) sub = buffer;
																												setMode = -1;
																												buffer = set.split(":")[1];
																												setMode = 5;
																											} else {
																												// Words that are not keys are appended with a space.
																												// If no text field is open, they are overwritten by
																												// the next text key or never stored.
																												buffer += " " + set;
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																	
																	// Stores the field still open when the tokens run
																	// out, since no key followed it to trigger the
																	// flush.
																	if (setMode == 0) msg = buffer;
																	if (setMode == 1) con = buffer;
																	if (setMode == 2) rep = buffer;
																	if (setMode == 3) tit = buffer;
																	if (setMode == 4) sub = buffer;
																	if (setMode == 5) act = buffer;
																	// Only the message gets '&' color codes translated.
																	// The confirm, replace, title, subtitle and
																	// action-bar texts are stored as typed.
																	if (msg != null) msg = ChatColor.translateAlternateColorCodes('&', msg);
																	
																	// The entry gets the next number from the blocker.
																	// Result 0 gives entry 33, -1 gives entry 34, and
																	// any other value gives entry 32.
																	final int result = CMDBlocker.instance().addCommand(BlockedCommand.getBlockedCommandInstance(command, player, world, msg, perm, op_override, blocker.nextNum(), rep, con, tit, sub, act));
																	
																	String message = messages[32];
																	if (result == 0) message = messages[33];
																	else if (result == -1) message = messages[34];
																	
																	sender.sendMessage(prefix + ChatColor.DARK_AQUA + message);
																	return true;
																} else {
																	// With no option tokens, a plain entry with just the
																	// name and the next number is added. The replies use
																	// the same result mapping.
																	final int result = CMDBlocker.instance().addCommand(BlockedCommand.getBlockCommandInstance(command, blocker.nextNum()));
																	
																	String message = messages[32];
																	if (result == 0) message = messages[33];
																	else if (result == -1) message = messages[34];
																	
																	sender.sendMessage(prefix + ChatColor.DARK_AQUA + message);
																	return true;
																}
															} else {
																sender.sendMessage(prefix + ChatColor.DARK_RED + messages[31] + "!");
																return true;
															}
														} else {
															sender.sendMessage(prefix + ChatColor.RED + messages[30] + "!");
															return true;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					blocker.help(sender);
					return true;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returning null makes Bukkit fall back to its default completion of online player names. That
	 * happens whenever no list is built here.
	 */
	@Override
	public List<String> onTabComplete(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		if (cmd.getName().equalsIgnoreCase("cb") || cmd.getName().equalsIgnoreCase("cblocker")) {
			if (blocker.config().tabComplete()) {
				// When tab permissions are on, a sender without the configured permission gets the
				// default completion.
				if (blocker.config().tabPerms()) if (!sender.hasPermission(blocker.config().tabPerm())) return null;
				if (sender.hasPermission("cb.cmd")) {
					final List<String> list = new ArrayList<>();
					
					// The first matching prefix wins, so the order of the tests matters. "rem" and
					// "rel" are tested before "r", which offers both reload and remove, and "in"
					// and "is" are tested before "i". If a prefix matches but the permission
					// fails, testing continues with the next prefix.
					if (args.length == 1) {
						if (args[0].toLowerCase().startsWith("a") && sender.hasPermission("cb.admin.add")) {
							list.add("add");
						} else if (args[0].toLowerCase().startsWith("c") && sender.hasPermission("cb.admin.remove")) {
							list.add("check");
						} else if (args[0].toLowerCase().startsWith("d") && sender.hasPermission("cb.admin.disable")) {
							list.add("disable");
						} else if (args[0].toLowerCase().startsWith("m") && sender.hasPermission("cb.admin.mode")) {
							list.add("mode");
						} else if (args[0].toLowerCase().startsWith("l")) {
							list.add("list");
						} else if (args[0].toLowerCase().startsWith("rem") && sender.hasPermission("cb.admin.remove")) {
							list.add("remove");
						} else if (args[0].toLowerCase().startsWith("rel") && sender.hasPermission("cb.admin.reload")) {
							list.add("reload");
						} else if (args[0].toLowerCase().startsWith("r")) {
							if (sender.hasPermission("cb.admin.reload")) list.add("reload");
							if (sender.hasPermission("cb.admin.remove")) list.add("remove");
						} else if (args[0].toLowerCase().startsWith("h")) {
							list.add("help");
						} else if (args[0].toLowerCase().startsWith("in")) {
							list.add("info");
						} else if (args[0].toLowerCase().startsWith("is")) {
							list.add("isBlocked");
						} else if (args[0].toLowerCase().startsWith("i")) {
							list.add("info");
							list.add("isBlocked");
						} else {
							if (sender.hasPermission("cb.admin.add")) list.add("add");
							list.add("check");
							if (sender.hasPermission("cb.admin.disable")) list.add("disable");
							list.add("help");
							list.add("info");
							list.add("isBlocked");
							list.add("list");
							if (sender.hasPermission("cb.admin.mode")) list.add("mode");
							if (sender.hasPermission("cb.admin.reload")) list.add("reload");
							if (sender.hasPermission("cb.admin.remove")) list.add("remove");
						}
						
						return list;
					}
					
					if (args.length == 2) {
						if (args[0].equalsIgnoreCase("add")) {
							// An add with an empty second argument only suggests "/" as the start
							// of the command name.
							if (args[1].length() == 0) {
								if (sender.hasPermission("cb.admin.add")) {
									list.add("/");
									return list;
								}
							}
						}
						// remove (with its permission), check and isBlocked suggest the names of
						// blocked commands. Repeated names are added only once.
						if ((args[0].equalsIgnoreCase("remove") && sender.hasPermission("cb.admin.remove")) || args[0].equalsIgnoreCase("check") || args[0].equalsIgnoreCase("isBlocked")) {
							final Vector<BlockedCommand> blockedList = blocker.getBlocked();
							
							for (final BlockedCommand blocked : blockedList) {
								if (!list.contains(blocked.getName())) {
									list.add(blocked.getName());
								}
							}
							
							return list;
						}
						if (args[0].equalsIgnoreCase("mode")) {
							if (sender.hasPermission("cb.admin.mode")) {
								// Input starting with w or b narrows the suggestion to one mode.
								// Anything else offers both.
								if (args[1].toLowerCase().startsWith("w"))
									list.add("whitelist");
								else {
									if (args[1].toLowerCase().startsWith("b")) {
										list.add("blacklist");
									} else {
										list.add("blacklist");
										list.add("whitelist");
									}
								}
								
								return list;
							}
						}
					}
				}
			}
			
			// Other argument counts, a disabled tab config or a missing cb.cmd permission all end
			// here.
			return null;
		}
		return null;
	}
	
	/**
	 * Sends a chat line to a player. Used for every reply in the player branches.
	 */
	private void pMsg(final Player sendTo, final String msg) {
		sendTo.sendMessage(msg);
	}
}
