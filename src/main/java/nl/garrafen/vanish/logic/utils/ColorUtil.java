package nl.garrafen.vanish.logic.utils;

import java.util.Locale;

import org.bukkit.ChatColor;

public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Converts colour names used by the plugin configuration into bukkit ChatColor values.
     *
     * @param colorName a configured colour name, can be null or empty
     * @return the matching ChatColor, or ChatColor.BLUE as a fallback
     */
    public static ChatColor parsePluginColor(String colorName) {
        if (colorName == null || colorName.isEmpty()) {
            return ChatColor.BLUE;
        }

        // Locale.ROOT keeps the result independent of the server's default locale, such as the
        // Turkish dotless i.
        String key = colorName.toUpperCase(Locale.ROOT);
        // PINK and PURPLE are aliases. Other names must match a ChatColor constant, and unknown
        // ones fall back to BLUE.
        switch (key) {
            case "PINK":
                return ChatColor.LIGHT_PURPLE;
            case "PURPLE":
                return ChatColor.DARK_PURPLE;
            default:
                try {
                    return ChatColor.valueOf(key);
                } catch (IllegalArgumentException ex) {
                    return ChatColor.BLUE;
                }
        }
    }

    public static String colorize(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
