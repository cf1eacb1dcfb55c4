/*
 * Wraps a Bukkit player together with the VanishManager that tracks hidden players. Identity,
 * name, permission and message calls go straight to the player. Vanish state, hiding and showing
 * are delegated to the manager, so this object holds no vanish state of its own.
 */
package nl.garrafen.vanish.module.models;

import java.util.UUID;

import nl.garrafen.vanish.logic.utils.ColorUtil;
import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.enums.State;

import org.bukkit.entity.Player;

public final class VanishPlayer {

    private final VanishManager vanishManager;
    private final Player player;

    public VanishPlayer(VanishManager vanishManager, Player player) {
        this.vanishManager = vanishManager;
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public UUID getUuid() {
        return player.getUniqueId();
    }

    public String getName() {
        return player.getName();
    }

    public String getDisplayName() {
        return player.getDisplayName();
    }

    /**
     * Asks the manager on every call instead of caching, so the result always matches the
     * manager's current view.
     */
    public boolean isVanished() {
        return vanishManager.isVanished(player);
    }

    public State getState() {
        return isVanished() ? State.HIDDEN : State.VISIBLE;
    }

    /**
     * Empty strings are dropped, so a blank configured message sends nothing. Anything else is
     * colorized first.
     */
    public void sendMessage(String message) {
        if (!message.isEmpty()) {
            player.sendMessage(ColorUtil.colorize(message));
        }
    }

    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    /**
     * The join flag is passed through unchanged, so the manager decides what differs when hiding
     * happens during a join.
     */
    public void hide(boolean join) {
        vanishManager.vanish(this, join);
    }

    /**
     * The quit flag is passed through unchanged to the manager's unvanish.
     */
    public void show(boolean quit) {
        vanishManager.unvanish(this, quit);
    }

}
