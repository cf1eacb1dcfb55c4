package nl.garrafen.vanish.module.commands;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * A single subcommand of {@link VanishCommand} (e.g. {@code /vanish gui}).
 * <p>
 * Subcommands are routed by the name returned from {@link #getName()}.
 */
public interface Subcommand {

    /**
     * @return The subcommand name as typed after the root command, without the leading slash.
     */
    String getName();

    /**
     * Executes the subcommand.
     *
     * @param sender The command sender, may be the console.
     * @param args   The arguments following the subcommand name.
     */
    void execute(CommandSender sender, String[] args);

    /**
     * Provides tab-completion suggestions for the subcommand.
     *
     * @param sender The command sender.
     * @param args   The arguments following the subcommand name.
     * @return The suggestions, filtering is applied by the caller.
     */
    default List<String> tabComplete(final CommandSender sender, final String[] args) {
        // Subcommands with nothing to complete get an immutable empty list. VanishCommand only
        // reads it through copyPartialMatches, so it is never modified.
        return List.of();
    }
}
