/*
 * Checks SilentContainerSessions on its own. begin records an opener and a container position in a
 * world, together with a start time. isNearContainer decides whether a point in that world lies
 * within range of a live session. end starts a grace period after which the session no longer
 * counts. Each time is passed in explicitly in milliseconds, so no clock is involved.
 */
package nl.garrafen.vanish.integrations;

import static nl.garrafen.vanish.integrations.SilentContainerSessions.CLOSE_GRACE_MS;
import static nl.garrafen.vanish.integrations.SilentContainerSessions.MAX_OPEN_MS;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class SilentContainerSessionsTest {

    private final UUID opener = UUID.randomUUID();
    private final UUID world = UUID.randomUUID();
    private final SilentContainerSessions sessions = new SilentContainerSessions();

    @Test
    void onlyObserversWithinRangeInTheSameWorldAreSilenced() {
        sessions.begin(opener, world, 0, 64, 0, 0);
        assertTrue(sessions.isOpener(opener));
        // Range is inclusive: 64 blocks along x counts, 64.1 does not.
        assertTrue(sessions.isNearContainer(world, 64, 64, 0, 0));
        assertFalse(sessions.isNearContainer(world, 64.1, 64, 0, 0));
        assertFalse(sessions.isNearContainer(UUID.randomUUID(), 0, 64, 0, 0));
    }

    @Test
    void aClosedSessionLastsOnlyItsGraceAndAnOpenOneItsMaximum() {
        sessions.begin(opener, world, 0, 64, 0, 0);
        sessions.end(opener, 100);
        assertFalse(sessions.isOpener(opener));
        // A session closed at 100 counts until 100 + CLOSE_GRACE_MS inclusive and no longer.
        assertTrue(sessions.isNearContainer(world, 0, 64, 0, 100 + CLOSE_GRACE_MS));
        assertFalse(sessions.isNearContainer(world, 0, 64, 0, 101 + CLOSE_GRACE_MS));

        sessions.begin(opener, world, 0, 64, 0, 0);
        // Closing at MAX_OPEN_MS - 1 still ends the session at MAX_OPEN_MS after begin; the open
        // maximum wins over the grace period.
        sessions.end(opener, MAX_OPEN_MS - 1);
        assertTrue(sessions.isNearContainer(world, 0, 64, 0, MAX_OPEN_MS));
        assertFalse(sessions.isNearContainer(world, 0, 64, 0, MAX_OPEN_MS + 1));
    }
}
