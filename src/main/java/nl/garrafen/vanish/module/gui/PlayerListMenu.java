/*
 * A paged list of player heads built from a snapshot of the online players taken when the menu is
 * constructed. Only the current page's player IDs are kept, in slot order. Clicking a head looks
 * the player up again by ID and passes the viewer and target to the toggle action, then closes the
 * menu. Changing page builds a new instance with a fresh snapshot.
 */
package nl.garrafen.vanish.module.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.config.VanishConfig;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public final class PlayerListMenu extends PagedMenu {

    private final MenuListener menus;
    private final VanishConfig config;
    private final VanishManager vanishManager;
    private final BiConsumer<Player, Player> toggleAction;
    /**
     * Holds only this page's players: index 0 is slot 0, and so on.
     */
    private final List<UUID> playerIds = new ArrayList<>();

    public PlayerListMenu(MenuListener menus, VanishConfig config, VanishManager vanishManager,
                          BiConsumer<Player, Player> toggleAction, int page) {
        // Copies the online players into a list so the size and order stay fixed while the menu is
        // built. Each page change takes a new snapshot, so entries can shift between pages.
        this(menus, config, vanishManager, toggleAction,
                new ArrayList<>(Bukkit.getOnlinePlayers()), page);
    }

    private PlayerListMenu(MenuListener menus, VanishConfig config, VanishManager vanishManager,
                           BiConsumer<Player, Player> toggleAction,
                           List<Player> players, int page) {
        // Pages are counted from the snapshot size.
        super("Player Heads", config.getAccentColor(), page, players.size());
        this.menus = menus;
        this.config = config;
        this.vanishManager = vanishManager;
        this.toggleAction = toggleAction;

        for (int index = getFirstIndex(); index < getEndIndex(players.size()); index++) {
            Player player = players.get(index);
            playerIds.add(player.getUniqueId());
            // Converts the absolute index to a slot within this page.
            getInventory().setItem(index - getFirstIndex(),
                    createHead(player, vanishManager.isVanished(player)));
        }
    }

    @Override
    protected void openPage(Player viewer, int page) {
        // The new menu replaces this one in MenuListener, so pending clicks for this instance are
        // dropped.
        menus.open(viewer, new PlayerListMenu(menus, config, vanishManager, toggleAction, page));
    }

    @Override
    protected void onEntryClick(Player viewer, int index, ClickType click) {
        // Converts the absolute index back to a slot. A click past the last head, such as slot 30
        // on a page with 20 players, is ignored.
        int slot = index - getFirstIndex();
        if (slot >= playerIds.size()) {
            return;
        }
        // The player may have gone offline since the menu was built, so look them up again.
        Player target = Bukkit.getPlayer(playerIds.get(slot));
        if (target != null) {
            toggleAction.accept(viewer, target);
            viewer.closeInventory();
        }
    }

    private static ItemStack createHead(Player player, boolean vanished) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        // Meta is only set when the item's meta is a SkullMeta; otherwise a plain head is
        // returned.
        if (head.getItemMeta() instanceof SkullMeta meta) {
            meta.setOwningPlayer(player);
            // Name color and lore show the vanish state at build time only.
            meta.setDisplayName((vanished ? ChatColor.DARK_AQUA : ChatColor.GREEN) + player.getName());
            meta.setLore(List.of(
                    ChatColor.GRAY + "Vanished: " + (vanished
                            ? ChatColor.AQUA + "Yes"
                            : ChatColor.RED + "No"),
                    "",
                    ChatColor.YELLOW + "Click to toggle"));
            head.setItemMeta(meta);
        }
        return head;
    }
}
