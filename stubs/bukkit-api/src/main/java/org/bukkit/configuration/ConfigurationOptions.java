// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.configuration;

public class ConfigurationOptions {

    private boolean copyDefaults;

    protected ConfigurationOptions(Configuration configuration) {
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    /** When true, saving writes every default that the configuration does not set itself. */
    public ConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
