// Stand-in for a Spigot 1.21.1 server's inventories: chests, menus, ender chests and a player's own.
package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots holding items, with a title; what a viewer is shown is each filled slot's name. */
public class StandInInventory implements Inventory {

    private final String title;
    private final ItemStack[] items;

    StandInInventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    /** One line for each filled slot: its number, name and lore. */
    List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                lines.add("[slot " + slot + "] " + StandInItemFactory.describe(items[slot]));
            }
        }
        return lines;
    }

    /** A player's own inventory; the stand-in's players hold nothing in either hand. */
    static final class Own extends StandInInventory implements PlayerInventory {

        Own() {
            super(41, "Inventory");
        }

        @Override
        public ItemStack getItemInMainHand() {
            return getItem(0) != null ? getItem(0) : new ItemStack(Material.AIR);
        }

        @Override
        public ItemStack getItemInOffHand() {
            return getItem(40) != null ? getItem(40) : new ItemStack(Material.AIR);
        }
    }
}
