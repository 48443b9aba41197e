/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A YAML file as nested sections, read and written in UTF-8; paths are dotted ("a.b.c"). */
public class YamlConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            System.err.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Object o = new Yaml().load(reader);
            if (o != null && !(o instanceof Map)) throw new InvalidConfigurationException("not a map of keys: " + file);
            root = section(o);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
    }

    /**
     * Unlike Bukkit, this save does not create missing parent folders first.
     */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }

    public boolean contains(String path) { return get(path) != null; }

    /** Any scalar as text; null for a section or a missing path. */
    public String getString(String path) {
        Object o = get(path);
        // Unlike Bukkit, which gives a section's toString, this gives null for a section.
        return o == null || o instanceof Map ? null : String.valueOf(o);
    }

    public String getString(String path, String def) {
        Object o = get(path);
        return o == null || o instanceof Map ? def : String.valueOf(o);
    }

    public boolean isString(String path) { return get(path) instanceof String; }

    public int getInt(String path) {
        Object o = get(path);
        if (o instanceof Number) return ((Number) o).intValue();
        // Unlike Bukkit, which gives 0 for any non-number, this also parses numeric text.
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String path) {
        Object o = get(path);
        // Unlike Bukkit, which gives false for any non-boolean, this parses text such as "true".
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public List<String> getStringList(String path) {
        Object o = get(path);
        List<String> list = new ArrayList<>();
        if (o instanceof List) {
            // Unlike Bukkit, which keeps only text and primitive values, this adds every element,
            // with null as "null".
            for (Object e : (List<?>) o) list.add(String.valueOf(e));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object o = get(path);
        if (!(o instanceof Map)) return null;
        Map<String, Object> map = (Map<String, Object>) o;
        return deep -> keys(map, "", deep);
    }

    /** Sets the value at the path, making the sections on the way; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = map.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new LinkedHashMap<String, Object>();
                map.put(keys[i], next);
            }
            map = (Map<String, Object>) next;
        }
        if (value == null) map.remove(keys[keys.length - 1]);
        else map.put(keys[keys.length - 1], value);
    }

    private Object get(String path) {
        Object o = root;
        for (String key : path.split("\\.")) {
            if (!(o instanceof Map)) return null;
            o = ((Map<?, ?>) o).get(key);
        }
        return o;
    }

    /** Copies a loaded map with its keys as text and nested maps as sections. */
    private static Map<String, Object> section(Object o) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (o == null) return map;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            map.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? section(e.getValue()) : e.getValue());
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> keys(Map<String, Object> map, String prefix, boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof Map) keys.addAll(keys((Map<String, Object>) e.getValue(), prefix + e.getKey() + ".", true));
        }
        // Unlike Bukkit, which returns a set the caller may change, this set is unmodifiable.
        return Collections.unmodifiableSet(keys);
    }
}
