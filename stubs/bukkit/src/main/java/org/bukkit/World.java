/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class World {
    private final String name;
    private final UUID id;

    public World(String name) {
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }

    public UUID getUID() { return id; }
}
