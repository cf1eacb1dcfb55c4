// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.inventory;

public interface Inventory {

    void setItem(int index, ItemStack item);
}
