// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Container extends BlockState, InventoryHolder {

    @Override
    Inventory getInventory();
}
