// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Loads plug-ins from a jar, or from a classes folder, by their plugin.yml. All plug-ins share one
 * class loader, so a plug-in sees the classes of those it depends on.
 */
public final class JavaPluginLoader {

    private final Server server;
    private final File pluginsFolder;
    private final SharedLoader classLoader = new SharedLoader(JavaPluginLoader.class.getClassLoader());

    public JavaPluginLoader(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    public PluginDescriptionFile getPluginDescription(File file) throws IOException {
        try (InputStream in = open(file, "plugin.yml")) {
            if (in == null) {
                throw new IOException(file + " holds no plugin.yml");
            }
            return new PluginDescriptionFile(in);
        }
    }

    public Plugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description = getPluginDescription(file);
        classLoader.add(file.toURI().toURL());
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, classLoader)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()), file);
        // Runs onLoad at once, while in Bukkit the loader only builds the plug-in and the server
        // calls onLoad afterwards.
        plugin.onLoad();
        return plugin;
    }

    /**
     * Only switches the plug-in on, while Bukkit's loader also logs the enabling and fires a
     * PluginEnableEvent.
     */
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /**
     * Only switches the plug-in off, while Bukkit's loader also logs the disabling and fires a
     * PluginDisableEvent.
     */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }

    static InputStream open(File file, String name) throws IOException {
        if (file.isDirectory()) {
            File entry = new File(file, name);
            return entry.isFile() ? new FileInputStream(entry) : null;
        }
        URLConnection connection = new URL("jar:" + file.toURI() + "!/" + name).openConnection();
        connection.setUseCaches(false);
        try {
            return connection.getInputStream();
        } catch (IOException missing) {
            return null;
        }
    }

    private static final class SharedLoader extends URLClassLoader {

        SharedLoader(ClassLoader parent) {
            super(new URL[0], parent);
        }

        void add(URL url) {
            addURL(url);
        }
    }
}
