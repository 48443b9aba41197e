/*
 * Drives the /cb subcommands through a test server and checks the chat and console output, the
 * saved YAML files and tab completion. Each test starts its own server and types lines into it. A
 * bare line runs on the console, "name: /cmd" runs as that joined player, and "join name op" joins
 * an operator. The assertions match exact formatted strings, so any change to a reply text or its
 * colour codes has to be copied here.
 */
package com.norvato.blocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvato.blocker.util.CBConfiguration;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The /cb subcommands and their tab completion. */
class AdminCommandsTest {
    /**
     * The chat prefix that comes before the replies of add, remove, mode and disable; the trailing
     * reset code and space are part of the match.
     */
    private static final String PREFIX = "§7[§4C§cBlocker§7]§r ";

    @Test
    void helpShowsWhatEachMayUse() throws Exception {
        TestServer s = TestServer.start();
        String console = s.type("cb help");
        // The console gets the full help, including disable.
        assertTrue(console.contains("§6||§r /cb disable --> switches CBlocker off"), console);
        String player = s.type("join Steve", "Steve: /cb");
        // A player without op sees only the entries it may use, so the add entry must be absent.
        assertTrue(player.contains("Steve: §6||§3 /cb list --> lists the entries"), player);
        assertFalse(player.contains("/cb add"), player);
        // An operator's help does list add.
        assertTrue(s.type("join Admin op", "Admin: /cb help").contains("Admin: §6||§3 /cb add [cmd] [args] --> blocks a command"));
    }

    @Test
    void infoShowsVersionAndMode() throws Exception {
        TestServer s = TestServer.start();
        // The short alias i gives the same info, and the console and the player each get the mode
        // line with different formatting.
        String out = s.type("cb info", "join Steve", "Steve: /cb i");
        assertTrue(out.contains("§6   §7[§4§lC§cBlocker§7]§r  v§a3.0.0.1"), out);
        assertTrue(out.contains("§3     mode: Blacklist"), out);
        assertTrue(out.contains("Steve: §3     §nmode:§3 Blacklist"), out);
    }

    @Test
    void listColoursEveryEntryForThePlayer() throws Exception {
        TestServer s = TestServer.start();
        s.type("join Steve");
        // With no entries, the list says that nothing is blocked.
        assertTrue(s.type("Steve: /cb list").contains("Steve: §ano command is blocked"));
        // One entry of each kind: plain, with a confirmation, with a replacement, and bound to a
        // player.
        s.type("cb add give", "cb add tp con:sure?", "cb add spawn rep:home", "cb add kill player:Alex");
        String out = s.type("Steve: /cb list");
        assertTrue(out.contains("Steve: --- blocked commands ---"), out);
        // The list keeps the order in which the entries were added and colours each name by its
        // kind.
        assertTrue(out.contains("§cgive§r, §etp§r, §c§ospawn§r, §akill§r"), out);
    }

    @Test
    void checkTellsStatusNotesAndReason() throws Exception {
        TestServer s = TestServer.start();
        s.type("join Steve", "cb add give", "cb add tp con:sure?", "cb add spawn rep:home");
        String give = s.type("Steve: /cb check /give Steve");
        // The check reply spans several chat lines, and each line carries the player's prefix; a
        // plain entry reports the server's block reason.
        assertTrue(give.contains("Steve: §6|| §3give Steve§6 is: \nSteve: §6|| §4 blocked\nSteve: §6|| §3reason: §cblocked on this server"), give);
        // isBlocked is an alias of check.
        assertTrue(s.type("Steve: /cb isBlocked tp").contains("Steve: §6|| §eit needs a confirmation"));
        assertTrue(s.type("Steve: /cb check spawn").contains("Steve: §6|| §7§oit is replaced by another command"));
        assertTrue(s.type("Steve: /cb check home").contains("Steve: §6|| §aavailable"));
        // Without a command to check, both the player and the console get an error.
        assertTrue(s.type("Steve: /cb check").contains("Steve: §cwrong arguments"));
        assertTrue(s.type("cb check").contains("wrong arguments."));
        // In whitelist mode an unlisted command counts as blocked.
        s.type("cb mode whitelist");
        assertTrue(s.type("Steve: /cb check home").contains("Steve: §6|| §4 blocked"));
    }

