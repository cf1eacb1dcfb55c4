/*
 * Tracks which Menu each player has open and routes inventory events to it. open records a menu
 * only after the inventory actually opened. Click and drag handlers find the viewer's menu by
 * matching it against the event's top inventory and cancel the event. Clicks inside the menu's own
 * inventory are then forwarded to Menu.onClick on the next tick, while close and quit drop the
 * record.
 */
package nl.garrafen.vanish.module.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

/**
 * Tracks open plugin menus, blocks item movement in them and forwards clicks to the menu.
 */
public final class MenuListener implements Listener {

    private final Plugin plugin;
    /**
     * At most one menu per player; opening another replaces the entry.
     */
    private final Map<UUID, Menu> openMenus = new HashMap<>();

    public MenuListener(Plugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, Menu menu) {
        // The record is written only after openInventory returns a view, so a failed open leaves
        // any existing entry untouched.
        if (player.openInventory(menu.getInventory()) != null) {
            openMenus.put(player.getUniqueId(), menu);
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Menu menu = findOpenMenu(event.getWhoClicked().getUniqueId(), event.getInventory());
        if (menu == null) {
            return;
        }
        // Menus never allow items to move into or out of them.
        event.setCancelled(true);

        // Clicks outside the menu's own inventory stay cancelled but are not forwarded.
        if (!(event.getWhoClicked() instanceof Player player)
                || !menu.getInventory().equals(event.getClickedInventory())) {
            return;
        }
        // Slot and click type are read now, because the task below runs after this handler has
        // returned.
        int slot = event.getSlot();
        ClickType click = event.getClick();
        // Run the click action on the next tick, only if this menu is still open.
        Bukkit.getScheduler().runTask(plugin, () -> {
            // The identity check drops the action if the player closed the menu or opened another
            // one, for example a new page instance, before the task ran.
            if (openMenus.get(player.getUniqueId()) == menu) {
                menu.onClick(player, slot, click);
            }
        });
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (findOpenMenu(event.getWhoClicked().getUniqueId(), event.getInventory()) != null) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        UUID viewer = event.getPlayer().getUniqueId();
        if (findOpenMenu(viewer, event.getInventory()) != null) {
            openMenus.remove(viewer);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        openMenus.remove(event.getPlayer().getUniqueId());
    }

    private Menu findOpenMenu(UUID viewer, Inventory topInventory) {
        // A fast path that skips the map lookup when no menus are open.
        if (openMenus.isEmpty()) {
            return null;
        }
        Menu menu = openMenus.get(viewer);
        // Matching against the top inventory keeps a stale entry from affecting some other
        // inventory the player is looking at.
        return menu != null && menu.getInventory().equals(topInventory) ? menu : null;
    }
}
