// Stand-in for a Spigot 1.21.1 server's boss bar.
package standin.server;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/** A bar with its look and the players who see it. */
public final class StandInBossBar implements BossBar {

    private final Set<Player> players = new LinkedHashSet<>();
    private String title;
    private BarColor color;
    private BarStyle style;

    StandInBossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setColor(BarColor color) {
        this.color = color;
    }

    @Override
    public void setStyle(BarStyle style) {
        this.style = style;
    }

    @Override
    public void addPlayer(Player player) {
        // Takes a null player without complaint, unlike Bukkit, which rejects it.
        players.add(player);
    }

    @Override
    public void removePlayer(Player player) {
        players.remove(player);
    }

    @Override
    public void removeAll() {
        players.clear();
    }

    boolean shows(Player player) {
        return players.contains(player);
    }

    @Override
    public String toString() {
        return title + " (" + color + ", " + style + ")";
    }
}
