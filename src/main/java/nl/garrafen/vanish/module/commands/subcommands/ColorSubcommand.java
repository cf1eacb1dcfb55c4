package nl.garrafen.vanish.module.commands.subcommands;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.config.Message;
import nl.garrafen.vanish.module.config.Messages;
import nl.garrafen.vanish.module.config.VanishConfig;
import nl.garrafen.vanish.module.gui.ColorMenu;
import nl.garrafen.vanish.module.gui.MenuListener;

import org.bukkit.boss.BarColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /vanish color} opens the {@link ColorMenu}, or with a color name
 * (e.g. {@code /vanish color red}) sets it immediately. Changing the color
 * refreshes the live boss bar.
 */
public final class ColorSubcommand implements Subcommand {

    private final VanishConfig config;
    private final Messages messages;
    private final VanishManager vanishManager;
    private final MenuListener menus;

    /**
     * Creates the subcommand.
     *
     * @param config        The Config wrapper.
     * @param messages      The message sender.
     * @param vanishManager The vanish manager, refreshed on color change.
     * @param menus         The GUI listener used to open {@link ColorMenu}.
     */
    public ColorSubcommand(final VanishConfig config, final Messages messages, final VanishManager vanishManager, final MenuListener menus) {
        this.config = config;
        this.messages = messages;
        this.vanishManager = vanishManager;
        this.menus = menus;
    }

    @Override
    public String getName() {
        return "color";
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        if (args.length == 0) {

            if (sender instanceof final Player player) {
                // The menu opens on the current accent color and reports a pick through
                // applyColor, so the menu and the command take the same path.
                this.menus.open(player, new ColorMenu(this.config.getAccentColor(), this::applyColor));
            } else {
                this.messages.send(sender, Message.NO_PLAYER);
            }
            return;
        }

        final BarColor color;
        try {
            // Case-insensitive, so red, RED and Red all give BarColor.RED. Any other name throws
            // and is echoed back to the sender exactly as typed.
            color = BarColor.valueOf(args[0].toUpperCase(Locale.ROOT));
        } catch (final IllegalArgumentException e) {
            this.messages.send(sender, Message.NO_VALID_COLOR, "{color}", args[0]);
            return;
        }
        this.applyColor(sender, color);
    }

    @Override
    public List<String> tabComplete(final CommandSender sender, final String[] args) {
        if (args.length != 1) {
            return List.of();
        }
        // Suggests every lowercase enum name. The caller narrows them to the typed prefix.
        return Arrays.stream(BarColor.values())
                .map(color -> color.name().toLowerCase(Locale.ROOT))
                .toList();
    }

    private void applyColor(final CommandSender sender, final BarColor color) {
        // The color is stored before the boss bar refresh, so a refresh that reads it from config
        // sees the new value.
        this.config.setPluginColor(color);
        this.vanishManager.refreshBossBar();
        this.messages.send(sender, Message.PLUGIN_COLOR_CHANGED, "{color}", color.name());
    }
}
