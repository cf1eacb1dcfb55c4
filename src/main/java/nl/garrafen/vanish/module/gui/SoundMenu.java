/*
 * A paged selector of every Sound value that marks the currently configured sound. Left click
 * plays a preview to the clicker, and right click saves the sound to the config and closes the
 * menu. The same sounds array is passed to each new page, so indexes from every page refer to one
 * array.
 */
package nl.garrafen.vanish.module.gui;

import java.util.ArrayList;
import java.util.List;

import nl.garrafen.vanish.module.config.VanishConfig;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public final class SoundMenu extends PagedMenu {

    /**
     * The middle of the bottom row, between the arrows at 45 and 53. It is outside the content
     * slots, so clicking it does nothing.
     */
    private static final int HINT_SLOT = 49;

    private final MenuListener menus;
    private final VanishConfig config;
    private final Sound[] sounds;

    public SoundMenu(MenuListener menus, VanishConfig config, int page) {
        // Fetches the values once; later pages reuse this array through the private constructor.
        this(menus, config, Sound.values(), page);
    }

    private SoundMenu(MenuListener menus, VanishConfig config, Sound[] sounds, int page) {
        super("Select Sound", config.getAccentColor(), page, sounds.length);
        this.menus = menus;
        this.config = config;
        this.sounds = sounds;

        // The config is read once at build time, so the marker does not update while this page
        // stays open.
        Sound selected = config.getSound();
        for (int index = getFirstIndex(); index < getEndIndex(sounds.length); index++) {
            getInventory().setItem(index - getFirstIndex(),
                    createSoundItem(sounds[index], sounds[index].equals(selected)));
        }

        getInventory().setItem(HINT_SLOT, createItem(Material.PAPER,
                ChatColor.YELLOW + "How it works",
                List.of(ChatColor.GRAY + "Pick the sound used when vanishing.",
                        ChatColor.DARK_GRAY + "Preview = play sound once.",
                        ChatColor.DARK_GRAY + "Select = save to config.")));
    }

    @Override
    protected void openPage(Player viewer, int page) {
        // Passes the existing array instead of calling values again.
        menus.open(viewer, new SoundMenu(menus, config, sounds, page));
    }

    @Override
    protected void onEntryClick(Player viewer, int index, ClickType click) {
        // Guards empty slots on the last page, where the index runs past the array.
        if (index >= sounds.length) {
            return;
        }
        Sound sound = sounds[index];
        // Click types that are neither left nor right, such as a middle click, do nothing.
        if (click.isLeftClick()) {
            // Preview is local to the clicking player and never changes the configuration.
            viewer.playSound(viewer.getLocation(), sound, 1.0F, 1.0F);
        } else if (click.isRightClick()) {
            config.setSound(sound);
            viewer.closeInventory();
        }
    }

    private static ItemStack createSoundItem(Sound sound, boolean selected) {
        List<String> lore = new ArrayList<>();
        if (selected) {
            // Mark the active choice in the lore.
            lore.add(ChatColor.DARK_GRAY + "Currently selected");
            lore.add("");
        }
        lore.add(ChatColor.GRAY + "Left click: " + ChatColor.WHITE + "Preview");
        lore.add(ChatColor.GRAY + "Right click: " + ChatColor.WHITE + "Select");

        // The selected sound gets a green check prefix and a jukebox, and the others get a note
        // block.
        String name = (selected ? ChatColor.GREEN + "✔ " : "") + ChatColor.GRAY + sound.name();
        return createItem(selected ? Material.JUKEBOX : Material.NOTE_BLOCK, name, lore);
    }
}
