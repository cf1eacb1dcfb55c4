// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.event.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** The players listed in the ping; removing one through the iterator also lowers the count. */
public class ServerListPingEvent extends Event implements Iterable<Player> {

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    private final List<Player> players;

    public ServerListPingEvent(List<? extends Player> players) {
        this.players = new ArrayList<>(players);
    }

    public int getNumPlayers() {
        return players.size();
    }

    @Override
    public Iterator<Player> iterator() {
        return players.iterator();
    }
}
