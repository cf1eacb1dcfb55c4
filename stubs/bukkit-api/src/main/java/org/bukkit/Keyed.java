// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit;

/** Marks the types a {@link Tag} can hold; the stand-in has no namespaced keys. */
public interface Keyed {
}
