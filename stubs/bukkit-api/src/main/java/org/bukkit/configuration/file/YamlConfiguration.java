// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.NoSuchFileException;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/** Reads and writes YAML through SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

    @Override
    public YamlConfigurationOptions options() {
        if (options == null) {
            options = new YamlConfigurationOptions(this);
        }
        return (YamlConfigurationOptions) options;
    }

    @Override
    public String saveToString() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumper.setIndent(2);
        // Lines wrap at 4096 characters in this stub, while Spigot takes the width from its
        // options, which default to 80.
        dumper.setWidth(4096);
        String body = getValues(true).isEmpty() ? "" : new Yaml(dumper).dump(getValues(true));
        String header = options().header();
        return header == null || header.isEmpty() ? body : "# " + header.replace("\n", "\n# ") + "\n\n" + body;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        map.clear();
        if (loaded == null) {
            return;
        }
        if (!(loaded instanceof Map<?, ?> values)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        fill(this, values);
    }

    private static void fill(ConfigurationSection section, Map<?, ?> values) {
        values.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                fill(section.createSection(String.valueOf(key)), child);
            } else {
                section.set(String.valueOf(key), value);
            }
        });
    }

    /** An unreadable file gives an empty configuration, and the error is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (NoSuchFileException ignored) {
            // A missing file is simply empty.
        } catch (IOException | InvalidConfigurationException e) {
            log("Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            log("Cannot load configuration from stream", e);
        }
        return config;
    }

    private static void log(String message, Exception e) {
        // With no server set, the error is silently dropped in this stub, while Spigot always logs
        // it through Bukkit's logger.
        if (Bukkit.getServer() != null) {
            Bukkit.getServer().getLogger().log(Level.SEVERE, message, e);
        }
    }
}
