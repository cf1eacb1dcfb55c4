/*
 * Snapshots a player's game mode, flight flags, sneaking state and position. capture reads them
 * from a live player, and restore writes the same values back to any player, teleporting last.
 */
package nl.garrafen.vanish.module.models;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public record PlayerState(GameMode gameMode,
                          boolean allowFlight,
                          boolean flying,
                          boolean sneaking,
                          Location location) {

    public static PlayerState capture(Player player) {
        return new PlayerState(
                player.getGameMode(),
                player.getAllowFlight(),
                player.isFlying(),
                player.isSneaking(),
                player.getLocation()
        );
    }

    /**
     * Game mode is set before the flight flags so the mode change does not overwrite them, and
     * allowFlight comes before flying.
     */
    public void restore(Player player) {
        player.setGameMode(gameMode);
        player.setAllowFlight(allowFlight);
        player.setFlying(flying);
        player.setSneaking(sneaking);
        player.teleport(location);
    }

}
