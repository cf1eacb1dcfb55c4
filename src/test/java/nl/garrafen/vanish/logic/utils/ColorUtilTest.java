/*
 * Checks that parsePluginColor ignores case, maps pink to LIGHT_PURPLE and purple to DARK_PURPLE,
 * and returns BLUE for an unknown name such as teal or for null.
 */
package nl.garrafen.vanish.logic.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

class ColorUtilTest {

    @Test
    void barColourNamesMapToChatColoursWithBlueAsFallback() {
        assertEquals(ChatColor.LIGHT_PURPLE, ColorUtil.parsePluginColor("pink"));
        assertEquals(ChatColor.DARK_PURPLE, ColorUtil.parsePluginColor("PURPLE"));
        assertEquals(ChatColor.RED, ColorUtil.parsePluginColor("Red"));
        assertEquals(ChatColor.BLUE, ColorUtil.parsePluginColor("teal"));
        assertEquals(ChatColor.BLUE, ColorUtil.parsePluginColor(null));
    }
}
