// Stand-in for dynmap, a web map renderer: it only keeps which players are hidden from the map.
package standin.dynmap;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/** {@code dynmap hide <player>} and {@code dynmap show <player>}, each printing the players now hidden. */
public final class Dynmap extends JavaPlugin implements CommandExecutor {

    private final Set<String> hidden = new LinkedHashSet<>();

    @Override
    public void onEnable() {
        getCommand("dynmap").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 2) {
            return false;
        }
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "hide" -> hidden.add(args[1]);
            case "show" -> hidden.remove(args[1]);
            default -> {
                return false;
            }
        }
        sender.sendMessage("dynmap: " + args[1] + " " + (hidden.contains(args[1]) ? "hidden from" : "shown on")
                + " the map; hidden: " + hidden);
        return true;
    }
}
