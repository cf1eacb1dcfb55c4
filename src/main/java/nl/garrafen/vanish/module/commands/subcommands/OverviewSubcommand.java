/*
 * Builds three fixed chat overviews (help, permissions and placeholders) through static factories.
 * Each factory pairs a subcommand name with a title and a list of lines. On execute the lines go
 * to ChatPaginator along with the accent color, the requested page and the page size. One class
 * therefore serves all three subcommands, and the instances differ only in their data.
 */
package nl.garrafen.vanish.module.commands.subcommands;

import java.util.List;

import nl.garrafen.vanish.logic.utils.ChatPaginator;
import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.config.VanishConfig;

import org.bukkit.command.CommandSender;

/**
 * Shows a paginated overview in the chat. Used for {@code /vanish help},
 * {@code /vanish permissions}, and {@code /vanish placeholders}.
 */
public final class OverviewSubcommand implements Subcommand {

    /**
     * With seven lines per page, the 15 help lines fill pages of 7, 7 and 1. The 14 permission
     * lines fill two full pages, and the 7 placeholder lines fit on one.
     */
    private static final int LINES_PER_PAGE = 7;

    /**
     * The name serves both as the routing key in VanishCommand and as the suffix of the required
     * permission, so the help instance needs vanish.cmd.vanish.help.
     */
    private final String name;
    private final String title;
    private final List<String> lines;
    private final VanishConfig config;

    /**
     * The constructor is private, so instances come only from the three factories below.
     */
    private OverviewSubcommand(final String name, final String title, final List<String> lines, final VanishConfig config) {
        this.name = name;
        this.title = title;
        this.lines = lines;
        this.config = config;
    }

    /**
     * Creates the help overview covering the plugin's commands.
     *
     * @param config The Config wrapper.
     */
    public static OverviewSubcommand help(final VanishConfig config) {
        // Lines use ampersand color codes, the same form passed through ColorUtil.colorize
        // elsewhere. List.of makes the list immutable, so an overview's content cannot change
        // after creation.
        return new OverviewSubcommand("help", "Help", List.of(
                "&7- &f/vanish &8» &7Toggle vanish",
                "&7- &f/vanish <player> &8» &7Toggle others",
                "&7- &f/vanish gui &8» &7Player GUI",
                "&7- &f/vanish sound &8» &7Sound GUI",
                "&7- &f/vanish sound <on|off> &8» &7Enable/disable sound",
                "&7- &f/vanish silent <on|off> &8» &7Silent join",
                "&7- &f/vanish list &8» &7List vanished",
                "&7- &f/vanish join &8» &7Fake join",
                "&7- &f/vanish quit &8» &7Fake quit",
                "&7- &f/vanish tp <player> &8» &7Teleport",
                "&7- &f/vanish color &8» &7Color GUI",
                "&7- &f/vanish info &8» &7Plugin info",
                "&7- &f/vanish reload &8» &7Reload",
                "&7- &f/vanish permissions &8» &7Permissions list",
                "&7- &f/vanish placeholders &8» &7Placeholder list"), config);
    }

    /**
     * Creates the overview listing vanish-related permissions.
     *
     * @param config The Config wrapper.
     */
    public static OverviewSubcommand permissions(final VanishConfig config) {
        return new OverviewSubcommand("permissions", "Permissions", List.of(
                "&7- &fvanish.cmd.vanish &8» &7Use /vanish",
                "&7- &fvanish.cmd.vanish.others &8» &7Vanish others",
                "&7- &fvanish.cmd.vanish.gui &8» &7Open GUI",
                "&7- &fvanish.cmd.vanish.sound &8» &7Sound settings",
                "&7- &fvanish.cmd.vanish.silent &8» &7Silent join",
                "&7- &fvanish.cmd.vanish.list &8» &7List vanished",
                "&7- &fvanish.cmd.vanish.join &8» &7Fake join",
                "&7- &fvanish.cmd.vanish.quit &8» &7Fake quit",
                "&7- &fvanish.cmd.vanish.tp &8» &7Teleport",
                "&7- &fvanish.cmd.vanish.color &8» &7Color GUI",
                "&7- &fvanish.cmd.vanish.reload &8» &7Reload",
                "&7- &fvanish.see &8» &7See vanished",
                "&7- &fvanish.join &8» &7Auto-vanish",
                "&7- &fvanish.* &8» &7All perms"), config);
    }

    /**
     * Creates the overview listing the available placeholders.
     *
     * @param config The Config wrapper.
     */
    public static OverviewSubcommand placeholders(final VanishConfig config) {
        return new OverviewSubcommand("placeholders", "Placeholders", List.of(
                "&7- &f%vanish_isvanished% &8» &7true/false",
                "&7- &f%vanish_status% &8» &7Vanished/Visible",
                "&7- &f%vanish_count% &8» &7Vanished count",
                "&7- &f%vanish_cansee% &8» &7Can see vanished",
                "&7- &f%vanish_total_online% &8» &7Visible online",
                "&7- &f%vanish_color% &8» &7Plugin color",
                "&7- &f%vanish_silent% &8» &7Silent join"), config);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        // The arguments after the subcommand name are parsed for the page number. The full command
        // string is passed to the paginator along with the page size; for the help instance that
        // string is /vanish help.
        ChatPaginator.send(sender, this.config.getAccentColor(), this.title, this.lines,
                ChatPaginator.parsePage(args), LINES_PER_PAGE, "/vanish " + this.name);
    }
}
