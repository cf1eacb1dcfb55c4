/*
 * Builds the plugin's menus for an op in a started harness and checks two things: SoundMenu page
 * numbers past the end are clamped, and clicks on empty slots, arrowless corners or the clicker's
 * own inventory trigger no action.
 */
package nl.garrafen.vanish.module.gui;

import nl.garrafen.vanish.PluginHarness;
import nl.garrafen.vanish.module.config.VanishConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest extends PluginHarness {

    @BeforeEach
    void setUp() throws Exception {
        start();
        run("join alice op", "join bob");
    }

    @Test
    void pagesAreClampedToTheOnesThatExist() {
        MenuListener menus = new MenuListener(plugin());
        VanishConfig config = new VanishConfig(plugin());
        player("alice").openInventory(new SoundMenu(menus, config, 0).getInventory());
        player("alice").openInventory(new SoundMenu(menus, config, 99).getInventory());
        // Page 0 shows as 1/2 and page 99 as 2/2, the last of the two pages.
        assertHas(server.takePrinted(), "Select Sound &8(&71/2&8)", "Select Sound &8(&72/2&8)");
    }

    @Test
    void emptySlotsArrowlessCornersAndTheOwnInventoryDoNothing() {
        run("as alice /vanish gui");
        assertLacks(run("click alice 2", "click alice 45", "click alice 53", "click alice 60", "vanish list"),
                "is now", "[inventory", "&f- ");
    }
}
