/*
 * Registers a /cbapi command that joins its arguments into one command line, asks CBlocker's API
 * whether that line is blocked for the sending player, and replies with the verdict and the
 * message for the reason.
 */
package example.cbapi;

import com.norvato.blocker.api.CBlockReason;
import com.norvato.blocker.api.CBlockerAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** /cbapi <command>: asks CBlocker whether the command is blocked for the player, and why. */
public final class CBlockerExample extends JavaPlugin {
    private CBlockerAPI api;

    @Override
    public void onEnable() {
        // The API handle is made here, so onCommand can only use it once the plugin is enabled.
        api = new CBlockerAPI(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders and an empty argument list get the usage text, and true is still
        // returned so Bukkit adds no usage line of its own.
        if (!(sender instanceof Player) || args.length == 0) {
            sender.sendMessage("Players use: /cbapi <command>");
            return true;
        }
        Player player = (Player) sender;
        // For /cbapi give Steve 1 the line is "give Steve 1", with no leading slash.
        String line = String.join(" ", args);
        CBlockReason reason = api.getBlockReason(player, line);
        sender.sendMessage("/" + line + (api.isBlocked(player, line) ? " is blocked: " : " is free: ") + api.getReasonMessage(reason));
        return true;
    }
}
