/*
 * Wraps a single boss bar, built from the config, that is shared by every vanished player. show
 * adds a player only while the bar is enabled, and hide always removes the player. refresh
 * re-reads the title, colour and style from the config, then either adds every given player or
 * clears the bar when it has been disabled.
 */
package nl.garrafen.vanish.module;

import java.util.Collection;

import nl.garrafen.vanish.module.config.VanishConfig;

import org.bukkit.Bukkit;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

final class VanishBossBar {

    private final VanishConfig config;
    private final BossBar bossBar;

    VanishBossBar(VanishConfig config) {
        this.config = config;
        this.bossBar = Bukkit.createBossBar(config.getBossBarTitle(), config.getBarColor(), config.getBossBarStyle());
    }

    void show(Player player) {
        if (config.isBossBarEnabled()) {
            bossBar.addPlayer(player);
        }
    }

    void hide(Player player) {
        // Removal does not check the enabled flag, so a player added before the bar was disabled
        // is still taken off.
        bossBar.removePlayer(player);
    }

    void refresh(Collection<Player> vanishedPlayers) {
        bossBar.setTitle(config.getBossBarTitle());
        bossBar.setColor(config.getBarColor());
        bossBar.setStyle(config.getBossBarStyle());

        if (config.isBossBarEnabled()) {
            // Players who are already on the bar are simply added again, and no player is removed
            // here, so a player outside the given collection stays on the bar.
            vanishedPlayers.forEach(bossBar::addPlayer);
        } else {
            bossBar.removeAll();
        }
    }

    void removeAll() {
        bossBar.removeAll();
    }
}
