// Stand-in for PlaceholderAPI's PlaceholderExpansion: only the members an expansion uses.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

/** An expansion answers the placeholders %identifier_params% for the identifier it names. */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Whether the expansion stays registered over a PlaceholderAPI reload. */
    public boolean persist() {
        return false;
    }

    /** The value of one placeholder, or null to leave it as typed. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** Registers the expansion; false when another one already holds its identifier. */
    public final boolean register() {
        return PlaceholderAPI.register(this);
    }

    /** Unregisters the expansion; true when it was registered and is now removed. */
    public final boolean unregister() {
        return PlaceholderAPI.unregister(this);
    }
}
