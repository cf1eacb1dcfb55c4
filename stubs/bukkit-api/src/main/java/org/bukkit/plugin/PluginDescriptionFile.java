// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** What a plugin.yml declares. */
public final class PluginDescriptionFile {

    private final Map<?, ?> map;

    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        // A bad file throws IllegalArgumentException in this stub, while Spigot throws its checked
        // InvalidDescriptionException.
        if (!(loaded instanceof Map<?, ?> values) || values.get("name") == null || values.get("main") == null) {
            throw new IllegalArgumentException("plugin.yml must be a map with a name and a main class");
        }
        this.map = values;
    }

    public String getName() {
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        // A missing version gives the text "null" here, while Spigot rejects a plugin.yml that has
        // no version.
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (map.get("author") != null) {
            authors.add(String.valueOf(map.get("author")));
        }
        authors.addAll(list("authors"));
        return authors;
    }

    public List<String> getSoftDepend() {
        return list("softdepend");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return map.get("commands") instanceof Map<?, ?> commands
                ? (Map<String, Map<String, Object>>) commands : new LinkedHashMap<>();
    }

    private List<String> list(String key) {
        List<String> values = new ArrayList<>();
        if (map.get(key) instanceof List<?> list) {
            list.forEach(value -> values.add(String.valueOf(value)));
        }
        return values;
    }
}
