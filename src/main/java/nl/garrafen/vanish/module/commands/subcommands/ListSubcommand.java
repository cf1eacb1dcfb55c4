/*
 * Prints how many online players are vanished, followed by one line per vanished player; any
 * sender may use it.
 */
package nl.garrafen.vanish.module.commands.subcommands;

import java.util.List;

import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.models.VanishPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * {@code /vanish list} prints a summary of the vanished players to the sender.
 */
public final class ListSubcommand implements Subcommand {

    private final VanishManager vanishManager;

    /**
     * Creates the subcommand.
     *
     * @param vanishManager The vanish manager.
     */
    public ListSubcommand(final VanishManager vanishManager) {
        this.vanishManager = vanishManager;
    }

    @Override
    public String getName() {
        return "list";
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        final List<VanishPlayer> vanished = this.vanishManager.getVanishedPlayers();

        // The total counts every online player, vanished ones included, so 2 vanished among 10
        // online reads "There are 2 of 10 players in vanish". The line ends in a colon when names
        // follow and in a period when the list is empty.
        final String summary = "There are " + vanished.size() + " of " + Bukkit.getOnlinePlayers().size() + " players in vanish";
        sender.sendMessage(ChatColor.WHITE + summary + (vanished.isEmpty() ? "." : ":"));

        for (final VanishPlayer vanishPlayer : vanished) {
            // Players holding vanish.* are shown in green and all others in gray.
            final ChatColor color = vanishPlayer.hasPermission("vanish.*") ? ChatColor.GREEN : ChatColor.GRAY;
            sender.sendMessage(ChatColor.WHITE + "- " + color + vanishPlayer.getDisplayName());
        }
    }
}
