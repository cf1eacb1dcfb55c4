/*
 * Opens chests, barrels, shulker boxes and ender chests for vanished players by cancelling the
 * right-click and opening the inventory directly. For chests, barrels and shulker boxes, a
 * ProtocolLib hook records the session when one is present. Without the hook, the player's state
 * is captured in spectatorSessions and they are switched to spectator mode. Closing the inventory
 * schedules endSession for the next tick, while quitting or restoreAll calls it at once.
 * endSession clears the hook's record and restores any captured state.
 */
package nl.garrafen.vanish.module.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import nl.garrafen.vanish.integrations.ProtocolLibHook;
import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.config.VanishConfig;
import nl.garrafen.vanish.module.models.PlayerState;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

/**
 * Lets vanished players open chests, barrels, shulker boxes and their ender chest silently.
 * With ProtocolLib the player stays in their normal game mode; otherwise, spectator mode is
 * used temporarily while the container is open.
 */
public final class SilentContainerListener implements Listener {

    private final Plugin plugin;
    private final VanishConfig config;
    private final VanishManager vanishManager;
    private final ProtocolLibHook protocolLib;
    /**
     * Filled only on the spectator path, when no hook is present. An entry means the player was
     * switched to spectator for a container and still has to be restored.
     */
    private final Map<UUID, PlayerState> spectatorSessions = new HashMap<>();

    /**
     * protocolLib may be null, and every use below checks for that before calling it.
     */
    public SilentContainerListener(Plugin plugin, VanishConfig config,
                                   VanishManager vanishManager, ProtocolLibHook protocolLib) {
        this.plugin = plugin;
        this.config = config;
        this.vanishManager = vanishManager;
        this.protocolLib = protocolLib;
    }

    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Only handle the main hand so one click cannot start the hidden-container path twice.
        Block block = event.getClickedBlock();
        Player player = event.getPlayer();
        // A sneaking player holding an item in either hand is left to normal handling, as is an
        // off-hand event or a click that is not on a block.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK
                || event.getHand() != EquipmentSlot.HAND
                || block == null || !vanishManager.isVanished(player) || placesBlock(player)) {
            return;
        }

        // Ender chests take their own path and return here even when their option is off, so they
        // never reach the container check below.
        if (block.getType() == Material.ENDER_CHEST) {
            if (config.isSilentEnderChestEnabled()) {
                openEnderChest(event, player, block);
            }
            return;
        }

        if (!config.isSilentChestEnabled()) {
            return;
        }
        BlockState state = block.getState();
        // Only these three block types are handled; any other block, including other containers,
        // gets the normal interaction. The cast holds because all three are Container subtypes.
        if (state instanceof Chest || state instanceof Barrel || state instanceof ShulkerBox) {
            openContainer(event, player, block, ((Container) state).getInventory());
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Restore the player one tick after the inventory has closed.
        if (event.getPlayer() instanceof Player player && hasSession(player.getUniqueId())) {
            // The check covers both session kinds, the spectator map and the hook. The restore
            // runs in a scheduled task one tick later rather than inside the close handler.
            Bukkit.getScheduler().runTaskLater(plugin, () -> endSession(player), 1L);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Called for every quitting player; with no session, remove returns null and nothing is
        // restored.
        endSession(event.getPlayer());
    }

    /**
     * Iterates over a copy of the keys because endSession removes entries from the map during the
     * loop. Offline players' entries are dropped by clear without being restored.
     */
    public void restoreAll() {
        for (UUID id : new ArrayList<>(spectatorSessions.keySet())) {
            Player player = Bukkit.getPlayer(id);
            if (player != null) {
                endSession(player);
            }
        }
        spectatorSessions.clear();
    }

    private void openContainer(PlayerInteractEvent event, Player player,
                               Block block, Inventory inventory) {
        event.setCancelled(true);
        if (protocolLib != null) {
            protocolLib.beginSilentContainer(player, block.getLocation());
        } else {
            // putIfAbsent keeps the state captured before the first switch. A second open while
            // already in spectator therefore cannot overwrite the saved game mode with SPECTATOR.
            spectatorSessions.putIfAbsent(player.getUniqueId(), PlayerState.capture(player));
            player.setGameMode(GameMode.SPECTATOR);
        }

        // A null view means the inventory did not open, so the session is ended at once rather
        // than leaving the player in spectator.
        if (player.openInventory(inventory) == null) {
            endSession(player);
        }
    }

    private void openEnderChest(PlayerInteractEvent event, Player player, Block block) {
        // The ender chest is opened on the next tick; the session ends if that fails.
        event.setCancelled(true);
        if (protocolLib != null) {
            protocolLib.beginSilentContainer(player, block.getLocation());
        }
        // Only the hook is notified here; there is no spectator fallback, so without ProtocolLib
        // only the click is cancelled. The online check covers a player who left before the task
        // ran.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (!player.isOnline() || player.openInventory(player.getEnderChest()) == null) {
                endSession(player);
            }
        });
    }

    /**
     * True only while sneaking and holding something in either hand. For example, sneaking with
     * stone in the main hand gives true, while an empty-handed sneak or not sneaking gives false.
     */
    private static boolean placesBlock(Player player) {
        return player.isSneaking() && (player.getInventory().getItemInMainHand().getType()
                != Material.AIR || player.getInventory().getItemInOffHand().getType() != Material.AIR);
    }

    private boolean hasSession(UUID playerId) {
        // && binds tighter than ||, so this is true if the player is in the spectator map or the
        // hook reports an open silent container.
        return spectatorSessions.containsKey(playerId)
                || protocolLib != null && protocolLib.isSilentContainer(playerId);
    }

    /**
     * Can be called repeatedly: the hook is told to end every time, but saved state is restored at
     * most once because remove hands it out only once.
     */
    private void endSession(Player player) {
        if (protocolLib != null) {
            protocolLib.endSilentContainer(player.getUniqueId());
        }
        PlayerState state = spectatorSessions.remove(player.getUniqueId());
        if (state != null) {
            state.restore(player);
        }
    }
}
