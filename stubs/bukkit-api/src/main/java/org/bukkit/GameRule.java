// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit;

public final class GameRule<T> {

    public static final GameRule<Boolean> ANNOUNCE_ADVANCEMENTS = new GameRule<>();

    private GameRule() {
    }
}
