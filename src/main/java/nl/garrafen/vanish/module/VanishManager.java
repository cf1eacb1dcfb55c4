/*
 * Tracks which players are vanished, applies the visibility change and the supporting player
 * state, and reverts both. vanish and unvanish each start by editing the vanished UUID set. Only a
 * real change goes on to effects, boss bar, dynmap, per-viewer show or hide, messages and a
 * VisibilityChangeEvent. applyEffects records in appliedEffects what it changed, so removeEffects
 * can restore only that. The players map holds tracked VanishPlayer wrappers, which track and
 * untrack keep in line with joins. shutdown reverses everything for online vanished players before
 * it clears the state.
 */
package nl.garrafen.vanish.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import nl.garrafen.vanish.VanishPlugin;
import nl.garrafen.vanish.integrations.DynmapHook;
import nl.garrafen.vanish.module.config.Message;
import nl.garrafen.vanish.module.config.Messages;
import nl.garrafen.vanish.module.config.VanishConfig;
import nl.garrafen.vanish.module.events.custom.VisibilityChangeEvent;
import nl.garrafen.vanish.module.models.VanishPlayer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Applies vanish state to Bukkit and keeps the module's tracking collections in sync.
 */
public final class VanishManager {

    /** Metadata key set on vanished players. */
    public static final String VANISHED_METADATA_KEY = "vanished";

    private final VanishPlugin plugin;
    private final VanishConfig config;
    private final Messages messages;
    private final DynmapHook dynmap;
    private final VanishBossBar bossBar;

    /**
     * The vanished set alone decides isVanished and may hold UUIDs of players who are now offline.
     * appliedEffects is keyed by the same UUIDs and holds entries only between applyEffects and
     * removeEffects.
     */
    private final Set<UUID> vanished = ConcurrentHashMap.newKeySet();
    private final Map<UUID, VanishPlayer> players = new ConcurrentHashMap<>();
    private final Map<UUID, AppliedEffects> appliedEffects = new HashMap<>();

    public VanishManager(VanishPlugin plugin, VanishConfig config, Messages messages, DynmapHook dynmap) {
        this.plugin = plugin;
        this.config = config;
        this.messages = messages;
        this.dynmap = dynmap;
        this.bossBar = new VanishBossBar(config);
    }

    /** Returns whether a player can still see vanished players. */
    public static boolean canSeeVanished(Player player) {
        return player.hasPermission("vanish.see");
    }

    /** Returns whether the UUID is currently vanished. A null UUID is treated as visible. */
    public boolean isVanished(UUID uuid) {
        return uuid != null && vanished.contains(uuid);
    }

    /** Returns whether the player is currently vanished. */
    public boolean isVanished(Player player) {
        return player != null && vanished.contains(player.getUniqueId());
    }

    public int getVanishedCount() {
        return vanished.size();
    }

    public Set<UUID> getVanishedIds() {
        // The unmodifiable view is backed by the live set, so later vanish and unvanish calls show
        // through it.
        return Collections.unmodifiableSet(vanished);
    }

    /** Returns tracking models for currently online vanished players. */
    public List<VanishPlayer> getVanishedPlayers() {
        List<VanishPlayer> result = new ArrayList<>();
        for (Player player : getOnlineVanishedPlayers()) {
            // An online vanished player who is not tracked gets a fresh detached wrapper here.
            result.add(getPlayer(player));
        }
        return result;
    }

    /** Returns the tracked instance when available, otherwise creates a detached wrapper for the player. */
    public VanishPlayer getPlayer(Player player) {
        VanishPlayer cached = players.get(player.getUniqueId());
        // A detached wrapper is never stored, so repeated calls for an untracked player return
        // different instances.
        return cached != null ? cached : new VanishPlayer(this, player);
    }

    public VanishPlayer track(Player player) {
        VanishPlayer vanishPlayer = new VanishPlayer(this, player);
        players.put(player.getUniqueId(), vanishPlayer);
        return vanishPlayer;
    }

    public void untrack(Player player) {
        players.remove(player.getUniqueId());
    }

