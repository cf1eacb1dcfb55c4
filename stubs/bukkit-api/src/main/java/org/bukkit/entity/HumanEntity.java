// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {

    @Override
    PlayerInventory getInventory();

    Inventory getEnderChest();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    /** Returns the opened view, or null when the inventory did not open. */
    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
