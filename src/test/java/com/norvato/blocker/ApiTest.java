/*
 * Tests the API offered to other plug-ins through ApiTestPlugin, which is loaded beside CBlocker,
 * and tests the metrics submission and the update check by pointing their system properties at a
 * local HTTP server. Config flags grant the write and reload rights, and listeners receive the
 * pre-block event only when enableEvents is on.
 */
package com.norvato.blocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvato.blocker.api.AccessDeniedException;
import com.norvato.blocker.api.CBlockReason;
import com.norvato.blocker.api.CBlockerAPI;
import com.norvato.blocker.api.CCommand;
import com.norvato.blocker.api.Mode;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The API for other plug-ins, metrics and the update check. */
class ApiTest {
    /**
     * The local HTTP server of the current test; it is stopped after each test so its port is
     * freed.
     */
    private HttpServer http;

    @AfterEach
    void stopHttp() {
        if (http != null) http.stop(0);
    }

    /**
     * Resets the test files, writes the config with the given edit pairs, and then starts CBlocker
     * together with the API plug-in.
     */
    private static TestServer startWithApiPlugin(String... configEdits) throws Exception {
        TestServer.reset();
        TestServer.config(configEdits);
        return startWithApiPluginHere();
    }

    /**
     * Starts without a reset, so files written before the call are kept.
     */
    private static TestServer startWithApiPluginHere() throws Exception {
        return TestServer.startWith(TestServer.resource("/plugin.yml"), ApiTestPlugin.YML);
    }

    private static CBlockerAPI api(TestServer s) {
        // The handle that the test plug-in made in its onEnable.
        return ((ApiTestPlugin) s.server.getPluginManager().getPlugin("ApiTest")).api;
    }

    private static CCommand command(String name) {
        // Builds an entry that has only a name and a true flag, with every other field null.
        return CCommand.getInstance(name, null, null, null, null, true, null, null, null, null, null, null);
    }

    @Test
    void pluginReadsAndMayWriteOnlyWhenAllowed() throws Exception {
        TestServer s = startWithApiPlugin();
        s.type("join Steve", "cb add give");
        Player steve = s.server.getPlayer("Steve");
        CBlockerAPI api = api(s);
        assertTrue(api.isEnabled());
        // A second handle made later for the same plug-in reports false here, unlike the one made
        // in onEnable.
        assertFalse(new CBlockerAPI(s.server.getPluginManager().getPlugin("ApiTest")).isEnabled());
        assertTrue(api.isBlocked(steve, "give"));
        assertEquals(CBlockReason.BLOCKED, api.getBlockReason(steve, "give"));
        assertEquals("blocked on this server", api.getReasonMessage(CBlockReason.BLOCKED));
        assertEquals(Mode.Blacklist, api.getMode());
        assertEquals("3.0.0.1", api.getCBlockerVersion().toString());
        // With the default config, the write and reload calls throw instead of returning false.
        assertThrows(AccessDeniedException.class, () -> api.addRuntimeBlocked(command("fly")));
        assertThrows(AccessDeniedException.class, api::reloadCBlocker);
        assertFalse(command("fly").equals(command("heal")));
        s.stop();

        // Loaded entries hold the numbers 1 to 20; added ones must not take them.
        TestServer.writeCommands(20);
        // Both edit pairs turn the write and reload rights on.
        TestServer.config("allowWrite: false", "allowWrite: true", "allowReload: false", "allowReload: true");
        s = startWithApiPluginHere();
        s.type("join Steve");
        assertTrue(api(s).addRuntimeBlocked(command("fly")));
        assertTrue(api(s).addRuntimeBlocked(command("heal")));
        // An entry added through the API blocks at once.
        assertTrue(s.type("Steve: /heal").contains("Command blocked."));
        assertTrue(api(s).reloadConfig());
        // A malformed YAML file makes reloadConfig return false rather than throw.
        TestServer.write("plugins/CommandBlocker/config.yml", "mode: [Whitelist\n");
        assertFalse(api(s).reloadConfig());
    }

    @Test
    void listenersCancelOrChangeABlock() throws Exception {
        TestServer s = startWithApiPlugin("enableEvents: false", "enableEvents: true");
        s.type("join Steve", "cb add give", "cb add tp");
        // The listener rewords the block for give and cancels it for tp, so /tp reaches the server
        // as an unknown command.
        assertTrue(s.type("Steve: /give").contains("Steve: reworded by ApiTest"));
        assertTrue(s.type("Steve: /tp").contains("Steve: Unknown command \"/tp\""));
    }

    /** A local address answering each request with the text and handing its body on. */
    private String serve(String answer, BlockingQueue<String> bodies) throws Exception {
        // Port 0 lets the system choose a free port, and the URL returned below is built from that
        // port.
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // Reads the request body byte by byte until read returns -1.
                for (int b; (b = in.read()) != -1;) body.write(b);
            }
            bodies.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // Sending the exact length lets the client read the whole answer and stop.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(out);
            }
        });
        http.start();
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    @Test
    void metricsSubmitVersionModeAndApiUsage() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // The property must be set before the server starts.
        System.setProperty("cblocker.metrics.url", serve("OK", bodies) + "stats");
        TestServer s = startWithApiPlugin("metrics: false", "metrics: true");
        assertTrue(String.join("\n", s.server.output()).contains("§2metrics started."));
        // Waits up to a minute for the first submission, which the timer sends at once.
        String body = bodies.poll(60, TimeUnit.SECONDS);
        assertTrue(body.contains("\"version\":\"3.0.0.1\""), body);
        assertTrue(body.contains("\"Modes\":{\"Blacklist\":1}"), body);
        assertTrue(body.contains("\"API Usage\":{\"API Usage\":0}"), body);
    }

    @Test
    void newerPublishedVersionIsAnnounced() throws Exception {
        System.setProperty("cblocker.update.url", serve("3.0.0.2", new LinkedBlockingQueue<>()) + "version");
        TestServer s = startWithApiPlugin();
        assertTrue(String.join("\n", s.server.output()).contains(" §aVersion §93.0.0.2§a is available on spigotmc.org! Update now:"));
        assertTrue(s.type("cb info").contains("§a§l    Update available!"));
        assertTrue(api(s).hasNewUpdate());
    }
}
