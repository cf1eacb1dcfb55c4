/*
 * Tests PlayerDataStore on its own against a players.yml in a temporary folder. A file that fails
 * to parse gives the default of silent join on and is never rewritten, and only UUID keys with
 * boolean silent values are read. Saving keeps entries already on disk, and reload replaces memory
 * with the file's current content.
 */
package nl.garrafen.vanish.module.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerDataStoreTest {

    private static final UUID FIRST = UUID.fromString("00000000-0000-0000-0000-000000000001");
    private static final UUID SECOND = UUID.fromString("00000000-0000-0000-0000-000000000002");

    @TempDir
    Path dir;

    private final Logger logger = Logger.getAnonymousLogger();

    PlayerDataStoreTest() {
        // With no parent handlers and none of its own, the logger prints nothing, so whatever the
        // store logs stays out of the test output.
        logger.setUseParentHandlers(false);
    }

    @Test
    void brokenFileGivesDefaultsAndIsNeverOverwritten() throws Exception {
        Path file = dir.resolve("players.yml");
        Files.writeString(file, FIRST + ": [unclosed\n");
        PlayerDataStore store = new PlayerDataStore(file.toFile(), logger);
        assertTrue(store.isSilentJoin(FIRST));

        store.setSilentJoin(FIRST, false);
        store.shutdown();
        // The change is kept in memory even though shutdown leaves the broken file as it was.
        assertFalse(store.isSilentJoin(FIRST));
        assertEquals(FIRST + ": [unclosed\n", Files.readString(file));
    }

    @Test
    void onlyUuidKeysWithBooleanValuesAreRead() throws Exception {
        Path file = dir.resolve("players.yml");
        Files.writeString(file, "steve:\n  silent: false\n" + FIRST + ":\n  silent: maybe\n" + SECOND + ":\n  silent: false\n");
        PlayerDataStore store = new PlayerDataStore(file.toFile(), logger);
        // FIRST's value maybe is not a boolean, so it falls back to the default true.
        assertTrue(store.isSilentJoin(FIRST));
        assertFalse(store.isSilentJoin(SECOND));
    }

    @Test
    void savingKeepsOtherEntriesAndReloadDropsRemovedOnes() throws Exception {
        Path file = dir.resolve("players.yml");
        Files.writeString(file, SECOND + ":\n  silent: false\n");
        PlayerDataStore store = new PlayerDataStore(file.toFile(), logger);
        store.setSilentJoin(FIRST, false);
        store.shutdown();
        assertTrue(Files.readString(file).contains(SECOND + ":\n  silent: false"));
        assertTrue(Files.readString(file).contains(FIRST + ":\n  silent: false"));

        PlayerDataStore reloaded = new PlayerDataStore(file.toFile(), logger);
        Files.writeString(file, FIRST + ":\n  silent: false\n");
        // Reload re-reads the file rewritten after construction, so SECOND, now absent, falls back
        // to the default true.
        reloaded.reload();
        reloaded.shutdown();
        assertTrue(reloaded.isSilentJoin(SECOND));
        assertFalse(reloaded.isSilentJoin(FIRST));
    }
}
