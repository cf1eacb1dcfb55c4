package nl.garrafen.vanish.module.commands.subcommands;

import java.util.List;
import java.util.Locale;

import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.config.Message;
import nl.garrafen.vanish.module.config.Messages;
import nl.garrafen.vanish.module.config.VanishConfig;
import nl.garrafen.vanish.module.gui.MenuListener;
import nl.garrafen.vanish.module.gui.SoundMenu;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /vanish sound} opens the {@link SoundMenu}, or with an {@code on}/{@code off} argument
 * enables or disables the vanish sound globally.
 */
public final class SoundSubcommand implements Subcommand {

    private final VanishConfig config;
    private final Messages messages;
    private final MenuListener menus;

    /**
     * Creates the subcommand.
     *
     * @param config   The Config wrapper.
     * @param messages The message sender.
     * @param menus    The GUI listener used to open {@link SoundMenu}.
     */
    public SoundSubcommand(final VanishConfig config, final Messages messages, final MenuListener menus) {
        this.config = config;
        this.messages = messages;
        this.menus = menus;
    }

    @Override
    public String getName() {
        return "sound";
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        // With an argument the setting changes even from the console. Only the menu path needs a
        // player.
        if (args.length > 0) {
            switch (args[0].toLowerCase(Locale.ROOT)) {
                case "on", "true" -> this.setSoundEnabled(sender, true);
                case "off", "false" -> this.setSoundEnabled(sender, false);
                // An unknown argument prints usage and does not open the menu.
                default -> this.messages.send(sender, Message.WRONG_ARGS, "{arg}", "{on:off}");
            }
            return;
        }

        // Without arguments, open the sound GUI.
        if (sender instanceof final Player player) {
            this.menus.open(player, new SoundMenu(this.menus, this.config, 1));
        } else {
            this.messages.send(sender, Message.NO_PLAYER);
        }
    }

    @Override
    public List<String> tabComplete(final CommandSender sender, final String[] args) {
        return args.length == 1 ? List.of("on", "off") : List.of();
    }

    private void setSoundEnabled(final CommandSender sender, final boolean enabled) {
        // This is the same setting VanishCommand checks before playing the vanish sound, so it
        // applies to every player who vanishes.
        this.config.setSoundEnabled(enabled);

        this.messages.send(sender, enabled
                ? Message.VANISH_SOUND_ENABLED
                : Message.VANISH_SOUND_DISABLED);
    }
}
