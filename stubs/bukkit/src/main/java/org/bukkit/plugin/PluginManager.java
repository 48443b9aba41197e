/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Holds the loaded plug-ins and runs their listeners by priority. */
public final class PluginManager {
    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler settings;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.settings = method.getAnnotation(EventHandler.class);
        }
    }

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void addPlugin(JavaPlugin plugin) { plugins.add(plugin); }

    public List<JavaPlugin> getPlugins() { return plugins; }

    public Plugin getPlugin(String name) {
        for (JavaPlugin p : plugins) {
            if (p.getName().equals(name)) return p;
        }
        return null;
    }

    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && ((JavaPlugin) p).isEnabled();
    }

    /**
     * Unlike Bukkit, no PluginEnableEvent is fired here.
     */
    public void enablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) return;
        plugin.setEnabled(true);
        plugin.onEnable();
    }

    /** Calls onDisable and drops the plug-in's listeners. */
    public void disablePlugin(Plugin plugin) {
        // Bukkit also cancels the plug-in's scheduled tasks and fires PluginDisableEvent; this
        // stub does neither.
        JavaPlugin p = (JavaPlugin) plugin;
        if (!p.isEnabled()) return;
        p.setEnabled(false);
        p.onDisable();
        handlers.removeIf(h -> h.plugin == plugin);
    }

    /**
     * Bukkit throws if the plug-in is not enabled and also registers private handler methods; this
     * stub has no check, and getMethods finds only public ones.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.getAnnotation(EventHandler.class) != null && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, m));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.settings.priority()));
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.settings.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
