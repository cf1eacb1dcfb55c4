// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** An interface since Spigot 1.21. */
public interface InventoryView {

    Inventory getTopInventory();

    HumanEntity getPlayer();
}
