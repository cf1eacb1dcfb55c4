package nl.garrafen.vanish.module.commands.subcommands;

import nl.garrafen.vanish.VanishPlugin;
import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.config.Message;
import nl.garrafen.vanish.module.config.Messages;

import org.bukkit.command.CommandSender;

/**
 * {@code /vanish reload} reloads the plugin via {@link VanishPlugin#reload()}
 * and logs who triggered the reload.
 */
public final class ReloadSubcommand implements Subcommand {

    private final VanishPlugin plugin;
    private final Messages messages;

    /**
     * Creates the subcommand.
     *
     * @param plugin   The plugin, which owns the reload lifecycle.
     * @param messages The message sender.
     */
    public ReloadSubcommand(final VanishPlugin plugin, final Messages messages) {
        this.plugin = plugin;
        this.messages = messages;
    }

    @Override
    public String getName() {
        return "reload";
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        // The confirmation and log line come after reload returns. If reload throws, neither is
        // sent.
        this.plugin.reload();

        this.messages.send(sender, Message.PLUGIN_RELOADED);
        this.plugin.getLogger().info("Configuration reloaded by " + sender.getName());
    }
}
