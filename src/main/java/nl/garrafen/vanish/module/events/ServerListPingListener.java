/*
 * Hides vanished players from server-list ping responses. It removes them through the event's
 * player iterator and also from any player-sample list the event class exposes. Sample getters are
 * looked up by reflection once per event class and cached. Each sample entry's UUID comes from a
 * PlayerProfile or from a public id() method.
 */
package nl.garrafen.vanish.module.events;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nl.garrafen.vanish.module.VanishManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.profile.PlayerProfile;

public final class ServerListPingListener implements Listener {

    /**
     * Names of the getters that may expose the player sample of the ping event.
     */
    private static final String[] SAMPLE_GETTERS = { "getListedPlayers", "getPlayerSample" };

    private final VanishManager vanishManager;
    /**
     * Keyed by the event's runtime class, not ServerListPingEvent itself. An empty list is cached
     * too, so a class with neither getter is not searched again.
     */
    private final Map<Class<?>, List<Method>> sampleGetters = new ConcurrentHashMap<>();

    public ServerListPingListener(VanishManager vanishManager) {
        this.vanishManager = vanishManager;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onServerListPing(ServerListPingEvent event) {
        // With no one vanished there is nothing to hide, so both the iteration and the reflection
        // are skipped.
        if (vanishManager.getVanishedCount() == 0) {
            return;
        }

        try {
            // Players are removed through the iterator because that is how the event allows
            // removal; an implementation that does not support it throws on remove.
            for (Iterator<Player> iterator = event.iterator(); iterator.hasNext(); ) {
                if (vanishManager.isVanished(iterator.next())) {
                    iterator.remove();
                }
            }
        } catch (UnsupportedOperationException ignored) {
            //Removal is not supported here; the sample below is still filtered.
        }

        this.removeVanishedFromSample(event);
    }

    /**
     * Removes vanished players from the player sample, using whichever getters the
     * event class offers.
     */
    private void removeVanishedFromSample(ServerListPingEvent event) {
        // The lookup runs only on the first ping of each event class; later pings reuse the stored
        // list.
        List<Method> getters = sampleGetters.computeIfAbsent(event.getClass(), ServerListPingListener::findSampleGetters);

        for (Method getter : getters) {
            try {
                List<?> sample = (List<?>) getter.invoke(event);
                // Failures such as an unmodifiable list or a getter that does not return a List
                // are swallowed, so one getter failing does not stop the next.
                sample.removeIf(entry -> vanishManager.isVanished(idOf(entry)));
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
    }

    private static List<Method> findSampleGetters(Class<?> eventClass) {
        List<Method> getters = new ArrayList<>();
        // Each name is tried separately, so the result holds between zero and two methods.
        for (String name : SAMPLE_GETTERS) {
            try {
                getters.add(eventClass.getMethod(name));
            } catch (NoSuchMethodException ignored) {
            }
        }
        return getters;
    }

    private static UUID idOf(Object entry) {
        // A profile gives its UUID directly. Other entry types are asked through a public id()
        // method, and anything without one, or whose id is not a UUID, yields null.
        if (entry instanceof PlayerProfile profile) {
            return profile.getUniqueId();
        }

        try {
            Object id = entry.getClass().getMethod("id").invoke(entry);
            return id instanceof UUID uuid ? uuid : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

}
