// Stand-in for a Spigot 1.21.1 server: the host behind the org.bukkit API, without the game.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;

/**
 * One server in a working folder: its players, its one world, plug-ins, commands, boss bars and
 * scheduler. Everything a player or the console is sent is printed, with colour codes shown as &amp;x.
 */
public final class StandInServer implements Server {

    private final PrintStream out;
    private final List<String> printed = new ArrayList<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInPluginManager pluginManager;
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInWorld world = new StandInWorld();
    private final StandInItemFactory itemFactory = new StandInItemFactory();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<StandInBossBar> bossBars = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleSender();
    private int joins;

    public StandInServer(File workDir, PrintStream out) throws IOException {
        this.out = out;
        File plugins = new File(workDir, "plugins");
        this.pluginManager = new StandInPluginManager(this, plugins);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    trace.toString().lines().forEach(StandInServer.this::print);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // There is no network here, so bStats is switched off unless its file says otherwise.
        File bStats = new File(plugins, "bStats/config.yml");
        if (!bStats.exists()) {
            Files.createDirectories(bStats.getParentFile().toPath());
            Files.writeString(bStats.toPath(), "enabled: false\n", StandardCharsets.UTF_8);
        }
        Bukkit.setServer(this);
    }

    /** Prints a line, colour codes shown as &amp;x, and keeps it for {@link #takePrinted()}. */
    public synchronized void print(String line) {
        String shown = line.replace(ChatColor.COLOR_CHAR, '&');
        printed.add(shown);
        out.println(shown);
    }

    /** The lines printed since the last call. */
    public synchronized List<String> takePrinted() {
        List<String> lines = new ArrayList<>(printed);
        printed.clear();
        return lines;
    }

    public StandInScheduler scheduler() {
        return scheduler;
    }

    public StandInWorld world() {
        return world;
    }

    /** Joins a player at a spot of its own, fires the join event and broadcasts its message. */
    public StandInPlayer join(String name, boolean op, Set<String> permissions) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInPlayer player = new StandInPlayer(this, name, id, op, permissions,
                world.spawn(10 * joins++));
        online.put(id, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        broadcast(event.getJoinMessage());
        return player;
    }

    public void quit(StandInPlayer player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(event);
        online.remove(player.getUniqueId());
        player.disconnect();
        bossBars.forEach(bar -> bar.removePlayer(player));
        broadcast(event.getQuitMessage());
    }

    /** Sends a message to every online player and the console; null sends nothing. */
    public void broadcast(String message) {
        if (message != null) {
            online.values().forEach(player -> player.sendMessage(message));
            console.sendMessage(message);
        }
    }

    List<StandInBossBar> bossBars() {
        return bossBars;
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "1.21.1-R0.1-SNAPSHOT (stand-in)";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public Player getPlayer(String name) {
        // Only a full name matches here, ignoring case, whereas Bukkit falls back to an online
        // player whose name starts with the given text.
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public World getWorld(UUID uid) {
        return world.getUID().equals(uid) ? world : null;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    void register(PluginCommand command) {
        // A name already taken stays with the first plug-in, and no plugin:command fallback labels
        // are registered, unlike in Bukkit.
        commands.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command);
        command.getAliases().forEach(alias -> commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command));
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line as Bukkit does: its plugin.yml permission first, then its executor. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            // Spigot also sends the sender its unknown-command message, but here nothing is sent.
            return false;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            // A permission-message from plugin.yml is ignored, and this wording is shorter than
            // Bukkit's default.
            sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        String[] args = List.of(words).subList(1, words.length).toArray(new String[0]);
        if (!command.execute(sender, words[0], args) && !command.getUsage().isEmpty()) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    /** What a player's tab key offers for a partly typed command line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        // When no space has been typed yet, nothing is offered, whereas Bukkit offers matching
        // command names.
        if (command == null || words.length < 2
                || command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            return List.of();
        }
        return command.tabComplete(sender, words[0], List.of(words).subList(1, words.length).toArray(new String[0]));
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        StandInBossBar bar = new StandInBossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is not passed on, unlike in Bukkit, where the new inventory's holder is this
        // owner.
        return new StandInInventory(size, title);
    }

    @Override
    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** Disables every plug-in, last enabled first. */
    public void shutdown() {
        pluginManager.disableAll();
        getLogger().log(Level.INFO, "Server stopped.");
    }

    private final class ConsoleSender implements ConsoleCommandSender {

        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return pluginManager.hasPermission(Set.of(), true, name);
        }
    }
}
