package nl.garrafen.vanish.integrations;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandException;
import org.bukkit.entity.Player;

/**
 * Integration with the Dynmap plugin.
 */
public final class DynmapHook {

    /**
     * Also used at enable time to decide whether a hook is created at all.
     */
    public static final String PLUGIN_NAME = "dynmap";

    private final Logger logger;

    public DynmapHook(Logger logger) {
        this.logger = logger;
    }

    /** Removes the player from the Dynmap live map. */
    public void hide(Player player) {
        // The player name is appended to a console command, so it runs with console permissions.
        this.dispatch("dynmap hide " + player.getName());
    }

    /** Restores the player on the Dynmap live map. */
    public void show(Player player) {
        this.dispatch("dynmap show " + player.getName());
    }

    /** Runs a Dynmap command only when Dynmap is actually enabled on the server. */
    private void dispatch(String command) {
        // Checked on every call because the hook outlives the enable-time check and Dynmap can be
        // disabled later.
        if (!Bukkit.getPluginManager().isPluginEnabled(PLUGIN_NAME)) {
            return;
        }
        try {
            // A failing Dynmap command is logged instead of propagating to the caller.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        } catch (CommandException e) {
            this.logger.log(Level.WARNING, "Dynmap command '" + command + "' failed.", e);
        }
    }
}
