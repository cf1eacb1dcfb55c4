// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit;

public enum Material implements Keyed {
    AIR, STONE, DIRT, GRASS_BLOCK, OAK_PLANKS, FARMLAND, ARROW, PAPER, PLAYER_HEAD, JUKEBOX, NOTE_BLOCK,
    CHEST, BARREL, SHULKER_BOX, ENDER_CHEST,
    STONE_PRESSURE_PLATE, OAK_PRESSURE_PLATE, LIGHT_WEIGHTED_PRESSURE_PLATE, HEAVY_WEIGHTED_PRESSURE_PLATE,
    WHITE_STAINED_GLASS_PANE, PINK_STAINED_GLASS_PANE, BLUE_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    GREEN_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE, PURPLE_STAINED_GLASS_PANE;

    /** Returns the material with exactly this name, or null. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
