/*
 * Keeps a per-player silent-join flag, keyed by UUID, in memory and mirrored to a YAML file. The
 * constructor loads the file synchronously. After that, every file access runs as a task on one
 * background thread, so saves and reloads run one at a time in submission order. Lookups read only
 * the in-memory map. shutdown must be called to let queued saves finish, because the worker is a
 * daemon thread.
 */
package nl.garrafen.vanish.module.storage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public final class PlayerDataStore {

    private static final String SILENT_KEY = "silent";
    /**
     * Players with no stored entry, including those whose entry was skipped while parsing, count
     * as silent.
     */
    private static final boolean DEFAULT_SILENT_JOIN = true;
    private static final long SHUTDOWN_TIMEOUT_SECONDS = 5;

    private final File file;
    private final Logger logger;
    /**
     * Concurrent because the background thread writes to this map while other threads read it.
     */
    private final Map<UUID, Boolean> silentJoin = new ConcurrentHashMap<>();
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Vanish-PlayerData");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * If the file cannot be read, the store starts empty and every player gets the default.
     */
    public PlayerDataStore(File file, Logger logger) {
        this.file = file;
        this.logger = logger;
        YamlConfiguration yaml = read();
        if (yaml != null) {
            silentJoin.putAll(parse(yaml));
        }
    }

    public boolean isSilentJoin(UUID uuid) {
        return silentJoin.getOrDefault(uuid, DEFAULT_SILENT_JOIN);
    }

    /**
     * The in-memory value changes at once, so isSilentJoin sees it before the file is written.
     */
    public void setSilentJoin(UUID uuid, boolean silent) {
        silentJoin.put(uuid, silent);
        ioExecutor.execute(() -> {
            // Re-applied on the worker because a reload queued earlier may have run retainAll and
            // removed this key when the file lacked it.
            silentJoin.put(uuid, silent);
            // Re-reads the file and sets only this player's key, so other entries in the file are
            // kept. If the read fails, nothing is saved.
            YamlConfiguration yaml = read();
            if (yaml == null) {
                return;
            }
            yaml.set(uuid + "." + SILENT_KEY, silent);
            try {
                yaml.save(file);
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Failed to save " + file.getName(), e);
            }
        });
    }

    public void reload() {
        ioExecutor.execute(() -> {
            YamlConfiguration yaml = read();
            if (yaml == null) {
                return;
            }
            Map<UUID, Boolean> loaded = parse(yaml);
            // Removing keys through keySet also removes them from the map. This drops players
            // missing from the file before the loaded values overwrite the rest. On a read
            // failure, memory is left untouched.
            silentJoin.keySet().retainAll(loaded.keySet());
            silentJoin.putAll(loaded);
        });
    }

    public void shutdown() {
        ioExecutor.shutdown();
        try {
            // Waits at most five seconds for queued saves. If the wait is interrupted, the
            // thread's interrupt flag is restored.
            if (!ioExecutor.awaitTermination(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                logger.warning("Timed out while saving " + file.getName() + "; recent changes may not have been written.");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private YamlConfiguration read() {
        YamlConfiguration yaml = new YamlConfiguration();
        // A missing file gives an empty configuration, so the first save creates the file.
        if (!file.exists()) {
            return yaml;
        }
        try {
            yaml.load(file);
            return yaml;
        } catch (IOException | InvalidConfigurationException e) {
            logger.log(Level.SEVERE, "Failed to read " + file.getName(), e);
            // Null tells callers to skip both parsing and saving, so a damaged file is never
            // overwritten.
            return null;
        }
    }

    /**
     * Only top-level sections whose key parses as a UUID and whose silent value is a boolean are
     * kept. For example, "x: {silent: true}" is skipped, and so is a UUID section whose silent
     * value is a string.
     */
    private static Map<UUID, Boolean> parse(YamlConfiguration yaml) {
        Map<UUID, Boolean> values = new HashMap<>();
        for (String key : yaml.getKeys(false)) {
            ConfigurationSection section = yaml.getConfigurationSection(key);
            if (section == null || !section.isBoolean(SILENT_KEY)) {
                continue;
            }
            try {
                values.put(UUID.fromString(key), section.getBoolean(SILENT_KEY));
            } catch (IllegalArgumentException ignored) {
                // keys that are not valid UUIDs are skipped
            }
        }
        return values;
    }

}
