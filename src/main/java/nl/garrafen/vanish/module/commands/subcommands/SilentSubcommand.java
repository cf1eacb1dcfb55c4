/*
 * Lets a player turn their silent join preference on or off. The choice is written to
 * PlayerDataStore under the player's UUID and then confirmed to the player.
 */
package nl.garrafen.vanish.module.commands.subcommands;

import java.util.List;
import java.util.Locale;

import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.config.Message;
import nl.garrafen.vanish.module.config.Messages;
import nl.garrafen.vanish.module.storage.PlayerDataStore;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /vanish silent <on|off>} sets the sender's silent join preference,
 * stored through the {@link PlayerDataStore}.
 */
public final class SilentSubcommand implements Subcommand {

    private final Messages messages;
    private final PlayerDataStore playerData;

    /**
     * Creates the subcommand.
     *
     * @param messages   The message sender.
     * @param playerData The player data store.
     */
    public SilentSubcommand(final Messages messages, final PlayerDataStore playerData) {
        this.messages = messages;
        this.playerData = playerData;
    }

    @Override
    public String getName() {
        return "silent";
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        if (sender instanceof final Player player) {
            // A missing argument maps to an empty string, which matches no case, so /vanish silent
            // alone falls through to the usage message. Matching ignores case, so ON and True both
            // work.
            switch (args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "") {
                case "on", "true" -> this.setSilentJoin(player, true);
                case "off", "false" -> this.setSilentJoin(player, false);
                default -> this.messages.send(sender, Message.WRONG_ARGS, "{arg}", "{on:off}");
            }
        } else {
            // The console is refused before any argument is looked at, because the setting belongs
            // to the sending player.
            this.messages.send(sender, Message.NO_PLAYER);
        }
    }

    @Override
    public List<String> tabComplete(final CommandSender sender, final String[] args) {
        // Suggestions are offered only for the first argument, and VanishCommand then filters them
        // by the typed prefix.
        return args.length == 1 ? List.of("on", "off") : List.of();
    }

    private void setSilentJoin(final Player player, final boolean silent) {
        // The setting is keyed by UUID rather than name, so it stays with the account if the
        // player changes their name.
        this.playerData.setSilentJoin(player.getUniqueId(), silent);

        this.messages.send(player, silent
                ? Message.VANISH_SILENT_ENABLED
                : Message.VANISH_SILENT_DISABLED);
    }
}
