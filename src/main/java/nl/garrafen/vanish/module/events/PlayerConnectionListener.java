/*
 * Keeps VanishManager's tracking in step with joins and quits, and hides the join and quit
 * messages of vanished players. Handler order matters. onJoin runs at normal priority before
 * onJoinMessage at HIGHEST, so a player vanished on join already counts as vanished when the
 * message is decided. On quit, onQuitMessage runs before onQuit at MONITOR unvanishes and untracks
 * the player.
 */
package nl.garrafen.vanish.module.events;

import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.models.VanishPlayer;
import nl.garrafen.vanish.module.storage.PlayerDataStore;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerConnectionListener implements Listener {

    private final VanishManager vanishManager;
    private final PlayerDataStore playerData;

    public PlayerConnectionListener(VanishManager vanishManager, PlayerDataStore playerData) {
        this.vanishManager = vanishManager;
        this.playerData = playerData;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Tracking comes first because vanish needs the VanishPlayer returned here.
        VanishPlayer vanishPlayer = vanishManager.track(player);
        // Players who are already vanished are hidden from the newcomer whether or not the
        // newcomer vanishes.
        vanishManager.hideVanishedPlayersFrom(player);

        if (player.hasPermission("vanish.join")) {
            vanishManager.vanish(vanishPlayer, true);
        } else {
            vanishManager.revealToOthers(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoinMessage(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Both conditions are needed: a vanished player without silent join still gets the normal
        // join message.
        if (vanishManager.isVanished(player) && playerData.isSilentJoin(player.getUniqueId())) {
            event.setJoinMessage(null);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuitMessage(PlayerQuitEvent event) {
        if (vanishManager.isVanished(event.getPlayer())) {
            event.setQuitMessage(null);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (vanishManager.isVanished(player)) {
            // Unvanished before untrack, while getPlayer can still find the tracked entry.
            vanishManager.unvanish(vanishManager.getPlayer(player), true);
        }
        vanishManager.untrack(player);
    }

}
