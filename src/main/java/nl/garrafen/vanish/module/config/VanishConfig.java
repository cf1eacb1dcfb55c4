/*
 * Reads config.yml into typed fields at construction and again on reload, so the rest of the
 * plugin reads fields instead of the file. load checks whether the file yielded any top-level keys
 * and merges bundled defaults into a readable file. It also turns sound, boss bar style and plugin
 * color names into enums, logging a warning and using a fallback for bad names. The setters update
 * a field and write the same path back through save, which only writes to disk when the file was
 * readable.
 */
package nl.garrafen.vanish.module.config;

import java.util.Locale;

import nl.garrafen.vanish.logic.utils.ColorUtil;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class VanishConfig {

    private final JavaPlugin plugin;

    /**
     * True when the loaded config had at least one top-level key. It decides both whether defaults
     * are merged and whether save writes to disk, so an unreadable file is never overwritten.
     */
    private boolean readable;
    private boolean debug;

    private boolean soundEnabled;
    private Sound sound;

    private boolean damageDisabled;
    private boolean hungerDisabled;
    private boolean mobTargetDisabled;
    private boolean silentChestEnabled;
    private boolean silentEnderChestEnabled;
    private boolean pressurePlatesDisabled;
    private boolean deathMessagesDisabled;
    private boolean advancementsDisabled;
    private boolean playerPushDisabled;
    private boolean itemPickupDisabled;

    private boolean nightVisionEnabled;
    private boolean flightEnabled;

    private boolean actionBarNotificationEnabled;
    private boolean titleNotificationEnabled;
    /**
     * The name exactly as written in the config, kept even when barColor falls back to BLUE.
     */
    private String pluginColorName;

    private BarColor barColor;
    private ChatColor accentColor;
    private boolean bossBarEnabled;
    private String bossBarTitle;
    private BarStyle bossBarStyle;

    public VanishConfig(JavaPlugin plugin) {
        this.plugin = plugin;
        // Copies the bundled config.yml only when the data folder has none, before the first load
        // reads it.
        plugin.saveDefaultConfig();

        load();
    }

    public void reload() {
        // Rereads the file from disk; without it, load would read the cached configuration again.
        plugin.reloadConfig();
        load();
    }

    private void load() {
        FileConfiguration config = plugin.getConfig();
        // An empty or unparsable file yields no keys. The reads below still run, and getBoolean
        // then gives false for any path it cannot find.
        this.readable = !config.getKeys(false).isEmpty();
        if (this.readable) {
            this.addMissingDefaults(config);
        } else {
            plugin.getLogger().warning("config.yml is empty or invalid; using the default settings.");
        }

        this.debug = config.getBoolean("debug-mode");

        this.soundEnabled = config.getBoolean("sound-enable");
        // getString may return null for an absent key; parseSound turns that into its fallback.
        this.sound = this.parseSound(config.getString("sound"));

        this.damageDisabled = config.getBoolean("disabled-actions.damage");
        this.hungerDisabled = config.getBoolean("disabled-actions.hunger");
        this.mobTargetDisabled = config.getBoolean("disabled-actions.mob-target");
        this.silentChestEnabled = config.getBoolean("disabled-actions.silent-chest");
        this.silentEnderChestEnabled = config.getBoolean("disabled-actions.silent-ender-chest");
        this.pressurePlatesDisabled = config.getBoolean("disabled-actions.pressure-plates");
        this.deathMessagesDisabled = config.getBoolean("disabled-actions.death-messages");
        this.advancementsDisabled = config.getBoolean("disabled-actions.advancements");
        this.playerPushDisabled = config.getBoolean("disabled-actions.player-push");
        this.itemPickupDisabled = config.getBoolean("disabled-actions.pickup-items");

        this.nightVisionEnabled = config.getBoolean("vanish-effects.night-vision");
        this.flightEnabled = config.getBoolean("vanish-effects.allow-flight");

        this.actionBarNotificationEnabled = config.getBoolean("notifications.actionbar");
        this.titleNotificationEnabled = config.getBoolean("notifications.title");

        // BLUE is used when no plugin-color value is found.
        this.applyPluginColor(config.getString("plugin-color", BarColor.BLUE.name()));

        this.bossBarEnabled = config.getBoolean("bossbar.enabled");
        // Colorized once here, so callers get a ready-to-show title.
        this.bossBarTitle = ColorUtil.colorize(config.getString("bossbar.title", "Vanish"));
        this.bossBarStyle = this.parseBossBarStyle(config.getString("bossbar.style"));
    }

    private void addMissingDefaults(FileConfiguration config) {
        Configuration defaults = config.getDefaults();
        // Returns early when no defaults are attached or every default path, nested ones included,
        // already exists. This keeps an up-to-date file from being rewritten.
        if (defaults == null || config.getKeys(true).containsAll(defaults.getKeys(true))) {
            return;
        }

        //Keys the user set keep their value; missing keys get the default.
        config.options().copyDefaults(true);
        // Writing back here rewrites config.yml with the merged keys.
        plugin.saveConfig();
        plugin.getLogger().info("Added missing settings to config.yml.");
    }

    private void applyPluginColor(String colorName) {
        this.pluginColorName = colorName;
        // accentColor comes from ColorUtil, while barColor must match a BarColor constant. For
        // example, "purple" becomes PURPLE after upper-casing, while an unknown name sets barColor
        // to BLUE but pluginColorName keeps the text as typed.
        this.accentColor = ColorUtil.parsePluginColor(colorName);
        try {
            // Locale.ROOT keeps the upper-casing the same whatever the server's default locale is.
            this.barColor = BarColor.valueOf(colorName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            plugin.getLogger().warning("Invalid plugin-color '" + colorName + "', the boss bar uses BLUE instead.");
            this.barColor = BarColor.BLUE;
        }
    }

    /**
     * Null, empty and unknown names all give AMBIENT_CAVE, but only an unknown name is logged.
     */
    private Sound parseSound(String name) {
        if (name != null && !name.isEmpty()) {
            try {
                return Sound.valueOf(name.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException exception) {
                plugin.getLogger().warning("Invalid sound '" + name + "', using AMBIENT_CAVE instead.");
            }
        }
        return Sound.AMBIENT_CAVE;
    }

    /**
     * Same pattern as parseSound, with SOLID as the fallback.
     */
    private BarStyle parseBossBarStyle(String name) {
        if (name != null && !name.isEmpty()) {
            try {
                return BarStyle.valueOf(name.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException exception) {
                plugin.getLogger().warning("Invalid bossbar.style '" + name + "', using SOLID instead.");
            }
        }
        return BarStyle.SOLID;
    }

    /**
     * The in-memory value is always set. When readable is false the file is left alone, so the
     * next reload or restart drops the change.
     */
    private void save(String path, Object value) {
        plugin.getConfig().set(path, value);
        if (readable) {
            plugin.saveConfig();
        } else {
            plugin.getLogger().warning("Not saving '" + path + "' because config.yml could not be read; the change lasts until the next restart.");
        }
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        // The field changes before save runs, so callers see the new value even when the disk
        // write is skipped.
        this.soundEnabled = soundEnabled;
        this.save("sound-enable", soundEnabled);
    }

    public Sound getSound() {
        return sound;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
        // Stored by enum name, the form parseSound reads back.
        this.save("sound", sound.name());
    }

    public boolean isDamageDisabled() {
        return damageDisabled;
    }

    public boolean isHungerDisabled() {
        return hungerDisabled;
    }

    public boolean isMobTargetDisabled() {
        return mobTargetDisabled;
    }

    public boolean isSilentChestEnabled() {
        return silentChestEnabled;
    }

    public boolean isSilentEnderChestEnabled() {
        return silentEnderChestEnabled;
    }

    public boolean isPressurePlatesDisabled() {
        return pressurePlatesDisabled;
    }

    public boolean isDeathMessagesDisabled() {
        return deathMessagesDisabled;
    }

    public boolean isAdvancementsDisabled() {
        return advancementsDisabled;
    }

    public boolean isPlayerPushDisabled() {
        return playerPushDisabled;
    }

    public boolean isItemPickupDisabled() {
        return itemPickupDisabled;
    }

    public boolean isNightVisionEnabled() {
        return nightVisionEnabled;
    }

    public boolean isFlightEnabled() {
        return flightEnabled;
    }

    public boolean isActionBarNotificationEnabled() {
        return actionBarNotificationEnabled;
    }

    public boolean isTitleNotificationEnabled() {
        return titleNotificationEnabled;
    }

    public String getPluginColorName() {
        return pluginColorName;
    }

    public void setPluginColor(BarColor color) {
        // applyPluginColor recomputes both derived colors before the name is saved.
        this.applyPluginColor(color.name());
        this.save("plugin-color", color.name());
    }

    public BarColor getBarColor() {
        return barColor;
    }

    public ChatColor getAccentColor() {
        return accentColor;
    }

    public boolean isBossBarEnabled() {
        return bossBarEnabled;
    }

    public String getBossBarTitle() {
        return bossBarTitle;
    }

    public BarStyle getBossBarStyle() {
        return bossBarStyle;
    }

}
