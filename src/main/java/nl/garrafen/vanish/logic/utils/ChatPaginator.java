package nl.garrafen.vanish.logic.utils;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Sends a list of chat lines one page at a time, with a header and a hint for the next page.
 */
public final class ChatPaginator {

    private ChatPaginator() {
    }

    /**
     * Reads the page number from the first argument.
     *
     * @param args The command arguments, e.g. [2] for /vanish help 2.
     * @return The number given, or 1 when there is none or it is not a number.
     */
    public static int parsePage(String[] args) {
        if (args.length == 0) {
            return 1;
        }
        try {
            return Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Sends one page. A page past the end shows the last page, and one below 1 the first.
     *
     * @param sender       The receiver.
     * @param accent       The accent colour of the header.
     * @param title        The title shown in the header.
     * @param lines        Every line, with &amp; colour codes.
     * @param page         The requested page, counted from 1.
     * @param linesPerPage The number of lines on a page.
     * @param command      The command that shows a page, e.g. "/vanish help".
     */
    public static void send(CommandSender sender, ChatColor accent, String title, List<String> lines, int page,
                            int linesPerPage, String command) {
        int pages = Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
        int shown = Math.min(Math.max(page, 1), pages);

        sender.sendMessage(ChatColor.DARK_GRAY + "<--------- " + accent + ChatColor.BOLD + title + ChatColor.RESET
                + ChatColor.DARK_GRAY + " (" + accent + shown + "/" + pages + ChatColor.DARK_GRAY + ") --------->");
        int end = Math.min(shown * linesPerPage, lines.size());
        for (String line : lines.subList((shown - 1) * linesPerPage, end)) {
            sender.sendMessage(ColorUtil.colorize(line));
        }
        if (shown < pages) {
            sender.sendMessage(ColorUtil.colorize("&7Type &f" + command + " " + (shown + 1) + " &7for the next page."));
        }
    }
}
