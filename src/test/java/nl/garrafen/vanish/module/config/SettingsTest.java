/*
 * Starts the plugin on hand-written config.yml and messages.yml files and checks both the harness
 * output and the file on disk. Invalid values are logged and replaced at run time while the file
 * keeps them, and missing keys are added. A file that fails to parse is never rewritten, and blank
 * messages are not sent.
 */
package nl.garrafen.vanish.module.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import nl.garrafen.vanish.PluginHarness;

import org.junit.jupiter.api.Test;

/** config.yml and messages.yml as a server owner edits them. */
class SettingsTest extends PluginHarness {

    @Test
    void invalidValuesFallBackAndMissingKeysAreAdded() throws Exception {
        write("config.yml", "sound: NOPE\nplugin-color: teal\nbossbar:\n  enabled: true\n  style: WAVY\n"
                + "disabled-actions:\n  damage: false\n");
        List<String> lines = start();
        lines.addAll(run("join alice op", "as alice /vanish", "state alice", "papi parse alice %vanish_color%",
                "damage alice"));
        // AMBIENT_CAVE and (BLUE, SOLID) are what the invalid sound and bossbar.style become, and
        // alice still takes damage because disabled-actions.damage is false.
        assertHas(lines, "Invalid sound 'NOPE'", "Invalid plugin-color 'teal'", "Invalid bossbar.style 'WAVY'",
                "alice << [sound] AMBIENT_CAVE", "(BLUE, SOLID)", "teal", "* alice takes 1.0 damage");
        String saved = Files.readString(data("config.yml"));
        assertTrue(saved.contains("plugin-color: teal") && saved.contains("damage: false"));
        assertTrue(saved.contains("notifications:\n  actionbar: true"));
    }

    @Test
    void anUnreadableFileIsNeverWritten() throws Exception {
        write("config.yml", "sound: [unclosed\n");
        List<String> lines = start();
        lines.addAll(run("join alice op", "as alice /vanish sound off", "as alice /vanish"));
        // The sound toggle takes effect only in memory, as the missing [sound] line shows, while
        // the file keeps its exact broken text.
        assertHas(lines, "config.yml is empty or invalid", "Not saving 'sound-enable'", "alice << [title] &bVanished");
        assertLacks(lines, "[sound]");
        assertEquals("sound: [unclosed\n", Files.readString(data("config.yml")));
    }

    @Test
    void messagesFallBackToTheBundledFileAndEmptyOnesAreNotSent() throws Exception {
        write("messages.yml", "you-vanished: ''\nnotification-vanished-actionbar: ''\nplayer-vanished: '&6{player} hides'\n");
        start();
        List<String> lines = run("join alice op", "join staff vanish.see", "as alice /vanish", "as alice /vanish");
        // Blank entries suppress their messages, while the visible messages, absent from the
        // written file, come from the bundled one.
        assertHas(lines, "staff << &6alice hides", "alice << &cYou are now visible.", "alice << [actionbar] &cYou are visible");
        assertLacks(lines, "You are now vanished", "[actionbar] &bYou are vanished");
    }
}
