// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A section held in memory; a dotted path walks through nested sections. */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final String fullPath;

    /** Only for a {@link Configuration}, which is its own root. */
    protected MemorySection() {
        this.root = (Configuration) this;
        this.fullPath = "";
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        MemorySection section = (MemorySection) parent;
        this.root = section.root;
        this.fullPath = section.fullPath.isEmpty() ? path : section.fullPath + "." + path;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // Only this section's own keys are listed, even with copyDefaults on; Bukkit then also
        // adds every key of the defaults.
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    @Override
    public boolean isSet(String path) {
        return get(path, null) != null || root.options().copyDefaults() && get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        Object value = map.get(dot < 0 ? path : path.substring(0, dot));
        if (dot < 0) {
            return value != null ? value : def;
        }
        return value instanceof ConfigurationSection section ? section.get(path.substring(dot + 1), def) : def;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                map.remove(path);
            } else {
                map.put(path, value);
            }
            return;
        }
        String key = path.substring(0, dot);
        ConfigurationSection child = map.get(key) instanceof ConfigurationSection section ? section : null;
        if (child == null) {
            if (value == null) {
                return;
            }
            child = createSection(key);
        }
        child.set(path.substring(dot + 1), value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            ConfigurationSection child = map.get(key) instanceof ConfigurationSection s ? s : createSection(key);
            return child.createSection(path.substring(dot + 1));
        }
        MemorySection section = new MemorySection(this, path);
        map.put(path, section);
        return section;
    }

    @Override
    public String getString(String path) {
        return asString(get(path), null);
    }

    @Override
    public String getString(String path, String def) {
        return asString(get(path, def), def);
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, getDefault(path) instanceof Boolean value && value);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean value ? value : def;
    }

    @Override
    public boolean isBoolean(String path) {
        return get(path) instanceof Boolean;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        // When only the defaults hold a section here, this stub returns that defaults section
        // itself; Bukkit creates a new empty section at the path instead.
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public void addDefault(String path, Object value) {
        root.addDefault(fullPath.isEmpty() ? path : fullPath + "." + path, value);
    }

    /** Every value by key, nested sections as nested maps. */
    public Map<String, Object> getValues(boolean deep) {
        // With deep true, Bukkit returns one flat map keyed by dotted paths that keeps sections as
        // values and, under copyDefaults, adds the defaults; this stub does neither.
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> values.put(key,
                deep && value instanceof MemorySection section ? section.getValues(true) : value));
        return values;
    }

    private Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    private static String asString(Object value, String def) {
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }
}
