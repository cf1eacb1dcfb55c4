/*
 * A nine-slot menu with one stained glass pane per BarColor that has a matching pane material.
 * Panes fill slots from left to right in the same order colors are appended, so a clicked slot
 * number indexes the colors list directly. A click passes the viewer and chosen color to the
 * supplied action, then closes the menu.
 */
package nl.garrafen.vanish.module.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import nl.garrafen.vanish.logic.utils.ColorUtil;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.boss.BarColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public final class ColorMenu extends Menu {

    private static final List<String> LORE = List.of(
            ChatColor.GRAY + "Sets the plugin accent color.",
            ChatColor.DARK_GRAY + "Used in menus, messages, and bossbar.",
            "",
            ChatColor.YELLOW + "Click to apply");

    private final BiConsumer<Player, BarColor> colorAction;
    private final List<BarColor> colors = new ArrayList<>();

    public ColorMenu(ChatColor accentColor, BiConsumer<Player, BarColor> colorAction) {
        super(9, accentColor + "Color Selection");
        this.colorAction = colorAction;

        for (BarColor color : BarColor.values()) {
            // The material name is built from the bar color name, for example RED gives
            // RED_STAINED_GLASS_PANE. A color without such a material is skipped and takes no
            // slot.
            Material pane = Material.getMaterial(color.name() + "_STAINED_GLASS_PANE");
            if (pane != null) {
                // Uses colors.size() before the add, so the slot is the index the color is about
                // to receive.
                getInventory().setItem(colors.size(), createItem(pane, displayName(color), LORE));
                colors.add(color);
            }
        }
    }

    @Override
    protected void onClick(Player viewer, int slot, ClickType click) {
        // Slots past the last filled pane map to no color and are ignored.
        if (slot < colors.size()) {
            colorAction.accept(viewer, colors.get(slot));
            viewer.closeInventory();
        }
    }

    private static String displayName(BarColor color) {
        ChatColor chatColor = ColorUtil.parsePluginColor(color.name());
        String name = color.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        // Lowercases the enum name, turns underscores into spaces and capitalises the first
        // letter, so PINK becomes "Pink". White is used when the parsed ChatColor is a format code
        // rather than a color.
        return (chatColor.isColor() ? chatColor : ChatColor.WHITE)
                + name.substring(0, 1).toUpperCase(Locale.ROOT)
                + name.substring(1);
    }
}
