package com.norvato.blocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvato.blocker.util.CBConfiguration;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Start, description check, old data, save on stop, language. */
class StartTest {

    @Test
    void startCreatesFilesPrintsBannerAndRegisters() throws Exception {
        TestServer.reset();
        TestServer s = TestServer.startWith(TestServer.resource("/plugin.yml"));
        // Joined from all output since the server was made, so it holds the start-up banner, which
        // type() would skip.
        String banner = String.join("\n", s.server.output());
        // The start writes the config, the commands file and both language files, and makes the
        // log folder.
        for (String f : new String[] { "config.yml", "commands.yml", "lang/lang_en.yml", "lang/lang_de.yml", "logs" }) {
            assertTrue(new File("plugins/CommandBlocker/" + f).exists(), f);
        }
        // A fresh commands file has no entries, so the count reads 0.
        assertTrue(banner.contains("§a0§2 blocked commands loaded."), banner);
        assertTrue(banner.contains("§9mode: §bBlacklist"), banner);
        assertTrue(banner.contains("§2modules registered."), banner);
        // type() returns only what these lines printed, and each reply is prefixed by the name of
        // the player who received it.
        String help = s.type("join Steve", "Steve: /cb help");
        assertTrue(help.contains("Steve: §6||§3 /cb help --> shows this help"), help);
        s.stop();

        // Without a folder to write in, the start goes on with the default settings.
        TestServer.reset();
        // A file named plugins in the working directory keeps the plug-in folder from being made.
        TestServer.write("./plugins", "not a folder");
        s = TestServer.startWith(TestServer.resource("/plugin.yml"));
        assertTrue(String.join("\n", s.server.output()).contains("§9mode: §bBlacklist"));
    }

    @Test
    void changedDescriptionStopsTheStart() throws Exception {
        TestServer.reset();
        // Changing only the author in the description is enough for the plug-in to refuse to
        // register its modules.
        TestServer s = TestServer.startWith(TestServer.resource("/plugin.yml").replace("author: Kovrin", "author: Someone"));
        String out = String.join("\n", s.server.output());
        assertTrue(out.contains("§cCBlocker has been modified!"), out);
        assertFalse(out.contains("modules registered"), out);
        String typed = s.type("join Steve", "Steve: /cb help");
        // No help entries are printed, so the commands were not set up.
        assertFalse(typed.contains("/cb info -->"), typed);
    }

    @Test
    void oldDataIsConverted() throws Exception {
        TestServer.reset();
        // The old layout uses German keys (welt, spieler) and short ones (perm, ignoreOp). The
        // asserts below show each one mapped to its new key, names lower-cased, and whitelist:
        // true turned into mode Whitelist.
        TestServer.write("plugins/CMDBlocker/config.yml", "blockedCMDs: 3\n"
                + "cmd1:\n  name: Give\n  welt: world_nether\n  spieler: Steve\n  ignoreOp: false\n"
                + "cmd2:\n  name: tp\n  perm: my.tp\n"
                + "cmd3:\n  name: fly\n  welt: skyblock\n"
                + "block_message: '&7[&4Old&7]&4 it''s blocked'\nwhitelist: true\nlanguage: de\n");
        TestServer s = TestServer.startWith(TestServer.resource("/plugin.yml"));
        // The conversion notice prints only after the server ticks, not during the start.
        String notice = s.tick(3);
        assertTrue(notice.contains("data convert; to finish convert, restart/reload the server"), notice);
        assertFalse(new File("plugins/CMDBlocker").exists());
        String config = TestServer.read("plugins/CommandBlocker/config.yml");
        assertTrue(config.contains("\nmode: Whitelist\n"), config);
        assertTrue(config.contains("\nlanguage: de\n"), config);
        assertTrue(config.contains("\nmessage: '&7[&4Old&7]&4 it''s blocked'\n"), config);
        CBConfiguration commands = new CBConfiguration(new File("plugins/CommandBlocker/commands.yml"));
        assertEquals("give", commands.getString("cmd1.name"));
        assertEquals("world_nether", commands.getString("cmd1.world"));
        assertEquals("Steve", commands.getString("cmd1.player"));
        // The boolean false comes back as text through getString.
        assertEquals("false", commands.getString("cmd1.op_override"));
        assertEquals("my.tp", commands.getString("cmd2.permission"));
        // A world that is not loaded cannot be bound, so the entry applies everywhere.
        assertEquals("fly", commands.getString("cmd3.name"));
        assertFalse(commands.contains("cmd3.world"));
        s.stop();
        // Starting again without reset loads the converted files. In whitelist mode the unlisted
        // /spawn is blocked with the old message, and the help is in German.
        s = TestServer.startWith(TestServer.resource("/plugin.yml"));
        String typed = s.type("join Steve", "Steve: /spawn", "Steve: /cb help");
        // The &-codes become section signs and the doubled quote becomes a single one.
        assertTrue(typed.contains("Steve: §7[§4Old§7]§4 it's blocked"), typed);
        assertTrue(typed.contains("/cb help --> zeigt diese Hilfe"), typed);
        s.stop();

        // Old data that cannot be read stays, and the plug-in turns itself off.
        TestServer.reset();
        // A count that is not a number cannot be converted.
        TestServer.write("plugins/CMDBlocker/config.yml", "blockedCMDs: two\n");
        s = TestServer.startWith(TestServer.resource("/plugin.yml"));
        assertTrue(String.join("\n", s.server.output()).contains("§cheavy error!"));
        // The old file is kept after the failure.
        assertTrue(new File("plugins/CMDBlocker/config.yml").exists());
    }

