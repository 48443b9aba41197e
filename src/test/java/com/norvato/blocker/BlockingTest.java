/*
 * Checks how blocked commands behave for players: the block message and the console report,
 * entries bound to a world, player, permission or op, name matching by sensitivity, whitelist
 * mode, titles, replacement commands and confirmations. A command that passes reaches the test
 * server, which answers Unknown command, so that answer marks an allowed command.
 */
package com.norvato.blocker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Blocking, whitelist, titles, replacement, confirmation, and the rules they rest on. */
class BlockingTest {
    /**
     * The default block reply, expected by every test whose entry has no message of its own.
     */
    private static final String BLOCKED = "Steve: §7[§4C§cBlocker§7]§4 Command blocked.";

    @Test
    void listedCommandIsBlockedWithItsMessageAndReported() throws Exception {
        TestServer s = TestServer.start();
        s.type("join Steve", "cb add give msg:No giving here", "cb add tp");
        String out = s.type("Steve: /give Steve 1");
        assertTrue(out.contains("Steve: No giving here"), out);
        // The console report gives the player, the full command line and the world.
        assertTrue(out.contains("§7#command blocked: Steve > give Steve 1 ( world )"), out);
        // A namespaced form is still matched by the name after the colon.
        assertTrue(s.type("Steve: /minecraft:tp x").contains(BLOCKED));
        assertTrue(s.type("Steve: /home").contains("Steve: Unknown command \"/home\""));
    }

    @Test
    void entriesBoundToWorldPlayerPermissionAndOp() throws Exception {
        TestServer s = TestServer.start();
        s.type("join Steve", "join Alex", "join Admin op", "cb add gamemode w:world_nether", "cb add kill player:Steve",
                "cb add fly perm:cb.fly", "cb add heal", "cb add feed op:false");
        assertFalse(s.type("Steve: /gamemode 1").contains(BLOCKED));
        // An entry bound to world_nether blocks only once the player has been moved into that
        // world.
        assertTrue(s.type("world Steve world_nether", "Steve: /gamemode 1").contains(BLOCKED));
        assertTrue(s.type("Steve: /kill").contains(BLOCKED));
        assertFalse(s.type("Alex: /kill").contains("Command blocked."));
        assertTrue(s.type("Steve: /fly").contains(BLOCKED));
        // Holding the entry's permission lets the command through.
        assertFalse(s.type("perm Steve cb.fly", "Steve: /fly").contains(BLOCKED));
        // Operators pass plain entries, and op:false takes that away.
        assertTrue(s.type("Admin: /heal").contains("Admin: Unknown command \"/heal\""));
        assertTrue(s.type("Admin: /feed").contains("Admin: §7[§4C§cBlocker§7]§4 Command blocked."));
    }

    @Test
    void sensitivityDecidesHowNamesMatch() throws Exception {
        // LOW matches only the exact name: give is blocked and giveall is not.
        TestServer s = TestServer.start("sensitivity: MEDIUM", "sensitivity: LOW");
        s.type("join Steve", "cb add give");
        assertTrue(s.type("Steve: /give Steve 1").contains(BLOCKED));
        assertFalse(s.type("Steve: /giveall").contains(BLOCKED));
        s.stop();
        s = TestServer.start();
        s.type("join Steve", "cb add give");
        // The default MEDIUM matches names that begin with the entry: giveall is blocked and
        // forgive is not.
        assertTrue(s.type("Steve: /giveall x").contains(BLOCKED));
        assertFalse(s.type("Steve: /forgive").contains(BLOCKED));
        s.stop();
        s = TestServer.start("sensitivity: MEDIUM", "sensitivity: HIGH");
        s.type("join Steve", "cb add give");
        // HIGH matches names that contain the entry: forgive is blocked and gift is not.
        assertTrue(s.type("Steve: /forgive").contains(BLOCKED));
        assertFalse(s.type("Steve: /gift").contains(BLOCKED));
    }

    @Test
    void whitelistRunsListedCommandsAndBlocksTheRest() throws Exception {
        TestServer s = TestServer.start("mode: Blacklist", "mode: Whitelist");
        s.type("join Steve", "join Alex", "cb add spawn", "cb add home player:Alex");
        // In whitelist mode listed commands pass, and an unlisted command is blocked before it
        // reaches the server.
        assertTrue(s.type("Steve: /spawn").contains("Steve: Unknown command \"/spawn\""));
        String out = s.type("Steve: /give Steve 1");
        assertTrue(out.contains(BLOCKED), out);
        assertFalse(out.contains("Unknown command"), out);
        assertTrue(s.type("Alex: /home").contains("Alex: Unknown command \"/home\""));
        // home is listed only for Alex, so it stays blocked for Steve.
        assertTrue(s.type("Steve: /home").contains(BLOCKED));
        assertTrue(s.type("Steve: /cb info").contains("Steve: §3     §nmode:§3 Whitelist"));
    }

    @Test
    void titlesReachThePlayerWithTheConfiguredTimes() throws Exception {
        // With in_seconds on, the times are multiplied by 20 ticks: 1, 3 and 2 seconds become 20,
        // 60 and 40 ticks.
        TestServer s = TestServer.start("in_seconds: false", "in_seconds: true", "fade_in: 20", "fade_in: 1", "stay: 60", "stay: 3",
                "fade_out: 20", "fade_out: 2");
        s.type("join Steve", "cb add give tit:&4Stop it sub:not here act:blocked");
        String out = s.type("Steve: /give");
        assertTrue(out.contains("Steve: [times] fadeIn 20, stay 60, fadeOut 40"), out);
        assertTrue(out.contains("Steve: [title] {\"text\": \"§4Stop it\"}"), out);
        assertTrue(out.contains("Steve: [subtitle] {\"text\": \"not here\"}"), out);
        assertTrue(out.contains("Steve: [actionbar] {\"text\": \"blocked\"}"), out);
    }

    @Test
    void replacementRunsInsteadAsThePlayer() throws Exception {
        TestServer s = TestServer.start();
        // The replacement runs as the player instead of the blocked command, so the player sees
        // the info output and no block message.
        s.type("join Steve", "cb add spawn rep:cb info");
        String out = s.type("Steve: /spawn");
        assertTrue(out.contains("Steve: §3     §nmode:§3 Blacklist"), out);
        assertFalse(out.contains("Unknown command"), out);
        assertFalse(out.contains("Command blocked."), out);
    }

    @Test
    void confirmationRunsTheCommandOrExpires() throws Exception {
        TestServer s = TestServer.start();
        s.type("join Steve", "cb add tp con:Really teleport?");
        String out = s.type("Steve: /tp Alex");
        assertTrue(out.contains("Steve: §7[§4C§cBlocker§7]§r §3Really teleport?"), out);
        assertTrue(out.contains("type /confirm within 30 seconds"), out);
        // Only one command may wait per player.
        assertTrue(s.type("Steve: /tp Alex").contains("a command already waits for your /confirm"));
        // /confirm runs the waiting command, which then reaches the server.
        assertTrue(s.type("Steve: /confirm").contains("Steve: Unknown command \"/tp\""));
        assertTrue(s.type("Steve: /confirm").contains("there is nothing to confirm"));
        s.type("Steve: /tp Alex");
        // The request lives 600 ticks, so it has not expired after 599 ticks and expires on the
        // next one.
        assertFalse(s.tick(20 * 30 - 1).contains("expired"));
        assertTrue(s.tick(1).contains("Steve: §7[§4C§cBlocker§7]§r §cyour confirmation request has expired!"));
        assertTrue(s.type("Steve: /confirm").contains("there is nothing to confirm"));
    }
}
