package nl.garrafen.vanish.module.commands.subcommands;

import java.util.function.BiConsumer;

import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.config.Message;
import nl.garrafen.vanish.module.config.Messages;
import nl.garrafen.vanish.module.config.VanishConfig;
import nl.garrafen.vanish.module.gui.MenuListener;
import nl.garrafen.vanish.module.gui.PlayerListMenu;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /vanish gui} opens the player list GUI.
 */
public final class GuiSubcommand implements Subcommand {

    private final VanishConfig config;
    private final Messages messages;
    private final VanishManager vanishManager;
    private final MenuListener menus;
    /**
     * Passed through unchanged to every PlayerListMenu. This class never invokes it itself.
     */
    private final BiConsumer<Player, Player> toggleAction;

    /**
     * Creates the subcommand.
     *
     * @param config        The Config wrapper.
     * @param messages      The message sender.
     * @param vanishManager The vanish manager backing the player list.
     * @param menus         The GUI listener used to open the menu.
     * @param toggleAction  The action performed when a player is clicked in the GUI.
     */
    public GuiSubcommand(
            final VanishConfig config, final Messages messages, final VanishManager vanishManager,
            final MenuListener menus, final BiConsumer<Player, Player> toggleAction) {

        this.config = config;
        this.messages = messages;
        this.vanishManager = vanishManager;
        this.menus = menus;
        this.toggleAction = toggleAction;
    }

    @Override
    public String getName() {
        return "gui";
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        // The menu is an inventory view, so the console gets NO_PLAYER instead.
        if (sender instanceof final Player player) {
            // Each call builds a new menu, so no menu state carries over between invocations.
            this.menus.open(player, new PlayerListMenu(
                    this.menus, this.config, this.vanishManager, this.toggleAction, 1));
        } else {
            this.messages.send(sender, Message.NO_PLAYER);
        }
    }
}
