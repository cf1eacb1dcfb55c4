// Stand-in for a Spigot 1.21.1 server's plug-in manager: loading, events and permissions.
package standin.server;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** Loads plug-ins by plugin.yml, runs their event handlers by priority and answers permission checks. */
public final class StandInPluginManager implements PluginManager {

    private final StandInServer server;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, Permission> permissions = new HashMap<>();

    StandInPluginManager(StandInServer server, File pluginsFolder) {
        this.server = server;
        this.loader = new JavaPluginLoader(server, pluginsFolder);
    }

    /** Loads each jar or classes folder, softdepends first, registers its commands and enables it. */
    public void loadAndEnable(List<File> files) throws Exception {
        Map<String, File> byName = new LinkedHashMap<>();
        Map<String, PluginDescriptionFile> descriptions = new HashMap<>();
        for (File file : files) {
            PluginDescriptionFile description = loader.getPluginDescription(file);
            byName.put(description.getName(), file);
            descriptions.put(description.getName(), description);
        }
        List<String> order = new ArrayList<>();
        // Only softdepend sets the load order here, whereas Bukkit also orders by depend and
        // loadbefore and refuses to load a plug-in whose depend is missing.
        byName.keySet().forEach(name -> addInOrder(name, descriptions, order));
        List<Plugin> loaded = new ArrayList<>();
        for (String name : order) {
            Plugin plugin = loader.loadPlugin(byName.get(name));
            server.getLogger().info("Loading " + plugin.getDescription().getFullName());
            readDeclarations((JavaPlugin) plugin);
            loaded.add(plugin);
        }
        for (Plugin plugin : loaded) {
            plugins.add(plugin);
            server.getLogger().info("Enabling " + plugin.getDescription().getFullName());
            try {
                loader.enablePlugin(plugin);
            } catch (RuntimeException | LinkageError e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
                disablePlugin(plugin);
            }
        }
    }

    private static void addInOrder(String name, Map<String, PluginDescriptionFile> descriptions, List<String> order) {
        if (order.contains(name) || !descriptions.containsKey(name)) {
            return;
        }
        descriptions.get(name).getSoftDepend().forEach(dependency -> addInOrder(dependency, descriptions, order));
        order.add(name);
    }

    /** Commands and permissions of the plug-in's plugin.yml. */
    @SuppressWarnings("unchecked")
    private void readDeclarations(JavaPlugin plugin) throws Exception {
        plugin.getDescription().getCommands().forEach((name, values) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            Map<String, Object> settings = values == null ? Map.of() : values;
            if (settings.get("aliases") instanceof List<?> aliases) {
                command.setAliases(aliases.stream().map(String::valueOf).toList());
            }
            if (settings.get("permission") != null) {
                command.setPermission(String.valueOf(settings.get("permission")));
            }
            command.setUsage((String) settings.get("usage"));
            server.register(command);
        });
        try (InputStream in = plugin.getResource("plugin.yml")) {
            Map<String, Object> yaml = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
            if (yaml.get("permissions") instanceof Map<?, ?> declared) {
                declared.forEach((node, values) -> {
                    Map<String, Object> settings = values instanceof Map<?, ?> ? (Map<String, Object>) values : Map.of();
                    Map<String, Boolean> children = new LinkedHashMap<>();
                    if (settings.get("children") instanceof Map<?, ?> map) {
                        map.forEach((child, value) -> children.put(lower(child), !Boolean.FALSE.equals(value)));
                    } else if (settings.get("children") instanceof List<?> list) {
                        list.forEach(child -> children.put(lower(child), true));
                    }
                    permissions.put(lower(node), new Permission(
                            String.valueOf(settings.getOrDefault("default", "op")).toLowerCase(Locale.ROOT), children));
                });
            }
        }
    }

    /**
     * Whether someone with the given nodes and op flag holds a node: nodes granted outright and their
     * children, over declared defaults and theirs; an undeclared node goes to operators.
     */
    public boolean hasPermission(Set<String> granted, boolean op, String node) {
        Map<String, Boolean> effective = new HashMap<>();
        permissions.forEach((name, permission) -> {
            boolean applies = switch (permission.defaultValue()) {
                case "true" -> true;
                case "op" -> op;
                // Any other default value gives false here, whereas Bukkit also reads names such
                // as isop and operator as op.
                case "not op", "!op", "notop" -> !op;
                default -> false;
            };
            if (applies) {
                expand(name, true, effective);
            }
        });
        granted.forEach(name -> expand(lower(name), true, effective));
        return effective.getOrDefault(lower(node), !permissions.containsKey(lower(node)) && op);
    }

    private void expand(String node, boolean value, Map<String, Boolean> effective) {
        effective.put(node, value);
        Permission permission = permissions.get(node);
        if (permission != null) {
            permission.children().forEach((child, childValue) -> {
                if (!Boolean.valueOf(value == childValue).equals(effective.get(child))) {
                    expand(child, value == childValue, effective);
                }
            });
        }
    }

    private static String lower(Object node) {
        return String.valueOf(node).toLowerCase(Locale.ROOT);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            server.getLogger().info("Disabling " + plugin.getDescription().getFullName());
            try {
                loader.disablePlugin(plugin);
            } catch (RuntimeException | LinkageError e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
        }
        handlers.removeIf(handler -> handler.plugin() == plugin);
        server.scheduler().cancelTasks(plugin);
    }

    void disableAll() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            disablePlugin(plugins.get(i));
        }
    }

    /** Every @EventHandler method of the listener, by the event type of its one parameter. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, so a private @EventHandler method is skipped,
        // whereas Bukkit also scans the listener's declared methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            // A handler method with the wrong signature is skipped silently here, whereas Bukkit
            // logs an error for it.
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, annotation, plugin));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    /** Runs the handlers LOWEST to MONITOR, skipping ignoreCancelled ones once the event is cancelled. */
    @Override
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event) || !handler.plugin().isEnabled()
                    || handler.annotation().ignoreCancelled() && event instanceof Cancellable cancellable
                    && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + handler.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private record Handler(Listener listener, Method method, EventHandler annotation, Plugin plugin) {
    }

    private record Permission(String defaultValue, Map<String, Boolean> children) {
    }
}
