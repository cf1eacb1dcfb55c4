/*
 * Filters outgoing packets through ProtocolLib to hide vanished players. It edits server list
 * pings so the count and sample omit them, cancels container open and close packets around
 * silent-container sessions, and cancels chat packets that look like advancement announcements for
 * players marked shortly before. register must run before any filtering happens; each adapter that
 * registers successfully goes into adapters, so unregister removes exactly those and clears the
 * session and announcement state. Packet callbacks read state that the public methods write, so
 * the announcement map is concurrent and the sound flag is volatile.
 */
package nl.garrafen.vanish.integrations;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedServerPing;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.logging.Level;

import nl.garrafen.vanish.VanishPlugin;
import nl.garrafen.vanish.module.VanishManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Owns every ProtocolLib packet adapter used by Vanish.
 */
public final class ProtocolLibHook {

    /**
     * suppressAdvancementAnnouncement adds this to the current time: a call at 1,000 ms expires at
     * 6,000 ms, after which the entry is dropped on the next chat packet check.
     */
    private static final long ADVANCEMENT_ANNOUNCEMENT_TTL_MS = 5_000L;

    private final VanishPlugin vanishPlugin;
    private final VanishManager vanishManager;
    private final List<PacketAdapter> adapters = new ArrayList<>();
    private final SilentContainerSessions silentContainers = new SilentContainerSessions();
    /**
     * Keyed by player UUID, so a second call for the same player replaces the entry and restarts
     * its five-second window.
     */
    private final Map<UUID, PendingAnnouncement> pendingAnnouncements = new ConcurrentHashMap<>();

    /**
     * Flips to false after the first failure to read a typed sound effect; later packets then skip
     * straight to raw field 0, and volatile makes the flip visible to other packet threads.
     */
    private volatile boolean soundEffectsReadable = true;

    public ProtocolLibHook(VanishPlugin vanishPlugin, VanishManager vanishManager) {
        this.vanishPlugin = vanishPlugin;
        this.vanishManager = vanishManager;
    }

    /** Registers every supported ProtocolLib listener. */
    public void register() {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        // Each feature is registered on its own, so if one adapter fails to build or register, the
        // other two are still added.
        this.register(protocolManager, "server list", this::createServerInfoAdapter);
        this.register(protocolManager, "silent container", this::createSilentContainerAdapter);
        this.register(protocolManager, "advancement announcement", this::createAdvancementChatAdapter);
    }

    /** Removes every packet listener Vanish registered and clears silent container state. */
    public void unregister() {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        this.adapters.forEach(protocolManager::removePacketListener);
        this.adapters.clear();
        this.silentContainers.clear();
        this.pendingAnnouncements.clear();
    }

    /** Starts silencing a vanished player's currently open container. */
    public void beginSilentContainer(Player opener, Location containerLocation) {
        // A session records the opener, the container's world UUID, its exact coordinates and the
        // start time, which shouldSilence later checks against.
        this.silentContainers.begin(
                opener.getUniqueId(),
                containerLocation.getWorld().getUID(),
                containerLocation.getX(),
                containerLocation.getY(),
                containerLocation.getZ(),
                System.currentTimeMillis()
        );
    }

    /** Stops silencing an opener's container. */
    public void endSilentContainer(UUID opener) {
        this.silentContainers.end(opener, System.currentTimeMillis());
    }

    /** Returns whether the player owns an active silent-container session. */
    public boolean isSilentContainer(UUID player) {
        return this.silentContainers.isOpener(player);
    }

    /** Suppresses an advancement announcement for the player for a short window. */
    public void suppressAdvancementAnnouncement(Player player) {
        // Colour codes are stripped so the name can match the plain text of chat packets; a null
        // or blank display name falls back to the account name.
        String displayName = ChatColor.stripColor(player.getDisplayName());
        if (displayName == null || displayName.isBlank()) {
            displayName = player.getName();
        }

        // Both names are lowercased because readPacketText lowercases the packet text before the
        // substring match.
        this.pendingAnnouncements.put(player.getUniqueId(), new PendingAnnouncement(
                player.getName().toLowerCase(Locale.ROOT),
                displayName.toLowerCase(Locale.ROOT),
                System.currentTimeMillis() + ADVANCEMENT_ANNOUNCEMENT_TTL_MS
        ));
    }

