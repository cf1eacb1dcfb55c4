// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit;

public interface Tag<T extends Keyed> {

    Tag<Material> PRESSURE_PLATES = material -> material.name().endsWith("_PRESSURE_PLATE");

    boolean isTagged(T item);
}
