// Stand-in for a Spigot 1.21.1 server's player: keeps its state and prints what it is sent.
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final boolean op;
    private final Set<String> permissions;
    private final Map<UUID, Set<Plugin>> hidden = new HashMap<>();
    private final Map<String, Map<Plugin, MetadataValue>> metadata = new LinkedHashMap<>();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final StandInInventory.Own inventory = new StandInInventory.Own();
    private final StandInInventory enderChest = new StandInInventory(27, "Ender Chest");
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private boolean sneaking;
    private boolean collidable = true;
    private boolean canPickupItems = true;
    private boolean online = true;
    private InventoryView view;
    double health = 20;
    int foodLevel = 20;

    StandInPlayer(StandInServer server, String name, UUID id, boolean op, Set<String> permissions, Location location) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.op = op;
        this.permissions = Set.copyOf(permissions);
        this.location = location;
    }

    private void show(String text) {
        server.print(name + " << " + text);
    }

    void disconnect() {
        online = false;
    }

    /** The state the console's state line prints. */
    List<String> describe() {
        List<String> seen = new ArrayList<>();
        server.getOnlinePlayers().stream().filter(other -> other != this && canSee(other))
                .forEach(other -> seen.add(other.getName()));
        List<String> bars = new ArrayList<>();
        server.bossBars().stream().filter(bar -> bar.shows(this)).forEach(bar -> bars.add(bar.toString()));
        List<String> effectNames = new ArrayList<>();
        effects.keySet().forEach(type -> effectNames.add(type.getName()));
        return List.of(
                name + ": " + gameMode + ", flight " + (flying ? "on" : "off") + " (allowed " + allowFlight
                        + "), collidable " + collidable + ", pickup " + canPickupItems + ", sneaking " + sneaking,
                name + ": effects " + effectNames + ", metadata " + metadata.keySet() + ", boss bars " + bars,
                name + ": at " + location.getX() + " " + location.getY() + " " + location.getZ()
                        + ", health " + health + ", food " + foodLevel + ", sees " + seen);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public boolean hasEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public boolean isCollidable() {
        return collidable;
    }

    public boolean getCanPickupItems() {
        return canPickupItems;
    }

    public InventoryView getOpenView() {
        return view;
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean hasPermission(String node) {
        return server.getPluginManager().hasPermission(permissions, op, node);
    }

    @Override
    public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
        metadata.computeIfAbsent(metadataKey, key -> new HashMap<>())
                .put(newMetadataValue.getOwningPlugin(), newMetadataValue);
    }

    @Override
    public void removeMetadata(String metadataKey, Plugin owningPlugin) {
        Map<Plugin, MetadataValue> values = metadata.get(metadataKey);
        if (values != null && values.remove(owningPlugin) != null && values.isEmpty()) {
            metadata.remove(metadataKey);
        }
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean teleport(Location location) {
        // Always moves the player and returns true, with no PlayerTeleportEvent, unlike Bukkit,
        // where a plug-in can cancel the teleport and the call then returns false.
        this.location = location;
        return true;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Replaces any effect of the same type outright and fires no EntityPotionEffectEvent,
        // while the game may keep an existing effect that is stronger than the new one.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
        this.canPickupItems = pickup;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public Inventory getEnderChest() {
        return enderChest;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    /** As in the game, creative and spectator may fly, spectator always flies, the others may not. */
    @Override
    public void setGameMode(GameMode mode) {
        // Changes the mode with no PlayerGameModeChangeEvent, which in Bukkit plug-ins can cancel.
        this.gameMode = mode;
        this.allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        this.flying = mode == GameMode.SPECTATOR || allowFlight && flying;
    }

    /** Closes the open view first, with its close event, then shows the inventory and its items. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        StandInInventory opened = (StandInInventory) inventory;
        // No InventoryOpenEvent is fired, so no plug-in can cancel the opening as it can in
        // Bukkit.
        view = new View(opened, this);
        show("[inventory] " + opened.getTitle());
        opened.describe().forEach(this::show);
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != null) {
            InventoryView closing = view;
            view = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
            show("[inventory closed]");
        }
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        // Records even a player hiding itself, so canSee(this) then gives false, unlike Bukkit,
        // which ignores a player hidden from itself.
        hidden.computeIfAbsent(player.getUniqueId(), key -> new HashSet<>()).add(plugin);
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        Set<Plugin> hiders = hidden.get(player.getUniqueId());
        if (hiders != null && hiders.remove(plugin) && hiders.isEmpty()) {
            hidden.remove(player.getUniqueId());
        }
    }

    @Override
    public boolean canSee(Player player) {
        return !hidden.containsKey(player.getUniqueId());
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        this.allowFlight = flight;
        this.flying = flight && flying;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        this.flying = value;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        this.sneaking = sneak;
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("[title] " + title + (subtitle == null || subtitle.isEmpty() ? "" : " / " + subtitle));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Ignores the location, volume and pitch, so the sound is shown however far away it plays,
        // unlike the game.
        show("[sound] " + sound);
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                sendMessage(ChatMessageType.CHAT, component);
            }

            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                String link = component.getClickEvent() == null ? ""
                        : " [click: " + component.getClickEvent().getAction() + " " + component.getClickEvent().getValue() + "]";
                show((position == ChatMessageType.ACTION_BAR ? "[actionbar] " : "") + component.toPlainText() + link);
            }
        };
    }

    private record View(Inventory getTopInventory, HumanEntity getPlayer) implements InventoryView {
    }
}
