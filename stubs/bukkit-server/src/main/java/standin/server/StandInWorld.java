// Stand-in for a Spigot 1.21.1 server's one world "world": its game rules and the blocks placed in it.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;

public final class StandInWorld implements World {

    private final UUID uid = UUID.nameUUIDFromBytes("world".getBytes(StandardCharsets.UTF_8));
    /**
     * Only this rule has a value here, so other rules give null, whereas Bukkit returns each
     * rule's current value.
     */
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>(Map.of(GameRule.ANNOUNCE_ADVANCEMENTS, true));

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) gameRules.get(rule);
    }

    @Override
    public <T> boolean setGameRule(GameRule<T> rule, T newValue) {
        gameRules.put(rule, newValue);
        return true;
    }

    Location spawn(int x) {
        return new Location(this, x, 64, 0);
    }

    /** Places a block; a chest, barrel or shulker box gets an inventory of its own. */
    public Block place(Material type, double x, double y, double z) {
        return new PlacedBlock(type, new Location(this, x, y, z));
    }

    private static final class PlacedBlock implements Block {

        private final Material type;
        private final Location location;
        private final BlockState state;

        PlacedBlock(Material type, Location location) {
            this.type = type;
            this.location = location;
            String title = type.name().charAt(0) + type.name().substring(1).toLowerCase().replace('_', ' ');
            Inventory inventory = new StandInInventory(27, title);
            // Only these three types get container states, whereas in Bukkit TRAPPED_CHEST and the
            // coloured shulker boxes are containers too.
            this.state = switch (type) {
                case CHEST -> new ChestState(inventory);
                case BARREL -> new BarrelState(inventory);
                case SHULKER_BOX -> new ShulkerBoxState(inventory);
                default -> new BlockState() {
                };
            };
        }

        @Override
        public Material getType() {
            return type;
        }

        @Override
        public BlockState getState() {
            return state;
        }

        @Override
        public Location getLocation() {
            return location;
        }
    }

    private static class ContainerState implements Container {

        private final Inventory inventory;

        ContainerState(Inventory inventory) {
            this.inventory = inventory;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    private static final class ChestState extends ContainerState implements Chest {
        ChestState(Inventory inventory) {
            super(inventory);
        }
    }

    private static final class BarrelState extends ContainerState implements Barrel {
        BarrelState(Inventory inventory) {
            super(inventory);
        }
    }

    private static final class ShulkerBoxState extends ContainerState implements ShulkerBox {
        ShulkerBoxState(Inventory inventory) {
            super(inventory);
        }
    }
}