    @Test
    void stopSavesRenumberedCommandsAndTheLog() throws Exception {
        TestServer s = TestServer.start();
        // Removing give leaves tp as the only entry, and Steve's /tp x is then blocked and logged.
        s.type("join Steve", "cb add give", "cb add tp", "cb remove give", "Steve: /tp x");
        s.stop();
        String commands = TestServer.read("plugins/CommandBlocker/commands.yml");
        assertTrue(commands.startsWith("#maximum of commands;\n#you can change it"), commands);
        CBConfiguration saved = new CBConfiguration(new File("plugins/CommandBlocker/commands.yml"));
        // The stop renumbers the entries, so tp moves from cmd2 to cmd1 and cmd2 is gone.
        assertEquals("tp", saved.getString("cmd1.name"));
        assertFalse(saved.contains("cmd2"));
        File[] logs = new File("plugins/CommandBlocker/logs").listFiles();
        // start() cleared the plugins folder, so this run wrote exactly one log file.
        assertEquals(1, logs.length);
        String log = TestServer.read(logs[0].getPath());
        // A log entry names the player by UUID and gives the command without its slash.
        assertTrue(log.contains("[CMD]    blocked : {player:" + s.server.getPlayer("Steve").getUniqueId() + "; world:\"world\"; cmd:\"tp x\"}"), log);
    }

    @Test
    void germanTexts() throws Exception {
        TestServer s = TestServer.start("language: en", "language: de");
        String help = s.type("join Steve", "Steve: /cb help", "Steve: /cb check spawn");
        assertTrue(help.contains("/cb help --> zeigt diese Hilfe"), help);
        // The check reply is in German too.
        assertTrue(help.contains("§6|| §averfügbar"), help);
    }

    @Test
    void unknownLanguageFallsBackToEnglishAndMissingKeysShowAPlaceholder() throws Exception {
        // There is no bundled French file, so English is used.
        TestServer s = TestServer.start("language: en", "language: fr");
        assertTrue(s.type("join Steve", "Steve: /cb help").contains("/cb help --> shows this help"));
        s.stop();
        TestServer.reset();
        // A custom language file with a single key: each key it lacks prints missing_message
        // instead.
        TestServer.write("plugins/CommandBlocker/lang/lang_xx.yml", "help_help: 'nur Hilfe'\n");
        TestServer.config("language: en", "language: xx");
        s = TestServer.startWith(TestServer.resource("/plugin.yml"));
        String help = s.type("join Steve", "Steve: /cb help");
        assertTrue(help.contains("/cb help --> nur Hilfe"), help);
        assertTrue(help.contains("/cb info --> missing_message"), help);
        s.stop();

        // A language file that cannot be read leaves the texts empty.
        TestServer.write("plugins/CommandBlocker/lang/lang_xx.yml", "help_help: [broken\n");
        // There is no reset here, so the broken file written above is what gets read.
        s = TestServer.startWith(TestServer.resource("/plugin.yml"));
        help = s.type("join Steve", "Steve: /cb help");
        // The entry ends right after the arrow, with no text.
        assertTrue(help.contains("Steve: §6||§3 /cb help --> \n"), help);
    }

    @Test
    void configurationKeepsUmlautsThroughSaveAndLoad() throws Exception {
        TestServer.reset();
        // reset removed plugins, so the folder is made again before saving into it.
        new File("plugins").mkdirs();
        CBConfiguration c = new CBConfiguration();
        c.set("a.b", "Bär Öl über Maß");
        c.save(new File("plugins/umlaut.yml"));
        // On disk the umlaut is stored as a tag, and loading turns it back.
        assertTrue(TestServer.read("plugins/umlaut.yml").contains("B<a>r"));
        assertEquals("Bär Öl über Maß", new CBConfiguration(new File("plugins/umlaut.yml")).getString("a.b"));
    }
}
