package com.norvato.blocker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Stream;

import org.bukkit.craftbukkit.v1_10_R1.CraftServer;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * The stand-in server in this JVM's working directory (target/server), with CBlocker loaded as the
 * server loads it; typed lines give back what they printed.
 */
public final class TestServer {
    public final CraftServer server;
    private int mark;

    private TestServer(CraftServer server) {
        this.server = server;
        this.mark = server.output().size();
    }

    /** Deletes ./plugins, writes config.yml from the bundled one with the (from, to) edits, and starts. */
    public static TestServer start(String... configEdits) throws Exception {
        reset();
        config(configEdits);
        return startWith(resource("/plugin.yml"));
    }

    /** Writes config.yml from the bundled one with the (from, to) edits. */
    public static void config(String... edits) throws IOException {
        String config = resource("/res/config.yml");
        for (int i = 0; i < edits.length; i += 2) config = config.replace(edits[i], edits[i + 1]);
        write("plugins/CommandBlocker/config.yml", config);
    }

    /** Starts without cleaning, with CBlocker's description and the other plug-ins' plugin.yml texts. */
    public static TestServer startWith(String description, String... otherPlugins) throws Exception {
        // The output stays in server.output(), so the build log is not flooded.
        CraftServer server = new CraftServer(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        server.loadPlugin(TestServer.class.getClassLoader(), description(description));
        for (String yml : otherPlugins) server.loadPlugin(TestServer.class.getClassLoader(), description(yml));
        server.enablePlugins();
        return new TestServer(server);
    }

    /** Runs console lines (see the README) and returns what was printed since the last call. */
    public String type(String... lines) {
        for (String line : lines) server.console(line);
        return since();
    }

    public String tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
        return since();
    }

    public String stop() {
        server.stop();
        return since();
    }

    private String since() {
        List<String> out = server.output();
        String s = String.join("\n", out.subList(mark, out.size()));
        mark = out.size();
        return s;
    }

    public static String resource(String name) {
        try (Scanner s = new Scanner(TestServer.class.getResourceAsStream(name), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    public static void write(String path, String text) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes commands.yml with the entries cmd1..cmdN named c1..cN. */
    public static void writeCommands(int count) throws IOException {
        StringBuilder commands = new StringBuilder("max: " + (count + 10) + "\n");
        for (int i = 1; i <= count; i++) commands.append("cmd").append(i).append(":\n  name: c").append(i).append('\n');
        write("plugins/CommandBlocker/commands.yml", commands.toString());
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void reset() throws IOException {
        File plugins = new File("plugins");
        if (!plugins.exists()) return;
        try (Stream<Path> files = Files.walk(plugins.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    private static PluginDescriptionFile description(String yml) {
        InputStream in = new ByteArrayInputStream(yml.getBytes(StandardCharsets.UTF_8));
        return new PluginDescriptionFile(in);
    }
}
