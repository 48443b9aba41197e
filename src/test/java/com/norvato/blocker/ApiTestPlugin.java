/*
 * Test plug-in that creates a CBlocker API handle when enabled and listens for the event raised
 * before a block: it cancels the event for tp and replaces the message for every other command.
 */
package com.norvato.blocker;

import com.norvato.blocker.api.CBlockerAPI;
import com.norvato.blocker.api.event.PreCommandBlockedEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Another plug-in that uses the API: it lets /tp through and rewords every other block. */
public final class ApiTestPlugin extends JavaPlugin implements Listener {
    /**
     * The descriptor is loaded next to CBlocker's own, and depend makes this plug-in enable after
     * CBlocker.
     */
    public static final String YML = "name: ApiTest\nversion: '1'\nmain: com.norvato.blocker.ApiTestPlugin\ndepend: [CBlocker]\n";
    CBlockerAPI api;

    @Override
    public void onEnable() {
        api = new CBlockerAPI(this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onBlock(PreCommandBlockedEvent e) {
        if (e.getCommand().name().equals("tp")) e.setCancelled(true);
        else e.setMessage("reworded by ApiTest");
    }
}
