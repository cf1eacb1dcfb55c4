/*
 * Answers PlaceholderAPI requests under the vanish identifier, using the live vanish manager,
 * config and player data store passed to the constructor. PlaceholderAPI calls onRequest with the
 * text after the identifier. The server-wide keys count, total_online and color are tried first
 * and need no player. Only after that is the request narrowed to an online player for the
 * per-player keys. Any key that matches nothing returns null, which leaves the placeholder as
 * typed, as %vanish_nothing% shows in the tests.
 */
package nl.garrafen.vanish.integrations;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import nl.garrafen.vanish.VanishPlugin;
import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.config.VanishConfig;
import nl.garrafen.vanish.module.enums.State;
import nl.garrafen.vanish.module.storage.PlayerDataStore;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * The %vanish_...% placeholders that /vanish placeholders lists, answered from live state.
 */
public final class PlaceholderAPIExpansion extends PlaceholderExpansion {

    private final VanishPlugin plugin;
    private final VanishConfig config;
    private final VanishManager vanishManager;
    private final PlayerDataStore playerData;

    public PlaceholderAPIExpansion(VanishPlugin plugin, VanishConfig config, VanishManager vanishManager,
                                   PlayerDataStore playerData) {
        this.plugin = plugin;
        this.config = config;
        this.vanishManager = vanishManager;
        this.playerData = playerData;
    }

    @Override
    public String getIdentifier() {
        // The prefix of every placeholder, so %vanish_count% reaches onRequest with params
        // "count".
        return "vanish";
    }

    @Override
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /** Kept registered over PlaceholderAPI reloads. */
    @Override
    public boolean persist() {
        return true;
    }

    /**
     * Returns null for an unknown placeholder, and for a player placeholder without an online
     * player, so PlaceholderAPI leaves it as typed.
     */
    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // Matching is case-insensitive under Locale.ROOT, so %vanish_COUNT% behaves like
        // %vanish_count% whatever the server locale is.
        switch (params.toLowerCase(Locale.ROOT)) {
            case "count":
                return String.valueOf(vanishManager.getVanishedCount());
            case "total_online":
                // Counts online players who are not vanished; with alice vanished and bob visible
                // this gives 1.
                return String.valueOf(Bukkit.getOnlinePlayers().stream().filter(p -> !vanishManager.isVanished(p)).count());
            case "color":
                return config.getPluginColorName();
            default:
                // Breaks out instead of returning, so the per-player keys below still get their
                // chance to match.
                break;
        }

        // getPlayer() gives null for a player who is not online, so every per-player key below
        // needs an online player.
        Player online = player == null ? null : player.getPlayer();
        if (online == null) {
            return null;
        }
        switch (params.toLowerCase(Locale.ROOT)) {
            case "isvanished":
                return String.valueOf(vanishManager.isVanished(online));
            case "status":
                // Reads the manager's player record and compares its State with HIDDEN, rather
                // than calling isVanished as the isvanished key does.
                return vanishManager.getPlayer(online).getState() == State.HIDDEN ? "Vanished" : "Visible";
            case "cansee":
                return String.valueOf(VanishManager.canSeeVanished(online));
            case "silent":
                return String.valueOf(playerData.isSilentJoin(online.getUniqueId()));
            default:
                return null;
        }
    }
}
