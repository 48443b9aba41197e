/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The parts of a plugin.yml that the stand-in server reads. */
public final class PluginDescriptionFile {
    private final Map<String, Object> yml;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Object o = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        // A document that is not a map, or lacks name, version or main, is accepted here and those
        // getters return "null"; Bukkit throws InvalidDescriptionException instead.
        yml = o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    public String getName() { return String.valueOf(yml.get("name")); }

    public String getVersion() { return String.valueOf(yml.get("version")); }

    public String getMain() { return String.valueOf(yml.get("main")); }

    /** "author" and "authors" together, as a server reads them. */
    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yml.get("author") != null) authors.add(String.valueOf(yml.get("author")));
        authors.addAll(list("authors"));
        return authors;
    }

    public List<String> getDepend() { return list("depend"); }

    public List<String> getSoftDepend() { return list("softdepend"); }

    /** Command name to its settings (aliases, ...). */
    public Map<String, Map<String, Object>> getCommands() { return map("commands"); }

    /** Permission name to its settings (default, children). */
    public Map<String, Map<String, Object>> getPermissions() { return map("permissions"); }

    @SuppressWarnings("unchecked")
    private List<String> list(String key) {
        Object o = yml.get(key);
        if (o == null) return Collections.emptyList();
        if (!(o instanceof List)) return Collections.singletonList(String.valueOf(o));
        List<String> l = new ArrayList<>();
        for (Object e : (List<Object>) o) l.add(String.valueOf(e));
        return l;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> map(String key) {
        Map<String, Map<String, Object>> m = new LinkedHashMap<>();
        Object o = yml.get(key);
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                m.put(e.getKey(), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<String, Object>());
            }
        }
        return m;
    }
}
