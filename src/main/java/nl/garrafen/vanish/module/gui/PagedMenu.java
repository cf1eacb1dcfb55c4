/*
 * A 54-slot base for paged menus. The constructor clamps the requested page, writes it into the
 * title and places arrows only where a neighbouring page exists. onClick sends the arrow slots to
 * openPage and content slots to onEntryClick with an absolute entry index. Subclasses fill slots 0
 * to 44 using getFirstIndex and getEndIndex.
 */
package nl.garrafen.vanish.module.gui;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Foundation for menus whose content may be larger than one inventory page.
 *
 * <p>The first 45 slots are used for content, the bottom row stays available for navigation, and
 * page arithmetic is centralised so each menu only maps clicked slots to its own data.
 */
abstract class PagedMenu extends Menu {

    static final int PAGE_SIZE = 45;
    private static final int PREVIOUS_SLOT = 45;
    private static final int NEXT_SLOT = 53;

    private final int page;
    private final int pageCount;

    PagedMenu(String name, ChatColor accentColor, int requestedPage, int entryCount) {
        // The title uses the clamped page, so a request for page 5 with 50 entries shows 2/2. The
        // value is computed inline because the super call must come first.
        super(54, accentColor + name + " " + ChatColor.DARK_GRAY + "("
                + ChatColor.GRAY + clampPage(requestedPage, entryCount) + "/"
                + countPages(entryCount) + ChatColor.DARK_GRAY + ")");
        this.page = clampPage(requestedPage, entryCount);
        this.pageCount = countPages(entryCount);

        if (page > 1) {
            getInventory().setItem(PREVIOUS_SLOT, createArrow("Previous Page", page - 1));
        }
        if (page < pageCount) {
            getInventory().setItem(NEXT_SLOT, createArrow("Next Page", page + 1));
        }
    }

    final int getFirstIndex() {
        // Absolute index of the first entry on this page, for example page 3 gives 90.
        return (page - 1) * PAGE_SIZE;
    }

    final int getEndIndex(int entryCount) {
        // Exclusive end, capped at the entry count. With 100 entries, page 3 gives min(135, 100) =
        // 100, so that page holds 10 entries.
        return Math.min(getFirstIndex() + PAGE_SIZE, entryCount);
    }

    @Override
    protected final void onClick(Player viewer, int slot, ClickType click) {
        if (slot == PREVIOUS_SLOT && page > 1) {
            openPage(viewer, page - 1);
        } else if (slot == NEXT_SLOT && page < pageCount) {
            openPage(viewer, page + 1);
        } else if (slot < PAGE_SIZE) {
            onEntryClick(viewer, getFirstIndex() + slot, click);
        }
    }

    protected abstract void openPage(Player viewer, int page);

    protected abstract void onEntryClick(Player viewer, int index, ClickType click);

    private static int countPages(int entryCount) {
        // Ceiling division with a minimum of one page: 0 or 45 entries give 1 page, and 46 give 2.
        return Math.max(1, (entryCount + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static int clampPage(int page, int entryCount) {
        // Pages below 1 become 1 and pages past the end become the last page, so page 0 with 100
        // entries gives 1, and page 9 gives 3.
        return Math.min(Math.max(page, 1), countPages(entryCount));
    }

    private static ItemStack createArrow(String name, int targetPage) {
        return createItem(Material.ARROW, ChatColor.GREEN + name,
                List.of(ChatColor.GRAY + "Go to page " + targetPage));
    }
}
