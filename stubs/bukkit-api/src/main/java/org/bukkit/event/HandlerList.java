// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.event;

/** The stand-in server keeps its handlers itself; each event class still owns one of these. */
public class HandlerList {
}
