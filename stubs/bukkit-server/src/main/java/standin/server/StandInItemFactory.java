// Stand-in for a Spigot 1.21.1 server's item factory and item metas.
package standin.server;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** Makes the meta for a material: a player head gets a skull meta, every other item a plain one. */
final class StandInItemFactory implements ItemFactory {

    @Override
    public ItemMeta getItemMeta(Material material) {
        return material == Material.PLAYER_HEAD ? new Skull() : new Meta();
    }

    /** The name shown for an item: its display name or material, its lore and a head's owner. */
    static String describe(ItemStack item) {
        Meta meta = (Meta) item.getItemMeta();
        StringBuilder text = new StringBuilder(meta.name != null ? meta.name : item.getType().name());
        if (meta instanceof Skull skull && skull.owner != null) {
            text.append(" (head of ").append(skull.owner.getName()).append(')');
        }
        meta.lore.forEach(line -> text.append(" | ").append(line));
        return text.toString();
    }

    private static class Meta implements ItemMeta {

        private String name;
        private List<String> lore = List.of();

        @Override
        public void setDisplayName(String name) {
            this.name = name;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? List.of() : List.copyOf(lore);
        }
    }

    private static final class Skull extends Meta implements SkullMeta {

        private OfflinePlayer owner;

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}
