package nl.garrafen.vanish;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.dynmap.Dynmap;
import standin.server.Console;
import standin.server.StandInPlayer;
import standin.server.StandInServer;

/**
 * Starts the stand-in server in a temporary folder with Vanish, loaded from its plugin.yml, and the
 * PlaceholderAPI and dynmap stand-ins, and types console lines into it.
 */
public abstract class PluginHarness {

    @TempDir
    protected Path dir;
    protected StandInServer server;
    private Console console;
    private boolean running;

    /**
     * Starts the server and returns what it printed; files written to {@link #data(String)} before
     * this are what Vanish finds.
     */
    protected List<String> start() throws Exception {
        server = new StandInServer(dir.toFile(), new PrintStream(OutputStream.nullOutputStream()));
        console = new Console(server);
        server.getPluginManager().loadAndEnable(List.of(fileOf(PlaceholderAPI.class), fileOf(Dynmap.class),
                fileOf(VanishPlugin.class)));
        running = true;
        return server.takePrinted();
    }

    @AfterEach
    void stopServer() {
        if (running) {
            stop();
        }
    }

    protected List<String> stop() {
        running = false;
        return run("stop");
    }

    /** Types each line at the console, with the tick after it, and returns what was printed. */
    protected List<String> run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        return server.takePrinted();
    }

    protected StandInPlayer player(String name) {
        return (StandInPlayer) server.getPlayer(name);
    }

    protected VanishPlugin plugin() {
        return (VanishPlugin) server.getPluginManager().getPlugin("Vanish");
    }

    protected Path data(String name) {
        return dir.resolve("plugins/Vanish/" + name);
    }

    protected void write(String name, String text) throws IOException {
        Files.createDirectories(data(name).getParent());
        Files.writeString(data(name), text, StandardCharsets.UTF_8);
    }

    /** Each expected text stands in some printed line. */
    protected static void assertHas(List<String> lines, String... expected) {
        for (String text : expected) {
            assertTrue(lines.stream().anyMatch(line -> line.contains(text)), () -> "no '" + text + "' in\n" + String.join("\n", lines));
        }
    }

    /** No printed line holds any of the texts. */
    protected static void assertLacks(List<String> lines, String... unexpected) {
        for (String text : unexpected) {
            assertTrue(lines.stream().noneMatch(line -> line.contains(text)), () -> "'" + text + "' in\n" + String.join("\n", lines));
        }
    }

    private static File fileOf(Class<?> type) throws Exception {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
}
