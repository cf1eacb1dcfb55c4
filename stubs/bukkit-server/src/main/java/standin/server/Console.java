// Stand-in for a Spigot 1.21.1 server's console: the start command and the lines typed into it.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.bukkit.GameRule;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;

/**
 * Reads console lines: players joining and acting, the world reacting, and any other line as a
 * console command. One tick follows each line.
 */
public final class Console {

    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    /** {@code java -jar bukkit-server-all.jar <plugin jar>...}, run in the server's working folder. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.getPluginManager().loadAndEnable(Arrays.stream(args).map(File::new).toList());
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            running = console.run(line);
            server.takePrinted();
        }
        if (running) {
            server.shutdown();
        }
        System.exit(0);
    }

    /** Runs one line and the tick after it; false once the line stopped the server. */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (words[0].equals("stop")) {
                server.shutdown();
                return false;
            }
            if (words[0].equals("tick")) {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 1; i < ticks; i++) {
                    server.scheduler().tick();
                }
            } else if (!words[0].isEmpty()) {
                handle(line.stripLeading(), words);
            }
            server.scheduler().tick();
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "Console line failed: " + line, e);
        }
        return true;
    }

    private void handle(String line, String[] words) {
        switch (words[0]) {
            case "join" -> {
                List<String> rest = new ArrayList<>(List.of(words).subList(2, words.length));
                boolean op = rest.remove("op");
                server.join(words[1], op, new LinkedHashSet<>(rest));
            }
            case "ping" -> {
                ServerListPingEvent event = new ServerListPingEvent(List.copyOf(server.getOnlinePlayers()));
                server.getPluginManager().callEvent(event);
                List<String> names = new ArrayList<>();
                event.forEach(player -> names.add(player.getName()));
                server.print("ping: " + event.getNumPlayers() + " players " + names);
            }
            default -> {
                StandInPlayer player = words.length > 1 ? (StandInPlayer) server.getPlayer(words[1]) : null;
                if (isPlayerLine(words[0]) && player == null) {
                    server.print("No player named " + (words.length > 1 ? words[1] : "") + " is online.");
                } else if (isPlayerLine(words[0])) {
                    String rest = line.substring(line.indexOf(words[1], words[0].length()) + words[1].length()).stripLeading();
                    act(player, words[0], rest, words);
                } else if (!server.dispatchCommand(server.getConsoleSender(), line)) {
                    server.print("Unknown command. Type \"/help\" for help.");
                }
            }
        }
    }

    private static boolean isPlayerLine(String word) {
        return List.of("quit", "as", "tab", "click", "close", "open", "step", "damage", "hunger", "target", "die",
                "advance", "state").contains(word);
    }

    private void act(StandInPlayer player, String action, String rest, String[] words) {
        String name = player.getName();
        String command = rest.startsWith("/") ? rest.substring(1) : rest;
        switch (action) {
            case "quit" -> server.quit(player);
            case "as" -> {
                if (!server.dispatchCommand(player, command.strip())) {
                    player.sendMessage("Unknown command. Type \"/help\" for help.");
                }
            }
            case "tab" -> player.sendMessage("[tab] " + String.join(", ", server.tabComplete(player, command)));
            case "click" -> click(player, Integer.parseInt(words[2]),
                    words.length > 3 ? ClickType.valueOf(words[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
            case "close" -> player.closeInventory();
            case "open" -> open(player, Material.valueOf(words[2].toUpperCase(Locale.ROOT)));
            case "step" -> {
                Material type = Material.valueOf(words[2].toUpperCase(Locale.ROOT));
                Block block = server.world().place(type, player.getLocation().getX(), player.getLocation().getY(),
                        player.getLocation().getZ());
                if (!fire(new PlayerInteractEvent(player, Action.PHYSICAL, block, null))) {
                    server.print("* " + name + " triggers the " + type);
                }
            }
            case "damage" -> {
                EntityDamageEvent event = new EntityDamageEvent(player, 1.0);
                if (!fire(event)) {
                    // Health only goes down, with no lower limit and no death at zero, unlike the
                    // game, where a player at zero health dies.
                    player.health -= event.getDamage();
                    server.print("* " + name + " takes " + event.getDamage() + " damage, health " + player.health);
                }
            }
            case "hunger" -> {
                // The level can drop below zero here, while the game keeps food between 0 and 20.
                FoodLevelChangeEvent event = new FoodLevelChangeEvent(player, player.foodLevel - 1);
                if (!fire(event)) {
                    player.foodLevel = event.getFoodLevel();
                    server.print("* " + name + " gets hungry, food " + player.foodLevel);
                }
            }
            case "target" -> {
                if (!fire(new EntityTargetEvent(null, player))) {
                    server.print("* a zombie targets " + name);
                }
            }
            case "die" -> {
                PlayerDeathEvent event = new PlayerDeathEvent(player, name + " died");
                server.getPluginManager().callEvent(event);
                if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) {
                    server.broadcast(event.getDeathMessage());
                }
                // Health comes back to 20 at once, with no respawn step, unlike the game.
                player.health = 20;
            }
            case "advance" -> {
                server.getPluginManager().callEvent(new PlayerAdvancementDoneEvent(player));
                if (Boolean.TRUE.equals(server.world().getGameRuleValue(GameRule.ANNOUNCE_ADVANCEMENTS))) {
                    server.broadcast(name + " has made the advancement [" + (words.length > 2 ? words[2] : "?") + "]");
                }
            }
            default -> player.describe().forEach(server::print);
        }
    }

    /** Calls the event; true when a plug-in cancelled it. */
    private <T extends Event & Cancellable> boolean fire(T event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private void click(StandInPlayer player, int slot, ClickType click) {
        InventoryView view = player.getOpenView();
        if (view == null) {
            server.print(player.getName() + " has no inventory open.");
            return;
        }
        StandInInventory top = (StandInInventory) view.getTopInventory();
        boolean inTop = slot < top.getSize();
        // Slots past the top inventory map straight onto the player's inventory from slot 0, so
        // with a 27-slot chest slot 27 is the player's slot 0, while in the game's chest view that
        // slot is the first main-row slot (9) and the hotbar comes last.
        server.getPluginManager().callEvent(new InventoryClickEvent(view,
                inTop ? top : player.getInventory(), inTop ? slot : slot - top.getSize(), click));
    }

    /** Right-clicks the block beside the player; unless cancelled, the block opens as in the game. */
    private void open(StandInPlayer player, Material type) {
        Block block = server.world().place(type, player.getLocation().getX() + 1, player.getLocation().getY(),
                player.getLocation().getZ());
        if (!fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND))) {
            server.print("* the " + type + " beside " + player.getName() + " opens for everyone to see and hear");
            // Any block whose state is not a Container opens the player's ender chest, so stepping
            // up to stone would too, while the game opens no inventory for a block that is not a
            // container.
            player.openInventory(block.getState() instanceof Container container
                    ? container.getInventory() : player.getEnderChest());
        }
    }

}
