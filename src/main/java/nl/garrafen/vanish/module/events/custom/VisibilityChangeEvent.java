/*
 * A custom Bukkit event that carries a VanishPlayer, an action flag and a visible value derived
 * once at construction. One static HandlerList is returned by both getHandlerList and getHandlers,
 * as Bukkit's event registration expects.
 */
package nl.garrafen.vanish.module.events.custom;

import nl.garrafen.vanish.module.models.VanishPlayer;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player's visibility changes.
 */
public class VisibilityChangeEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final VanishPlayer vanishPlayer;
    private final boolean visible;
    private final boolean action;

    public VisibilityChangeEvent(VanishPlayer vanishPlayer, boolean action) {
        this.vanishPlayer = vanishPlayer;
        // Snapshot of the inverse of isVanished at construction, so later changes to the player do
        // not change what listeners read.
        this.visible = !vanishPlayer.isVanished();
        this.action = action;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public VanishPlayer getVanishPlayer() {
        return vanishPlayer;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAction() {
        return action;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