    /** Starts tracking currently online players and applies automatic vanish to eligible joins. */
    public void trackOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            VanishPlayer vanishPlayer = track(player);
            if (player.hasPermission("vanish.join")) {
                // Auto-vanish passes joined as false, so it sends the ordinary vanish messages and
                // not the join variants.
                vanish(vanishPlayer, false);
            }
        }
    }

    /**
     * Makes a player invisible to players without the vanish.see permission.
     */
    public void vanish(VanishPlayer vanishPlayer, boolean joined) {
        Player player = vanishPlayer.getPlayer();
        // If the UUID is already in the set, nothing else runs, so effects, messages and the event
        // fire once per transition.
        if (!vanished.add(player.getUniqueId())) {
            return;
        }

        applyEffects(player);
        bossBar.show(player);
        if (dynmap != null) {
            dynmap.hide(player);
        }

        Message notice = joined ? Message.PLAYER_JOINED_VANISHED_SILENTLY
                : Message.PLAYER_VANISHED;
        String noticeText = messages.format(notice, "{player}", player.getDisplayName());
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.equals(player)) {
                continue;
            }

            if (canSeeVanished(other)) {
                // Viewers who have the see permission are shown the player explicitly, which
                // undoes any earlier hide from them.
                other.showPlayer(plugin, player);
                messages.send(other, noticeText);
            } else {
                other.hidePlayer(plugin, player);
            }
        }

        messages.send(player, joined ? Message.JOINED_VANISHED
                : Message.YOU_VANISHED);
        sendNotification(player, true);
        plugin.debug(player.getName() + " is now vanished");
        // The event fires last, so listeners find the player already in the vanished set with
        // effects applied.
        Bukkit.getPluginManager().callEvent(new VisibilityChangeEvent(vanishPlayer, joined));
    }

    /**
     * Makes a vanished player visible again and reverts module-owned player state.
     */
    public void unvanish(VanishPlayer vanishPlayer, boolean quitting) {
        Player player = vanishPlayer.getPlayer();
        // This guard makes unvanish a no-op for a player who is not vanished, including a second
        // call.
        if (!vanished.remove(player.getUniqueId())) {
            return;
        }

        removeEffects(player, quitting);
        bossBar.hide(player);
        if (dynmap != null) {
            dynmap.show(player);
        }

        Message notice = quitting ? Message.PLAYER_QUIT_VANISHED
                : Message.PLAYER_BECAME_VISIBLE;
        String noticeText = messages.format(notice, "{player}", player.getDisplayName());
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.equals(player)) {
                continue;
            }

            // A quitting player is not shown to others again.
            if (!quitting) {
                other.showPlayer(plugin, player);
            }
            if (canSeeVanished(other)) {
                messages.send(other, noticeText);
            }
        }

        // A quitting player gets no chat message, action bar or title.
        if (!quitting) {
            messages.send(player, Message.YOU_BECAME_VISIBLE);
            sendNotification(player, false);
        }
        plugin.debug(player.getName() + " is now visible");
        Bukkit.getPluginManager().callEvent(new VisibilityChangeEvent(vanishPlayer, quitting));
    }

    /** Hides all vanished players from a viewer who cannot see vanished players. */
    public void hideVanishedPlayersFrom(Player viewer) {
        if (canSeeVanished(viewer)) {
            return;
        }

        for (Player vanishedPlayer : getOnlineVanishedPlayers()) {
            // A vanished viewer is not hidden from himself.
            if (!vanishedPlayer.equals(viewer)) {
                viewer.hidePlayer(plugin, vanishedPlayer);
            }
        }
    }

    /** Shows a player to everybody except himself. */
    public void revealToOthers(Player player) {
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (!other.equals(player)) {
                other.showPlayer(plugin, player);
            }
        }
    }

    public void refreshBossBar() {
        // Offline UUIDs in the vanished set are left out, so only online vanished players are
        // added to the bar.
        bossBar.refresh(getOnlineVanishedPlayers());
    }

    /** Restores all currently vanished players and clears the tracking state. */
    public void shutdown() {
        for (Player player : getOnlineVanishedPlayers()) {
            // Passing false removes the metadata at once rather than on a later tick.
            removeEffects(player, false);
            revealToOthers(player);
            if (dynmap != null) {
                dynmap.show(player);
            }
        }

        // The sets are cleared only after the loop, because getOnlineVanishedPlayers reads
        // vanished. Clearing first would leave nobody to restore.
        vanished.clear();
        players.clear();
        bossBar.removeAll();
    }

    /** Resolves online players from the vanished UUID set. */
    private List<Player> getOnlineVanishedPlayers() {
        List<Player> result = new ArrayList<>();
        for (UUID uuid : vanished) {
            Player player = Bukkit.getPlayer(uuid);
            // Bukkit.getPlayer returns null for offline UUIDs, and these are skipped but stay in
            // the set.
            if (player != null) {
                result.add(player);
            }
        }
        return result;
    }

    /** Applies the configured supporting player flags and effects. */
    private void applyEffects(Player player) {
        player.setMetadata(VANISHED_METADATA_KEY, new FixedMetadataValue(plugin, true));
        // With player push disabled, collision is turned off. removeEffects later sets it back to
        // true whatever it was before.
        player.setCollidable(!config.isPlayerPushDisabled());
        player.setCanPickupItems(!config.isItemPickupDisabled());

        boolean nightVision = config.isNightVisionEnabled();
        if (nightVision) {
            // The effect has amplifier 0 with ambient and particles both false.
            player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, -1, 0, false, false));
        }

        boolean flight = config.isFlightEnabled();
        // The old allowFlight value is read before it is overwritten, so removeEffects can tell
        // whether flight came only from vanish.
        boolean couldFly = player.getAllowFlight();
        if (flight) {
            player.setAllowFlight(true);
            player.setFlying(true);
        }

        appliedEffects.put(player.getUniqueId(), new AppliedEffects(nightVision, flight, couldFly));
    }

    /** Restores effects while preserving state that existed before vanish was enabled. */
    private void removeEffects(Player player, boolean quitting) {
        if (quitting) {
            // When the player is quitting, removal is scheduled on the main thread for a later
            // tick, so code that runs in the rest of the current tick still finds the key.
            Bukkit.getScheduler().runTask(plugin, () -> player.removeMetadata(VANISHED_METADATA_KEY, plugin));
        } else {
            player.removeMetadata(VANISHED_METADATA_KEY, plugin);
        }
        // Collision and item pickup are reset to true without any check of their values before
        // vanish.
        player.setCollidable(true);
        player.setCanPickupItems(true);

        AppliedEffects effects = appliedEffects.remove(player.getUniqueId());
        // No record exists if applyEffects never ran for this UUID, or if a record was already
        // removed. Night vision and flight are then left alone.
        if (effects == null) {
            return;
        }

        if (effects.nightVision()) {
            player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        }

        GameMode gameMode = player.getGameMode();
        boolean alwaysFlies = gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR;
        // Example: flight granted, couldFly false, survival mode, so allowFlight becomes false. In
        // creative or spectator, or if the player could already fly, flight is kept.
        if (effects.flight() && !effects.couldFly() && !alwaysFlies) {
            player.setAllowFlight(false);
        }
    }

    /** Sends configured action-bar and title notifications for a visibility change. */
    private void sendNotification(Player player, boolean nowVanished) {
        if (config.isActionBarNotificationEnabled()) {
            String text = messages.get(nowVanished
                    ? Message.NOTIFICATION_VANISHED_ACTIONBAR
                    : Message.NOTIFICATION_VISIBLE_ACTIONBAR);
            // An empty configured message turns this notification off without a separate flag.
            if (!text.isEmpty()) {
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(text));
            }
        }

        if (config.isTitleNotificationEnabled()) {
            String title = messages.get(nowVanished
                    ? Message.NOTIFICATION_VANISHED_TITLE
                    : Message.NOTIFICATION_VISIBLE_TITLE);
            if (!title.isEmpty()) {
                // The timings are in ticks: 10 to fade in, 40 to stay and 10 to fade out.
                player.sendTitle(title, "", 10, 40, 10);
            }
        }
    }

    /**
     * This holds whether vanish granted night vision or flight, and whether the player was allowed
     * to fly before vanish.
     */
    private record AppliedEffects(boolean nightVision, boolean flight, boolean couldFly) {}
}
