/*
 * Tracks players who have a container open, storing each container's world, position and an expiry
 * time so that other code can ask whether a point lies near any active container. A session lives
 * for up to 30 minutes after begin and for a one-second grace period after end. isNearContainer
 * removes expired sessions before it checks range. The opener set and the session map are
 * concurrent and shared across callers, and begin must come before end has anything to shorten.
 */
package nl.garrafen.vanish.integrations;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class SilentContainerSessions {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the longest a session can stay open without an end call.
     */
    static final long MAX_OPEN_MS = 30L * 60L * 1000L;
    static final long CLOSE_GRACE_MS = 1_000L;

    /**
     * The range is stored squared (4096) so distances compare without a square root. For example,
     * a point 40 blocks away on x and 50 on z gives 1600 + 2500 = 4100, which is out of range.
     */
    private static final double OBSERVER_RANGE_SQUARED = 64.0 * 64.0;

    private final Set<UUID> openers = ConcurrentHashMap.newKeySet();
    private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();

    void begin(UUID opener, UUID worldId, double x, double y, double z, long now) {
        openers.add(opener);
        // Each opener keeps one session, so a second begin replaces the earlier container's
        // position and expiry.
        sessions.put(opener, new Session(worldId, x, y, z, now + MAX_OPEN_MS));
    }

    // Keeps the session active for a short grace period after the container is closed.
    void end(UUID opener, long now) {
        openers.remove(opener);
        // Example: begin at 0 sets the expiry to 1,800,000, and end at 10,000 cuts it to 11,000.
        // An opener with no session is left unchanged.
        sessions.computeIfPresent(opener, (uuid, session) -> session.expiringAt(now + CLOSE_GRACE_MS));
    }

    boolean isOpener(UUID player) {
        return openers.contains(player);
    }

    // Drops expired sessions, then checks whether the point lies within observer range of an open container.
    boolean isNearContainer(UUID worldId, double x, double y, double z, long now) {
        // Removal uses a strict less-than, so a session expiring exactly at now still counts.
        sessions.values().removeIf(session -> session.expiresAt() < now);
        for (Session session : sessions.values()) {
            if (session.worldId().equals(worldId) && session.distanceSquared(x, y, z) <= OBSERVER_RANGE_SQUARED) {
                return true;
            }
        }
        return false;
    }

    void clear() {
        openers.clear();
        sessions.clear();
    }

    private record Session(UUID worldId, double x, double y, double z, long expiresAt) {

        // Only ever shortens the current expiry, never extends it.
        Session expiringAt(long time) {
            return new Session(worldId, x, y, z, Math.min(expiresAt, time));
        }

        double distanceSquared(double otherX, double otherY, double otherZ) {
            double dx = x - otherX;
            double dy = y - otherY;
            double dz = z - otherZ;
            return dx * dx + dy * dy + dz * dz;
        }
    }
}