    /**
     * The adapter is built inside the try through the supplier, so a missing packet type on an
     * unsupported server version is caught too; only adapters that register successfully are added
     * to the list.
     */
    private void register(ProtocolManager protocolManager, String feature, Supplier<PacketAdapter> factory) {
        try {
            PacketAdapter adapter = factory.get();
            protocolManager.addPacketListener(adapter);
            this.adapters.add(adapter);
        } catch (RuntimeException | LinkageError e) {
            this.vanishPlugin.getLogger().log(Level.WARNING, "ProtocolLib " + feature + " support is unavailable.", e);
        }
    }

    private PacketAdapter createServerInfoAdapter() {
        return new PacketAdapter(this.vanishPlugin, ListenerPriority.NORMAL, PacketType.Status.Server.SERVER_INFO) {

            @Override
            public void onPacketSending(PacketEvent event) {
                try {
                    // A status packet without a ping object is passed through unchanged.
                    WrappedServerPing ping = event.getPacket().getServerPings().read(0);
                    if (ping == null) {
                        return;
                    }

                    List<Player> visiblePlayers = new ArrayList<>();
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        if (!ProtocolLibHook.this.vanishManager.isVanished(player)) {
                            visiblePlayers.add(player);
                        }
                    }

                    // The count and the sample list both leave out vanished players. With 10
                    // online and 2 vanished, the ping shows 8. The server's own sample is only
                    // filtered, so players it hides or lists anonymously stay that way.
                    ping.setPlayersOnline(visiblePlayers.size());
                    ping.setPlayers(ping.getPlayers().stream()
                            .filter(profile -> !ProtocolLibHook.this.vanishManager.isVanished(profile.getUUID()))
                            .toList());
                } catch (RuntimeException | LinkageError e) {
                    ProtocolLibHook.this.vanishPlugin.debug("Could not update the server list ping: " + e);
                }
            }
        };
    }

    private PacketAdapter createSilentContainerAdapter() {
        return new PacketAdapter(
                this.vanishPlugin,
                ListenerPriority.HIGHEST,
                PacketType.Play.Server.BLOCK_ACTION,
                PacketType.Play.Server.NAMED_SOUND_EFFECT
        ) {

            @Override
            public void onPacketSending(PacketEvent event) {
                try {
                    Player receiver = event.getPlayer();
                    // Packets without a receiving player, or for receivers outside any silent
                    // session, are left alone.
                    if (receiver == null || !ProtocolLibHook.this.shouldSilence(receiver)) {
                        return;
                    }

                    // Block actions are matched by block type, and sounds by category and sound
                    // name.
                    boolean containerPacket = event.getPacketType().equals(PacketType.Play.Server.BLOCK_ACTION)
                            ? isContainerBlockAction(event)
                            : ProtocolLibHook.this.isContainerSound(event);
                    if (containerPacket) {
                        // Cancelling drops only this receiver's copy of the packet; other players
                        // still get theirs unless their own check also matches.
                        event.setCancelled(true);
                    }
                } catch (RuntimeException | LinkageError e) {
                    ProtocolLibHook.this.vanishPlugin.debug("Silent container packet error: " + e);
                }
            }
        };
    }

    private PacketAdapter createAdvancementChatAdapter() {
        return new PacketAdapter(
                this.vanishPlugin,
                ListenerPriority.HIGHEST,
                PacketType.Play.Server.SYSTEM_CHAT,
                PacketType.Play.Server.CHAT,
                PacketType.Play.Server.DISGUISED_CHAT
        ) {

            @Override
            public void onPacketSending(PacketEvent event) {
                try {
                    if (ProtocolLibHook.this.isAdvancementAnnouncement(event)) {
                        event.setCancelled(true);
                    }
                } catch (RuntimeException | LinkageError e) {
                    ProtocolLibHook.this.vanishPlugin.debug("Advancement announcement packet error: " + e);
                }
            }
        };
    }

    /**
     * A receiver is silenced either as a vanished player who opened a silent container, or as
     * anyone whose position isNearContainer reports as close to an active session in the same
     * world.
     */
    private boolean shouldSilence(Player receiver) {
        if (this.silentContainers.isOpener(receiver.getUniqueId()) && this.vanishManager.isVanished(receiver)) {
            return true;
        }

        Location location = receiver.getLocation();
        return location.getWorld() != null && this.silentContainers.isNearContainer(
                location.getWorld().getUID(),
                location.getX(),
                location.getY(),
                location.getZ(),
                System.currentTimeMillis()
        );
    }

    private static boolean isContainerBlockAction(PacketEvent event) {
        // Matches on the block type in field 3 rather than on the action data.
        Object block = readField(event, 3);
        if (block == null) {
            return false;
        }

        String name = block.toString().toLowerCase(Locale.ROOT);
        // A substring match, so any block name containing chest, including ender or trapped
        // chests, counts as a container.
        return name.contains("chest") || name.contains("shulker") || name.contains("barrel");
    }

    /**
     * Only sounds in the BLOCKS category are considered; the name comes from the typed sound
     * effect when readable, otherwise from raw field 0.
     */
    private boolean isContainerSound(PacketEvent event) {
        Object category = readField(event, 1);
        if (category == null || !category.toString().equalsIgnoreCase("BLOCKS")) {
            return false;
        }

        Object soundEffect = null;
        if (this.soundEffectsReadable) {
            try {
                soundEffect = event.getPacket().getSoundEffects().read(0);
            } catch (RuntimeException | LinkageError e) {
                this.soundEffectsReadable = false;
            }
        }
        if (soundEffect == null) {
            soundEffect = readField(event, 0);
        }
        if (soundEffect == null) {
            return false;
        }

        String sound = soundEffect.toString().toLowerCase(Locale.ROOT);
        // "chestplate" is rejected because it contains "chest"; other sounds must mention open or
        // close. For example, "block.chest.open" passes and matches chest, and
        // "block.ender_chest.close" matches enderChest.
        if (sound.contains("chestplate") || (!sound.contains("open") && !sound.contains("close"))) {
            return false;
        }
        boolean enderChest = sound.contains("ender_chest") || sound.contains("ender chest") || sound.contains("enderchest");
        boolean chest = sound.contains("chest") && !sound.contains("ender");
        return enderChest || chest || sound.contains("shulker") || sound.contains("barrel");
    }

    private boolean isAdvancementAnnouncement(PacketEvent event) {
        long now = System.currentTimeMillis();
        // Expired entries are purged on every packet before matching; an empty map returns at
        // once, so packet text is only read while some announcement is pending.
        this.pendingAnnouncements.values().removeIf(announcement -> announcement.expiresAt() < now);
        if (this.pendingAnnouncements.isEmpty()) {
            return false;
        }

        String text = readPacketText(event);
        if (text.isEmpty()) {
            return false;
        }

        // The phrases are matched against the lowercased JSON and field text of the packet, not
        // against a parsed message.
        boolean mentionsAdvancement = text.contains("advancement")
                || text.contains("has reached the goal")
                || text.contains("has completed the challenge");
        if (!mentionsAdvancement) {
            return false;
        }

        // A packet is cancelled if it mentions any pending player's name or display name; empty
        // names are skipped so they cannot match every message.
        for (PendingAnnouncement announcement : this.pendingAnnouncements.values()) {
            if ((!announcement.name().isEmpty() && text.contains(announcement.name()))
                    || (!announcement.displayName().isEmpty() && text.contains(announcement.displayName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the JSON of each chat component, then the string form of every raw packet field,
     * separated by spaces and lowercased. A failure in either pass is ignored, so the result can
     * be empty or partial.
     */
    private static String readPacketText(PacketEvent event) {
        StringBuilder builder = new StringBuilder();

        try {
            var components = event.getPacket().getChatComponents();
            for (int i = 0; i < components.size(); i++) {
                WrappedChatComponent component = components.read(i);
                if (component != null && component.getJson() != null) {
                    builder.append(component.getJson()).append(' ');
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
        }

        // Generic fallback over every packet field.
        try {
            var fields = event.getPacket().getModifier();
            for (int i = 0; i < fields.size(); i++) {
                Object value = fields.read(i);
                if (value != null) {
                    builder.append(value).append(' ');
                }
            }
        } catch (RuntimeException ignored) {
        }

        return builder.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * An out-of-range index or a failed read returns null, which every caller treats as "not a
     * container" or "no sound".
     */
    private static Object readField(PacketEvent event, int index) {
        try {
            var fields = event.getPacket().getModifier();
            return index < fields.size() ? fields.read(index) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Name and display name are stored lowercased; expiresAt is an epoch time in milliseconds
     * compared with System.currentTimeMillis.
     */
    private record PendingAnnouncement(String name, String displayName, long expiresAt) {
    }
}
