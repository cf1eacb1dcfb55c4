/*
 * Handles the tp subcommand. Only a player sender may use it, and the first argument must name an
 * online target. The sender is then moved to the target's location and told the target's display
 * name. Tab completion offers each online player's name, but only for the first argument.
 */
package nl.garrafen.vanish.module.commands.subcommands;

import java.util.List;

import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.config.Message;
import nl.garrafen.vanish.module.config.Messages;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /vanish tp <player>} teleports the sender to an online player.
 */
public final class TpSubcommand implements Subcommand {

    private final Messages messages;

    /**
     * Creates the subcommand.
     *
     * @param messages The message sender.
     */
    public TpSubcommand(final Messages messages) {
        this.messages = messages;
    }

    @Override
    public String getName() {
        return "tp";
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        // The console and other non-player senders cannot be teleported, so they get NO_PLAYER and
        // nothing else happens.
        if (!(sender instanceof final Player player)) {
            this.messages.send(sender, Message.NO_PLAYER);
            return;
        }
        if (args.length == 0) {
            this.messages.send(sender, Message.WRONG_ARGS, "{arg}", "/vanish tp <player>");
            return;
        }

        // An unknown or offline name gives null here, which leads to the PLAYER_NOT_ONLINE reply
        // instead of a teleport.
        final Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            this.messages.send(sender, Message.PLAYER_NOT_ONLINE);
            return;
        }
        player.teleport(target.getLocation());
        this.messages.send(sender, Message.TELEPORTED, "{player}", target.getDisplayName());
    }

    @Override
    public List<String> tabComplete(final CommandSender sender, final String[] args) {
        // Only the first argument is completed; any other position gets an empty list.
        if (args.length != 1) {
            return List.of();
        }
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
    }
}
