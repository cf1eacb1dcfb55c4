/*
 * Checks /vanish permission handling through the harness's scripted players: with no node the
 * command is refused, vanish.cmd.vanish alone neither runs nor tab-completes the list subcommand,
 * and vanish.* unlocks every subcommand, including vanishing another player.
 */
package nl.garrafen.vanish.module.commands;

import nl.garrafen.vanish.PluginHarness;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The nodes of plugin.yml as the server and VanishCommand check them. */
class PermissionsTest extends PluginHarness {

    @BeforeEach
    void setUp() throws Exception {
        start();
    }

    @Test
    void eachSubcommandNeedsItsOwnNodeAndVanishStarGrantsThemAll() {
        run("join eve", "join sam vanish.cmd.vanish", "join max vanish.*");
        assertHas(run("as eve /vanish"), "eve << &cI'm sorry, but you do not have permission");
        assertHas(run("as sam /vanish list"), "sam << &cYou do not have permission to do this.");
        // The trailing space asks for completions of the first argument, where list stays hidden
        // from sam.
        assertLacks(run("tab sam /vanish "), "list");
        assertHas(run("tab max /vanish "), "list, join, quit, tp, color");
        assertHas(run("as max /vanish list"), "max << &f- &amax");
        assertHas(run("as max /vanish sam"), "max << &7sam &bis now vanished.");
    }
}
