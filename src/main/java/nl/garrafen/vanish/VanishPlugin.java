/*
 * Starts and stops the vanish plugin and links its modules together. Enabling builds the config,
 * messages, player data store and VanishManager, then the optional Dynmap, ProtocolLib and
 * PlaceholderAPI hooks, then registers listeners and the /vanish command with its subcommands. The
 * optional hooks are each null when their plugin is missing or rejected, and the classes that
 * receive them get that null as is. Disabling releases each module that was created, in a fixed
 * order, and always shuts the player data store down last.
 */
package nl.garrafen.vanish;

import java.io.File;
import java.util.Objects;
import java.util.logging.Level;

import nl.garrafen.vanish.integrations.DynmapHook;
import nl.garrafen.vanish.integrations.PlaceholderAPIExpansion;
import nl.garrafen.vanish.integrations.ProtocolLibHook;
import org.bstats.bukkit.Metrics;
import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.commands.VanishCommand;
import nl.garrafen.vanish.module.commands.subcommands.ColorSubcommand;
import nl.garrafen.vanish.module.commands.subcommands.FakeMessageSubcommand;
import nl.garrafen.vanish.module.commands.subcommands.GuiSubcommand;
import nl.garrafen.vanish.module.commands.subcommands.InfoSubcommand;
import nl.garrafen.vanish.module.commands.subcommands.ListSubcommand;
import nl.garrafen.vanish.module.commands.subcommands.OverviewSubcommand;
import nl.garrafen.vanish.module.commands.subcommands.ReloadSubcommand;
import nl.garrafen.vanish.module.commands.subcommands.SilentSubcommand;
import nl.garrafen.vanish.module.commands.subcommands.SoundSubcommand;
import nl.garrafen.vanish.module.commands.subcommands.TpSubcommand;
import nl.garrafen.vanish.module.config.Messages;
import nl.garrafen.vanish.module.config.VanishConfig;
import nl.garrafen.vanish.module.events.AdvancementSuppressor;
import nl.garrafen.vanish.module.events.DisabledActionsListener;
import nl.garrafen.vanish.module.events.PlayerConnectionListener;
import nl.garrafen.vanish.module.events.ServerListPingListener;
import nl.garrafen.vanish.module.events.SilentContainerListener;
import nl.garrafen.vanish.module.gui.MenuListener;
import nl.garrafen.vanish.module.storage.PlayerDataStore;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The Vanish plugin entry point. This class wires the modules together, registers events
 * and commands and initialises the optional integrations.
 */
public class VanishPlugin extends JavaPlugin {

    private static final int BSTATS_SERVICE_ID = 34774;

    private VanishConfig vanishConfig;
    private Messages messages;

    private PlayerDataStore playerData;
    private VanishManager vanishManager;

    /**
     * Null when ProtocolLib is not enabled or its hook failed to register; AdvancementSuppressor
     * and SilentContainerListener receive it even when it is null.
     */
    private ProtocolLibHook protocolLibHook;
    private AdvancementSuppressor advancementSuppressor;
    private SilentContainerListener silentContainerListener;
    /**
     * Set only after PlaceholderAPI accepts the expansion, so onDisable never unregisters an
     * expansion that was refused.
     */
    private PlaceholderAPIExpansion placeholderExpansion;

    /**
     * Stays null if enabling fails before the last step, which is why onDisable checks it.
     */
    private Metrics metrics;

