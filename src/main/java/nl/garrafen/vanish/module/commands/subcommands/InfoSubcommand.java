/*
 * Reports plugin details to the sender. The constructor resolves a version and a build stamp once
 * from a bundled properties resource. Execute then prints them as colored chat lines with a
 * clickable website line for players, or as plain lines for the console. Both strings stay fixed
 * for the life of the instance.
 */
package nl.garrafen.vanish.module.commands.subcommands;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import nl.garrafen.vanish.logic.utils.ColorUtil;
import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.config.VanishConfig;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * {@code /vanish info} prints the plugin version, the build stamp,
 * and a clickable website link. The version and build are read from the
 * {@code vanish-build.properties} resource.
 */
public final class InfoSubcommand implements Subcommand {

    private static final String AUTHOR = "Example Author";
    private static final String WEBSITE = "https://vanish-plugin.example";
    private static final String BUILD_INFO_RESOURCE = "vanish-build.properties";

    private final VanishConfig config;
    private final String version;
    private final String build;

    /**
     * Creates the subcommand, reading version and build from the embedded
     * {@code vanish-build.properties} resource.
     *
     * @param plugin The plugin, used to read the build resource and description.
     * @param config The Config wrapper.
     */
    public InfoSubcommand(final JavaPlugin plugin, final VanishConfig config) {
        this.config = config;
        final Properties buildInfo = new Properties();
        // A missing resource gives a null stream, which is skipped. The properties then stay empty
        // and both lookups below use their defaults. A read failure is only logged and ends up on
        // the same fallback path.
        try (final InputStream in = plugin.getResource(BUILD_INFO_RESOURCE)) {
            if (in != null) buildInfo.load(in);
        } catch (final IOException e) {
            plugin.getLogger().warning("Could not read " + BUILD_INFO_RESOURCE + ": " + e.getMessage());
        }
        this.version = buildInfo.getProperty("version", plugin.getDescription().getVersion());
        // The stamp drops the dots from the version and appends the build id, so version 1.2.3
        // with build id 42 gives FV-123.42. A missing build id gives FV-123.unknown.
        this.build = "FV-" + this.version.replace(".", "") + "." + buildInfo.getProperty("buildId", "unknown");
    }

    @Override
    public String getName() {
        return "info";
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        if (sender instanceof final Player player) {
            final String header = ChatColor.DARK_GRAY + "<--------- " + this.config.getAccentColor() + ChatColor.BOLD + "Info" + ChatColor.RESET + ChatColor.DARK_GRAY + " --------->";

            player.sendMessage(header);
            player.sendMessage(ColorUtil.colorize("&7Version: &f" + this.version));
            player.sendMessage(ColorUtil.colorize("&7Build: &f" + this.build));
            player.sendMessage(ColorUtil.colorize("&7Author: &f" + AUTHOR));

            final TextComponent website = new TextComponent(ColorUtil.colorize("&7Website: &f" + WEBSITE));
            // Only this line is sent as a component, so that clicking it opens the website in the
            // player's client.
            website.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, WEBSITE));
            player.spigot().sendMessage(website);

            // Color codes are stripped so the footer matches the header's visible width. For a
            // visible width of 26 the footer has 24 dashes between its brackets. The max guard
            // keeps repeat from getting a negative count.
            final int width = ChatColor.stripColor(header).length();
            player.sendMessage(ChatColor.DARK_GRAY + "<" + "-".repeat(Math.max(0, width - 2)) + ">");
        } else {
            // Console gets plain text without colors
            sender.sendMessage("--- Vanish Plugin Info ---");
            sender.sendMessage("Version: " + this.version);
            sender.sendMessage("Build: " + this.build);
            sender.sendMessage("Author: " + AUTHOR);
            sender.sendMessage("Website: " + WEBSITE);
        }
    }
}
