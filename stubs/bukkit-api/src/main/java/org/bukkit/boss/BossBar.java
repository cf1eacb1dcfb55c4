// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {

    void setTitle(String title);

    void setColor(BarColor color);

    void setStyle(BarStyle style);

    void addPlayer(Player player);

    void removePlayer(Player player);

    void removeAll();
}
