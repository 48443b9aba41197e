/*
 * Tests the command watcher toggled by /cw, and the richer chat output that appears when
 * BukkitToolPack is loaded as well. Each test starts a fresh server, joins players through console
 * lines, and checks which messages reach whom.
 */
package com.norvato.blocker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The command watcher, and the hints with BukkitToolPack. */
class WatcherTest {

    @Test
    void watchersSeeOtherPlayersCommands() throws Exception {
        // The edits fill the bundled config's watcher lists with spawn and Alex, and the asserts
        // below show that neither is reported.
        TestServer s = TestServer.start("    cmds: []", "    cmds: [spawn]", "    players: []", "    players: [Alex]");
        s.type("join Admin op", "join Steve", "join Alex", "cb add give");
        // Steve is not op, so /cw is refused for him.
        assertTrue(s.type("Steve: /cw").contains("Steve: §7[§4C§cBlocker§7]§r §cyou have no permission for this!"));
        assertTrue(s.type("Admin: /cw").contains("Admin: §7[§4C§cBlocker§7]§r §acommand watcher on!"));
        assertTrue(s.type("Steve: /home x").contains("Admin: §7[§8CBWatcher§7] Steve executed: \"/home x\" in world \"world\""));
        // A blocked command is reported as tried rather than executed.
        assertTrue(s.type("Steve: /give").contains("Admin: §7[§8CBWatcher§7] Steve tried to execute: \"/give\" in world \"world\""));
        assertFalse(s.type("Steve: /spawn").contains("CBWatcher"));
        assertFalse(s.type("Alex: /home").contains("CBWatcher"));
        // Admin's own commands are not reported back to Admin.
        assertFalse(s.type("Admin: /home").contains("CBWatcher"));
        // Quitting and joining again turns the watcher off, and the next /cw turns it on again.
        s.type("quit Admin", "join Admin op");
        assertFalse(s.type("Steve: /home").contains("CBWatcher"));
        assertTrue(s.type("Admin: /cw").contains("command watcher on!"));
    }

    @Test
    void toolPackAddsHintsAndClickCommands() throws Exception {
        TestServer.reset();
        TestServer.config();
        // The second description loads a plug-in named BukkitToolPack next to CBlocker.
        TestServer s = TestServer.startWith(TestServer.resource("/plugin.yml"),
                "name: BukkitToolPack\nversion: '1'\nmain: de.norvato.bukkit.addon.tools.ToolPackPlugin\n");
        String help = s.type("join Steve", "Steve: /cb help");
        // Help entries then arrive as JSON chat packets, each with a hover hint and a click that
        // runs the command.
        assertTrue(help.contains("Steve: [chat] {\"text\":\"§6|| \",\"extra\":[{\"text\":\"§3/cb info --> shows the version and the mode\","
                + "\"hoverEvent\":{\"action\":\"show_text\",\"value\":\"§aclick to run: §6/cb info\"},"
                + "\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/cb info\"}}]}"), help);
        String blocked = s.type("cb add give", "Steve: /give");
        // The blocked message gets a hover that shows the reason.
        assertTrue(blocked.contains("Steve: [chat] {\"text\":\"\",\"extra\":[{\"text\":\"§7[§4C§cBlocker§7]§4 Command blocked.\","
                + "\"hoverEvent\":{\"action\":\"show_text\",\"value\":\"§3reason: §cblocked on this server\"}}]}"), blocked);
    }
}
