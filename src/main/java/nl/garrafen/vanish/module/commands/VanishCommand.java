package nl.garrafen.vanish.module.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.config.Message;
import nl.garrafen.vanish.module.config.Messages;
import nl.garrafen.vanish.module.config.VanishConfig;
import nl.garrafen.vanish.module.models.VanishPlayer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/**
 * The root {@code /vanish} command. It dispatches to registered
 * {@link Subcommand} implementations, toggles vanish for self or another
 * player, and supports tab completion for subcommands and their arguments.
 */
public final class VanishCommand implements TabExecutor {

    /** Shared permission prefix from which each subcommand derives its permission as {@code <prefix><name>}. */
    private static final String SUBCOMMAND_PERMISSION_PREFIX = "vanish.cmd.vanish.";

    private final VanishConfig config;
    private final Messages messages;
    private final VanishManager vanishManager;

    /**
     * Keyed by the exact name from getName(). Lookups lowercase the typed argument, so a name with
     * uppercase letters can never be reached. Insertion order sets the order of tab suggestions.
     */
    private final Map<String, Subcommand> subcommands = new LinkedHashMap<>();

    /**
     * Creates the root command handler.
     *
     * @param config        The Config wrapper.
     * @param messages      The message sender.
     * @param vanishManager The vanish manager.
     */
    public VanishCommand(final VanishConfig config, final Messages messages, final VanishManager vanishManager) {
        this.config = config;
        this.messages = messages;
        this.vanishManager = vanishManager;
    }

    /**
     * Registers a subcommand, keyed by its {@link Subcommand#getName() name}.
     *
     * @param subcommand The subcommand to register.
     */
    public void register(final Subcommand subcommand) {
        // Registering a second subcommand under the same name replaces the first, and the entry
        // keeps its original position in the iteration order.
        this.subcommands.put(subcommand.getName(), subcommand);
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        if (args.length == 0) {
            // /vanish without arguments toggles the sender themselves.
            if (sender instanceof final Player player) {
                this.toggleSelf(player);
            } else {
                this.messages.send(sender, Message.NO_PLAYER);
            }
            return true;
        }

        // Subcommand names take precedence over player names, so a player named "list" cannot be
        // toggled with /vanish list.
        final Subcommand subcommand = this.subcommands.get(args[0].toLowerCase(Locale.ROOT));
        if (subcommand != null) {
            if (sender.hasPermission(permissionOf(subcommand))) {
                // The subcommand only sees the arguments after its name, e.g. /vanish color red
                // passes [red].
                subcommand.execute(sender, Arrays.copyOfRange(args, 1, args.length));
            } else {
                this.messages.send(sender, Message.NO_PERMISSION);
            }
            return true;
        }

        // Any other first argument is treated as the name of a player to vanish/unvanish.
        final Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            this.messages.send(sender, Message.PLAYER_NOT_ONLINE);
        } else {
            this.toggleOther(sender, target);
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias, final String[] args) {
        // The first argument completes only subcommand names the sender may use. Player names are
        // never suggested.
        if (args.length == 1) {
            final List<String> names = this.subcommands.values().stream()
                    .filter(subcommand -> sender.hasPermission(permissionOf(subcommand)))
                    .map(Subcommand::getName)
                    .toList();
            return StringUtil.copyPartialMatches(args[0], names, new ArrayList<>());
        }

        // Delegate completion of a subcommand's own arguments when the sender may use it.
        final Subcommand subcommand = this.subcommands.get(args[0].toLowerCase(Locale.ROOT));
        if (subcommand != null && sender.hasPermission(permissionOf(subcommand))) {
            final List<String> candidates = subcommand.tabComplete(sender, Arrays.copyOfRange(args, 1, args.length));
            // Suggestions are narrowed against the last typed argument, which is the one being
            // completed.
            return StringUtil.copyPartialMatches(args[args.length - 1], candidates, new ArrayList<>());
        }
        return List.of();
    }

    /**
     * Toggles vanish for the given target on behalf of {@code sender}.
     *
     * @param sender The sender, who needs the others permission and receives the confirmation.
     * @param target The player to toggle.
     */
    public void toggleOther(final CommandSender sender, final Player target) {
        // This is the fixed node vanish.cmd.vanish.others. No registered subcommand has this name.
        if (!sender.hasPermission(SUBCOMMAND_PERMISSION_PREFIX + "others")) {
            this.messages.send(sender, Message.NO_PERMISSION);
            return;
        }
        final VanishPlayer vanishPlayer = this.vanishManager.getPlayer(target);
        final boolean vanish = !vanishPlayer.isVanished();
        // The confirmation goes out before the state changes, and only to the sender. The target
        // gets nothing from this method.
        final Message confirmation = vanish ? Message.VANISH_SUCCESS : Message.VISIBLE_SUCCESS;
        this.messages.send(sender, confirmation, "{player}", target.getDisplayName());

        this.setVanished(vanishPlayer, vanish);
    }

    /**
     * Toggles the sender with no permission check in this class.
     */
    private void toggleSelf(final Player player) {
        final VanishPlayer vanishPlayer = this.vanishManager.getPlayer(player);

        this.setVanished(vanishPlayer, !vanishPlayer.isVanished());
    }

    private void setVanished(final VanishPlayer vanishPlayer, final boolean vanish) {
        if (!vanish) {
            this.vanishManager.unvanish(vanishPlayer, false);
            return;
        }

        this.vanishManager.vanish(vanishPlayer, false);
        // The sound plays only when vanishing, only to the vanished player, at volume 1 and pitch
        // 1.
        if (this.config.isSoundEnabled()) {
            final Player player = vanishPlayer.getPlayer();
            player.playSound(player.getLocation(), this.config.getSound(), 1, 1);
        }
    }

    /**
     * For example, the gui subcommand requires vanish.cmd.vanish.gui.
     */
    private static String permissionOf(final Subcommand subcommand) {
        return SUBCOMMAND_PERMISSION_PREFIX + subcommand.getName();
    }
}
