/*
 * Loads chat texts from messages.yml in the plugin's data folder, colorizes them once, and sends
 * them to command senders. The constructor copies the bundled file out when none exists and then
 * calls reload, which rebuilds the whole lookup table. For each key, reload uses the user's file
 * first, then the bundled file, then the text built into the Message constant. get, format and the
 * send overloads only read that table, and broadcast sends one finished text to every online
 * player and then to the console.
 */
package nl.garrafen.vanish.module.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Level;

import nl.garrafen.vanish.logic.utils.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Messages {

    private static final String FILE_NAME = "messages.yml";

    private final JavaPlugin plugin;
    private final File file;
    /**
     * Replaced as a whole by reload and never edited in place; after any reload it holds an entry
     * for every Message constant.
     */
    private Map<Message, String> texts = new EnumMap<>(Message.class);

    public Messages(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), FILE_NAME);
        if (!file.exists()) {
            // Runs only when the file is absent, so a file the user has edited is never
            // overwritten.
            plugin.saveResource(FILE_NAME, false);
        }
        reload();
    }

    public void reload() {
        YamlConfiguration loaded = YamlConfiguration.loadConfiguration(file);

        // The bundled copy only fills keys the user's file lacks. A read failure is logged and
        // nothing more, and the built-in texts below still apply.
        try (InputStream bundled = plugin.getResource(FILE_NAME)) {
            if (bundled != null) {
                InputStreamReader reader = new InputStreamReader(bundled, StandardCharsets.UTF_8);
                loaded.setDefaults(YamlConfiguration.loadConfiguration(reader));
            }
        } catch (IOException exception) {
            plugin.getLogger().log(Level.WARNING, "Could not read the bundled " + FILE_NAME + ".", exception);
        }

        Map<Message, String> resolved = new EnumMap<>(Message.class);
        for (Message message : Message.values()) {
            String raw = loaded.getString(message.getKey());
            // A key found in neither file falls back to the Message's own default text, so no
            // entry is left null.
            resolved.put(message, ColorUtil.colorize(raw != null ? raw : message.getDefaultText()));
        }
        this.texts = resolved;
    }

    public String get(Message message) {
        return texts.get(message);
    }

    public String format(Message message, String placeholder, String value) {
        // Replaces every literal occurrence of placeholder. For example, "%player%" with "Steve"
        // turns "Hidden from %player%" into "Hidden from Steve". Each call handles only one
        // placeholder.
        return get(message).replace(placeholder, value);
    }

    public void send(CommandSender target, Message message) {
        send(target, get(message));
    }

    public void send(CommandSender target, Message message, String placeholder, String value) {
        send(target, format(message, placeholder, value));
    }

    public void send(CommandSender target, String coloredText) {
        // An empty text sends nothing, so a key set to an empty value in messages.yml silences
        // that message.
        if (!coloredText.isEmpty()) {
            target.sendMessage(coloredText);
        }
    }

    /**
     * Sends an already-colorized text to every online player and the console.
     */
    public void broadcast(String coloredText) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            send(player, coloredText);
        }
        send(Bukkit.getConsoleSender(), coloredText);
    }

}