    @Test
    void addParsesItsOptionsAndRefuses() throws Exception {
        TestServer.reset();
        // The file already holds cmd1 and cmd2, so the two entries added below are saved as cmd3
        // and cmd4.
        TestServer.write("plugins/CommandBlocker/commands.yml", "max: 10\ncmd1:\n  name: give\ncmd2:\n  name: tp\n");
        TestServer.config();
        TestServer s = TestServer.startWith(TestServer.resource("/plugin.yml"));
        // Each option value may contain spaces and runs until the next key, a leading slash is
        // dropped from the name, and & codes in msg are saved as section-sign codes.
        String added = s.type("join Admin op", "Admin: /cb add /warp msg:&eYou may not warp here w:world_nether perm:my.warp op:false",
                "Admin: /cb add x:home tit:Big Title sub:small one player:Steve con:Are you sure? rep:spawn now act:bar text");
        // Splitting with limit -1 keeps the trailing empty piece, so the number of pieces minus
        // one is the number of matches; 2 means both adds succeeded.
        assertEquals(2, added.split("command added", -1).length - 1, added);
        // give is one of the entries loaded from the file.
        assertTrue(s.type("Admin: /cb add give").contains("Admin: " + PREFIX + "§3this command exists already"));
        assertTrue(s.type("join Steve", "Steve: /cb add fly").contains("Steve: " + PREFIX + "§cyou have no permission for this!"));
        // commands.yml is read back only after the stop, and the assertions below depend on the
        // entries being saved by then.
        s.stop();
        CBConfiguration saved = new CBConfiguration(new File("plugins/CommandBlocker/commands.yml"));
        assertEquals("warp", saved.getString("cmd3.name"));
        assertEquals("§eYou may not warp here", saved.getString("cmd3.msg"));
        assertEquals("world_nether", saved.getString("cmd3.world"));
        assertEquals("my.warp", saved.getString("cmd3.permission"));
        // op:false is stored as the text false under op_override.
        assertEquals("false", saved.getString("cmd3.op_override"));
        assertEquals("home", saved.getString("cmd4.name"));
        assertEquals("Big Title", saved.getString("cmd4.title"));
        assertEquals("small one", saved.getString("cmd4.subtitle"));
        assertEquals("Steve", saved.getString("cmd4.player"));
        assertEquals("Are you sure?", saved.getString("cmd4.confirmation"));
        assertEquals("spawn now", saved.getString("cmd4.replacement"));
        assertEquals("bar text", saved.getString("cmd4.actionbar"));

        // The arguments are pairs of old and new config text; this pair switches off the add
        // subcommand.
        s = TestServer.start("      add: true", "      add: false");
        assertTrue(s.type("cb add fly").contains(PREFIX + "§4this command is switched off in the config!"));
    }

    @Test
    void removeDeletesTheEntry() throws Exception {
        TestServer s = TestServer.start();
        s.type("join Steve", "cb add give");
        assertTrue(s.type("cb remove give").contains(PREFIX + "§3command removed"));
        // Removing the same entry a second time reports that it is missing, and the command then
        // goes through to the server, which does not know it.
        assertTrue(s.type("cb remove give").contains(PREFIX + "§3this command does not exist"));
        assertTrue(s.type("Steve: /give").contains("Steve: Unknown command"));
    }

    @Test
    void modeIsShownAndWritten() throws Exception {
        TestServer s = TestServer.start();
        assertTrue(s.type("cb mode").contains(PREFIX + "§ecurrent mode§l = §cBlacklist"));
        assertTrue(s.type("cb mode white").contains(PREFIX + "§amode changed to §aWhitelist §a!"));
        // The mode change is written to config.yml, and an unlisted command is then blocked.
        assertTrue(TestServer.read("plugins/CommandBlocker/config.yml").contains("\nmode: Whitelist\n"));
        assertTrue(s.type("join Steve", "Steve: /home").contains("Command blocked."));
    }

    @Test
    void disableStopsBlockingAndCommands() throws Exception {
        TestServer s = TestServer.start();
        s.type("join Steve", "cb add give");
        assertTrue(s.type("cb disable").contains(PREFIX + "§4§lCBlocker disabled!"));
        // Disabling writes enabled: false, lets blocked commands through, and makes players' /cb
        // subcommands answer only with the disabled notice.
        assertTrue(TestServer.read("plugins/CommandBlocker/config.yml").contains("\nenabled: false\n"));
        assertTrue(s.type("Steve: /give").contains("Steve: Unknown command"));
        assertTrue(s.type("Steve: /cb list").contains("Steve: " + PREFIX + "§4§lCBlocker disabled!"));
    }

    @Test
    void reloadSavesAndReadsConfigCommandsAndLanguage() throws Exception {
        TestServer s = TestServer.start();
        s.type("join Admin op", "cb add give");
        // Changes the file under the running server, so the reload has to pick up the German
        // language.
        TestServer.write("plugins/CommandBlocker/config.yml", TestServer.read("plugins/CommandBlocker/config.yml").replace("language: en", "language: de"));
        String out = s.type("Admin: /cb reload");
        // The entry added at runtime is counted on reload and is also found in commands.yml
        // afterwards.
        assertTrue(out.contains("Admin: " + PREFIX + "§a1 §c blocked commands loaded."), out);
        assertTrue(s.type("Admin: /cb help").contains("/cb help --> zeigt diese Hilfe"));
        assertTrue(TestServer.read("plugins/CommandBlocker/commands.yml").contains("name: give"));
    }

    @Test
    void tabCompletesByPrefixAndPermission() throws Exception {
        TestServer s = TestServer.start();
        s.type("join Steve", "join Admin op", "cb add give", "cb add tp");
        // Completion filters by prefix and by permission, so an operator gets reload and remove
        // for re.
        assertTrue(s.type("tab Admin /cb re").contains("Admin: [tab] [reload, remove]"));
        // A non-op gets only the read-only subcommands, in alphabetical order, and so nothing for
        // re.
        assertTrue(s.type("tab Steve /cb ").contains("Steve: [tab] [check, help, info, isBlocked, list]"));
        assertTrue(s.type("tab Steve /cb re").contains("Steve: [tab] []"));
        // After remove, completion offers the names of the current entries.
        assertTrue(s.type("tab Admin /cb remove ").contains("Admin: [tab] [give, tp]"));
        assertTrue(s.type("tab Admin /cb mode w").contains("Admin: [tab] [whitelist]"));
    }
}
