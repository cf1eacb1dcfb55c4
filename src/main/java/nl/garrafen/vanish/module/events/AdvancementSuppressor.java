package nl.garrafen.vanish.module.events;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import nl.garrafen.vanish.integrations.ProtocolLibHook;
import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.config.VanishConfig;
import nl.garrafen.vanish.module.events.custom.VisibilityChangeEvent;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.world.WorldLoadEvent;

/**
 * Suppresses in-chat advancement announcements of vanished players.
 *
 * The strategy depends on what the server offers:
 * <ol>
 *   <li>If the event has Paper's {@code message} setter, the advancement message is nulled.</li>
 *   <li>If the ProtocolLib hook is present, it suppresses the announcement for the player.</li>
 *   <li>Otherwise the announce-advancements game rule is turned off while at least one
 *       player is vanished and restored afterwards.</li>
 * </ol>
 */
public final class AdvancementSuppressor implements Listener {

    private final VanishConfig config;
    private final VanishManager vanishManager;
    private final ProtocolLibHook protocolLib;
    private final Method paperMessageSetter;
    private final GameRule<Boolean> announceRule;
    /**
     * putIfAbsent keeps the first captured value, so later updates do not record the false set
     * here.
     */
    private final Map<UUID, Boolean> savedGamerules = new HashMap<>();

    public AdvancementSuppressor(VanishConfig config, VanishManager vanishManager, ProtocolLibHook protocolLib) {
        this.config = config;
        this.vanishManager = vanishManager;
        this.protocolLib = protocolLib;
        this.paperMessageSetter = findPaperMessageSetter();
        this.announceRule = findAnnounceAdvancementsRule();
    }

    /**
     * HIGHEST runs after lower priorities, so a message they set is still cleared.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAdvancementDone(PlayerAdvancementDoneEvent event) {
        Player player = event.getPlayer();
        if (!config.isAdvancementsDisabled() || !vanishManager.isVanished(player)) {
            return;
        }

        if (paperMessageSetter != null) {
            try {
                // Wrapped in an array so null is passed as the single argument, not as the
                // argument array.
                paperMessageSetter.invoke(event, new Object[] { null });
            } catch (ReflectiveOperationException ignored) {
                //The message is left unchanged.
            }
        }

        // Runs in addition to the setter when both are available.
        if (protocolLib != null) {
            protocolLib.suppressAdvancementAnnouncement(player);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onVisibilityChange(VisibilityChangeEvent event) {
        update();
    }

    /**
     * Newly loaded worlds also need the game rule applied.
     */
    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        update();
    }

    /**
     * Turns the announce game rule off in every world while announcements must be
     * suppressed, and restores it otherwise. Only used when neither the Paper setter
     * nor the ProtocolLib hook is available.
     */
    public void update() {
        // The game rule is only toggled when neither per-event method exists.
        if (paperMessageSetter != null || protocolLib != null || announceRule == null) {
            //Suppression happens per event, or there is no game rule to toggle.
            return;
        }

        // The rule is world-wide, so announcements of visible players are also hidden while anyone
        // is vanished.
        if (config.isAdvancementsDisabled() && vanishManager.getVanishedCount() != 0) {
            for (World world : Bukkit.getWorlds()) {
                boolean announced = Boolean.TRUE.equals(world.getGameRuleValue(announceRule));
                savedGamerules.putIfAbsent(world.getUID(), announced);
                if (announced) {
                    world.setGameRule(announceRule, false);
                }
            }
        } else {
            this.restore();
        }
    }

    /**
     * Worlds that are no longer loaded are skipped, and their saved value is dropped. Clearing
     * lets the next update capture fresh values.
     */
    public void restore() {
        savedGamerules.forEach((worldId, value) -> {
            World world = Bukkit.getWorld(worldId);
            if (world != null) {
                world.setGameRule(announceRule, value);
            }
        });
        savedGamerules.clear();
    }

    static GameRule<Boolean> findAnnounceAdvancementsRule() {
        //The constant's name differs between API versions; resolve it by name.
        for (String name : new String[] { "ANNOUNCE_ADVANCEMENTS", "SHOW_ADVANCEMENT_MESSAGES" }) {
            try {
                return (GameRule<Boolean>) GameRule.class.getField(name).get(null);
            } catch (ReflectiveOperationException ignored) {
                //This API version has no such constant.
            }
        }
        // With neither constant, update never changes any world.
        return null;
    }

    /**
     * Locates Paper's API that replaces the broadcast advancement message.
     */
    private static Method findPaperMessageSetter() {
        for (Method method : PlayerAdvancementDoneEvent.class.getMethods()) {
            // Takes the first public method named message with one parameter.
            if (method.getName().equals("message") && method.getParameterCount() == 1) {
                return method;
            }
        }
        return null;
    }

}
