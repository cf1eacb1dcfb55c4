package nl.garrafen.vanish.module.enums;

/** A player's visibility, as VanishPlayer.getState() derives it. */
public enum State {
    VISIBLE,
    HIDDEN
}