    @Override
    public void onEnable() {
        // Any RuntimeException or LinkageError during setup (for example a missing class from an
        // optional plugin) is logged and the plugin disables itself. Fields assigned before the
        // failure keep their values, so onDisable must cope with a partly built state.
        try {
            this.enable();
        } catch (RuntimeException | LinkageError e) {
            getLogger().log(Level.SEVERE, "Failed to enable Vanish; the plugin will be disabled.", e);
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    private void enable() {
        // Build the modules
        this.vanishConfig = new VanishConfig(this);
        this.messages = new Messages(this);
        this.playerData = new PlayerDataStore(new File(getDataFolder(), "players.yml"), getLogger());
        // hookDynmap runs here as an argument, so VanishManager gets either a DynmapHook or null
        // when Dynmap is not enabled.
        this.vanishManager = new VanishManager(this, this.vanishConfig, this.messages, this.hookDynmap());

        // Optional integrations
        this.protocolLibHook = this.hookProtocolLib();
        // The ProtocolLib hook is created only after vanishManager because its constructor takes
        // the manager; both listeners below then share the same hook instance.
        this.advancementSuppressor = new AdvancementSuppressor(this.vanishConfig, this.vanishManager, this.protocolLibHook);
        this.silentContainerListener = new SilentContainerListener(this, this.vanishConfig, this.vanishManager, this.protocolLibHook);

        // A single menu listener is shared by the GUI, sound and color subcommands.
        MenuListener menus = new MenuListener(this);

        // The same MenuListener instance is registered for events here and later handed to the
        // subcommands, so menus they open are handled by this registered listener.
        this.registerListeners(
                new PlayerConnectionListener(this.vanishManager, this.playerData),
                new DisabledActionsListener(this.vanishConfig, this.vanishManager),
                new ServerListPingListener(this.vanishManager),
                this.advancementSuppressor,
                this.silentContainerListener,
                menus
        );

        // The command is registered after the listeners and before PlaceholderAPI, so a failure in
        // the command setup stops enabling before any placeholder expansion exists.
        this.registerCommand(menus);
        this.hookPlaceholderAPI();

        // Pick up any players that were already online
        this.vanishManager.trackOnlinePlayers();

        // Metrics (bStats) public plugin id `34774`.
        this.metrics = new Metrics(this, BSTATS_SERVICE_ID);
    }

    private void registerListeners(Listener... listeners) {
        PluginManager pluginManager = getServer().getPluginManager();
        for (Listener listener : listeners) {
            pluginManager.registerEvents(listener, this);
        }
    }

    private void registerCommand(MenuListener menus) {
        // VanishCommand acts as both executor and tab completer for /vanish, and dispatches to the
        // subcommands registered on it below.
        VanishCommand command = new VanishCommand(this.vanishConfig, this.messages, this.vanishManager);

        // The method reference lets the GUI toggle another player's vanish state through the
        // command's own toggle logic instead of its own copy.
        command.register(new GuiSubcommand(this.vanishConfig, this.messages, this.vanishManager, menus,
                command::toggleOther));
        command.register(new SoundSubcommand(this.vanishConfig, this.messages, menus));
        command.register(new SilentSubcommand(this.messages, this.playerData));
        command.register(new ListSubcommand(this.vanishManager));
        command.register(FakeMessageSubcommand.join(this.messages));
        command.register(FakeMessageSubcommand.quit(this.messages));
        command.register(new TpSubcommand(this.messages));
        command.register(new ColorSubcommand(this.vanishConfig, this.messages, this.vanishManager, menus));
        command.register(new InfoSubcommand(this, this.vanishConfig));
        command.register(OverviewSubcommand.help(this.vanishConfig));
        command.register(new ReloadSubcommand(this, this.messages));
        command.register(OverviewSubcommand.permissions(this.vanishConfig));
        command.register(OverviewSubcommand.placeholders(this.vanishConfig));

        // A missing /vanish entry in plugin.yml throws a NullPointerException here, which onEnable
        // catches before disabling the plugin.
        PluginCommand pluginCommand = Objects.requireNonNull(
                getCommand("vanish"), "plugin.yml must declare /vanish");
        pluginCommand.setExecutor(command);
        pluginCommand.setTabCompleter(command);
    }

    @Override
    public void onDisable() {
        // Each step is null-checked because enable may have stopped partway; the container state
        // is restored while the ProtocolLib hook is still registered, and the hook is removed
        // last.
        try {
            if (this.metrics != null) {
                this.metrics.shutdown();
            }
            if (this.placeholderExpansion != null) {
                this.placeholderExpansion.unregister();
            }
            if (this.silentContainerListener != null) {
                this.silentContainerListener.restoreAll();
            }
            if (this.vanishManager != null) {
                this.vanishManager.shutdown();
            }
            if (this.advancementSuppressor != null) {
                this.advancementSuppressor.restore();
            }
            if (this.protocolLibHook != null) {
                this.protocolLibHook.unregister();
            }
        } finally {
            // Always shut down the player data store.
            if (this.playerData != null) {
                // The finally block runs the store shutdown even when one of the earlier shutdown
                // steps throws.
                this.playerData.shutdown();
            }
        }
    }

    /** Reloads the configuration files and refreshes every listener that caches them. */
    public void reload() {
        // No field is null-checked here, so this is only valid after enable has completed.
        this.vanishConfig.reload();
        this.messages.reload();
        this.playerData.reload();
        this.vanishManager.refreshBossBar();
        this.advancementSuppressor.update();
    }

    /**
     * Writes a debug line when debug mode is enabled.
     *
     * @param message The message to print.
     */
    public void debug(String message) {
        // The null check covers calls made before the config exists, such as debug output while
        // enabling is still in progress or has failed.
        if (this.vanishConfig != null && this.vanishConfig.isDebug()) {
            getLogger().info("[DEBUG] " + message);
        }
    }

    private DynmapHook hookDynmap() {
        // Returns null when Dynmap is not enabled, so no DynmapHook object is created.
        if (!getServer().getPluginManager().isPluginEnabled(DynmapHook.PLUGIN_NAME)) {
            return null;
        }
        getLogger().info("Dynmap integration enabled.");
        return new DynmapHook(getLogger());
    }

    private ProtocolLibHook hookProtocolLib() {
        // Without ProtocolLib the hook is null and only a warning is logged; enabling continues.
        if (!getServer().getPluginManager().isPluginEnabled("ProtocolLib")) {
            getLogger().warning("ProtocolLib not found. Some features will not function without it.");
            return null;
        }
        try {
            // Both the constructor and register can fail on an unsupported ProtocolLib; the catch
            // turns that into a warning and a null hook.
            ProtocolLibHook hook = new ProtocolLibHook(this, this.vanishManager);
            hook.register();
            getLogger().info("ProtocolLib integration enabled.");
            return hook;
        } catch (RuntimeException | LinkageError e) {
            getLogger().log(Level.WARNING, "This ProtocolLib version is not supported; continuing without it.", e);
            return null;
        }
    }

    private void hookPlaceholderAPI() {
        if (!getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            getLogger().warning("PlaceholderAPI not found. Placeholders will not be available.");
            return;
        }
        try {
            PlaceholderAPIExpansion expansion =
                    new PlaceholderAPIExpansion(this, this.vanishConfig, this.vanishManager, this.playerData);
            // register returns false when PlaceholderAPI refuses the expansion; only a true result
            // stores it for later unregistering.
            if (expansion.register()) {
                this.placeholderExpansion = expansion;
                getLogger().info("PlaceholderAPI integration enabled.");
            } else {
                getLogger().warning("PlaceholderAPI did not accept the Vanish expansion; placeholders are unavailable.");
            }
        } catch (RuntimeException | LinkageError e) {
            getLogger().log(Level.WARNING, "This PlaceholderAPI version is not supported; continuing without it.", e);
        }
    }

    /**
     * Returns the central manager that handles vanish state.
     *
     * @return The {@link VanishManager} instance.
     */
    public VanishManager getVanishManager() {
        return this.vanishManager;
    }

}
