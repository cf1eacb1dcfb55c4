// Stand-in for the PlaceholderAPI plug-in: its console command /papi parse <player> <text>.
package me.clip.placeholderapi;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPIPlugin extends JavaPlugin implements CommandExecutor {

    @Override
    public void onEnable() {
        getCommand("papi").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 3 || !args[0].equalsIgnoreCase("parse")) {
            return false;
        }
        // Only an online player's name works here, whereas PlaceholderAPI's own parse also accepts
        // me and --null.
        Player player = Bukkit.getPlayer(args[1]);
        if (player == null) {
            sender.sendMessage("Player " + args[1] + " is not online.");
            return true;
        }
        sender.sendMessage(PlaceholderAPI.setPlaceholders(player, String.join(" ", Arrays.copyOfRange(args, 2, args.length))));
        return true;
    }
}
