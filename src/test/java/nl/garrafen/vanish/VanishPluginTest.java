package nl.garrafen.vanish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ScheduledExecutorService;

import nl.garrafen.vanish.module.events.custom.VisibilityChangeEvent;

import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.server.StandInPlayer;

/** One test for each feature of Vanish, typed at the stand-in server's console. */
class VanishPluginTest extends PluginHarness {

    @BeforeEach
    void setUp() throws Exception {
        // Runs before each test, so every test starts with no players and a fresh data folder.
        start();
    }

    @Test
    void loadEnableDisable() throws Exception {
        try (InputStream bundled = VanishPlugin.class.getResourceAsStream("/config.yml")) {
            // The config.yml written on first enable must match the bundled /config.yml exactly.
            assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8), Files.readString(data("config.yml")));
        }
        assertTrue(Files.exists(data("messages.yml")));
        // A bare console line runs as the console, which gets NO_PLAYER for the self toggle.
        assertHas(run("vanish"), "&cOnly players can use this command.");

        run("join alice op", "join bob", "as alice /vanish", "as alice /vanish silent off");
        // Stopping while alice is still vanished checks that disabling the plugin undoes each
        // vanish effect on her and writes players.yml.
        stop();
        StandInPlayer alice = player("alice");
        assertTrue(player("bob").canSee(alice));
        assertFalse(alice.hasMetadata("vanished"));
        assertFalse(alice.hasEffect(PotionEffectType.NIGHT_VISION));
        assertTrue(alice.isCollidable() && alice.getCanPickupItems());
        assertFalse(alice.getAllowFlight());
        // players.yml is keyed by UUID with a nested silent flag, which was switched off before
        // the stop.
        assertTrue(Files.readString(data("players.yml")).contains(alice.getUniqueId() + ":\n  silent: false"));
    }

    @Test
    void toggleYourself() {
        run("join alice op", "join bob", "join staff vanish.see");
        // Listening starts after the joins, so index 0 is alice's vanish and index 1 is her
        // return.
        List<VisibilityChangeEvent> events = listen();
        List<String> lines = run("as alice /vanish", "state alice");
        StandInPlayer alice = player("alice");
        assertFalse(player("bob").canSee(alice));
        // staff holds vanish.see and can still see alice, while bob, without it, cannot.
        assertTrue(player("staff").canSee(alice));
        assertTrue(alice.hasMetadata("vanished") && alice.hasEffect(PotionEffectType.NIGHT_VISION) && alice.isFlying());
        assertFalse(alice.isCollidable() || alice.getCanPickupItems());
        // The boss bar takes BLUE from the default plugin colour; accentColour shows it becoming
        // RED.
        assertHas(lines, "alice << &bYou are now vanished.", "alice << [actionbar] &bYou are vanished",
                "alice << [title] &bVanished", "alice << [sound] AMBIENT_CAVE", "staff << &7alice &bvanished.",
                "boss bars [&bYou are vanished (BLUE, SOLID)]");
        // Only viewers allowed to see vanished players get the notice, so bob gets none.
        assertLacks(lines, "bob << &7alice");
        assertFalse(events.get(0).isVisible());

        lines = run("as alice /vanish", "state alice");
        assertTrue(player("bob").canSee(alice));
        assertFalse(alice.hasMetadata("vanished") || alice.getAllowFlight());
        assertHas(lines, "alice << &cYou are now visible.", "alice << [title] &cVisible", "staff << &7alice &cbecame visible.",
                "boss bars []");
        assertTrue(events.get(1).isVisible());
    }

    @Test
    void toggleAnotherPlayer() {
        run("join alice op", "join bob", "join eve vanish.cmd.vanish");
        assertHas(run("as alice /vanish bob"), "alice << &7bob &bis now vanished.", "bob << &bYou are now vanished.");
        assertTrue(plugin().getVanishManager().isVanished(player("bob")));
        // The console can toggle another player; bob was vanished, so this second toggle makes him
        // visible.
        assertHas(run("vanish bob"), "&7bob &cis now visible.");
        assertFalse(plugin().getVanishManager().isVanished(player("bob")));
        // eve holds only vanish.cmd.vanish, and that is not enough to toggle someone else.
        assertHas(run("as eve /vanish bob"), "eve << &cYou do not have permission to do this.");
        assertHas(run("vanish nobody"), "&cThat player is not online.");
    }

    @Test
    void tabCompletion() {
        run("join alice op", "join bob", "join eve vanish.cmd.vanish vanish.cmd.vanish.sound");
        assertHas(run("tab alice /vanish co"), "alice << [tab] color");
        // eve holds vanish.cmd.vanish.sound, so sound is among her completions.
        assertHas(run("tab eve /vanish s"), "eve << [tab] sound");
        assertHas(run("tab alice /vanish color r"), "alice << [tab] red");
        assertHas(run("tab alice /vanish sound o"), "alice << [tab] on, off");
        assertHas(run("tab alice /vanish silent of"), "alice << [tab] off");
        assertHas(run("tab alice /vanish tp b"), "alice << [tab] bob");
    }

    @Test
    void playerListMenu() {
        run("join alice op", "join bob");
        assertHas(run("as alice /vanish gui"), "[inventory] &9Player Heads &8(&71/1&8)",
                "[slot 1] &abob (head of bob) | &7Vanished: &cNo");
        assertHas(run("click alice 1"), "alice << &7bob &bis now vanished.", "alice << [inventory closed]");
        assertHas(run("as alice /vanish gui"), "[slot 1] &3bob (head of bob) | &7Vanished: &bYes");

        // The 44 extra joins make 46 players. Page 1 holds 45 heads in slots 0 to 44, so the 46th
        // player, p43, lands in slot 0 of page 2, with Previous Page in slot 45.
        for (int i = 0; i < 44; i++) {
            run("join p" + i);
        }
        assertHas(run("as alice /vanish gui"), "(&71/2&8)", "[slot 53] &aNext Page");
        assertHas(run("click alice 53"), "(&72/2&8)", "[slot 0] &ap43", "[slot 45] &aPrevious Page");
    }

    @Test
    void sound() throws Exception {
        run("join alice op");
        assertHas(run("as alice /vanish sound"), "[inventory] &9Select Sound &8(&71/2&8)",
                "[slot 0] &a✔ &7AMBIENT_CAVE | &8Currently selected");
        // A left click on slot 1 plays that sound. A right click closes the menu and stores the
        // sound in config.yml.
        assertHas(run("click alice 1 left"), "alice << [sound] BLOCK_AMETHYST_BLOCK_CHIME");
        assertHas(run("click alice 1 right"), "alice << [inventory closed]");
        assertTrue(Files.readString(data("config.yml")).contains("sound: BLOCK_AMETHYST_BLOCK_CHIME"));
        assertHas(run("as alice /vanish sound off"), "alice << &7Vanish sound &cdisabled&7.");
        assertTrue(Files.readString(data("config.yml")).contains("sound-enable: false"));
        // With sound-enable false, vanishing plays no sound at all.
        assertLacks(run("as alice /vanish"), "[sound]");
    }

    @Test
    void silentJoin() throws Exception {
        // The join line is kept in a string so carol can rejoin with the same permissions after
        // each quit.
        String carol = "join carol vanish.join vanish.cmd.vanish vanish.cmd.vanish.silent";
        run("join bob", carol);
        String id = player("carol").getUniqueId().toString();
        assertHas(run("as carol /vanish silent off"), "carol << &7Silent join &cdisabled&7.");
        // With silent join off, carol's rejoin shows bob the normal join message.
        assertHas(run("quit carol", carol), "bob << &ecarol joined the game");
        run("as carol /vanish silent on", "quit carol");
        assertLacks(run(carol), "carol joined the game");
        stop();
        // The flag that was switched back on is written to players.yml on stop.
        assertTrue(Files.readString(data("players.yml")).contains(id + ":\n  silent: true"));
    }

    @Test
    void list() {
        run("join alice", "join bob", "vanish alice");
        // The total counts every online player, including the vanished one, giving 1 of 2.
        assertHas(run("vanish list"), "&fThere are 1 of 2 players in vanish:", "&f- &7alice");
    }

    @Test
    void fakeJoinAndQuit() {
        run("join alice op", "join bob");
        List<String> lines = run("as alice /vanish join");
        assertHas(lines, "alice << &ealice joined the game", "bob << &ealice joined the game");
        // contains matches a whole line, so this checks that the console also gets the unprefixed
        // fake join message.
        assertTrue(lines.contains("&ealice joined the game"));
        assertHas(run("as alice /vanish quit"), "bob << &ealice left the game");
    }

    @Test
    void teleport() {
        run("join alice op", "join bob");
        assertHas(run("as alice /vanish tp bob"), "alice << &7Teleported to &fbob&7.");
        assertEquals(player("bob").getLocation().getX(), player("alice").getLocation().getX());
        assertHas(run("as alice /vanish tp"), "alice << &cWrong arguments, use /vanish tp <player>.");
        assertHas(run("vanish tp bob"), "&cOnly players can use this command.");
        assertHas(run("as alice /vanish tp nobody"), "alice << &cThat player is not online.");
    }

    @Test
    void accentColour() throws Exception {
        run("join alice op", "as alice /vanish");
        // The colour menu offers Red in slot 2, which the next click picks.
        assertHas(run("as alice /vanish color"), "[inventory] &9Color Selection", "[slot 2] &cRed");
        assertHas(run("click alice 2"), "alice << &7The plugin color is now &fRED&7.");
        assertTrue(Files.readString(data("config.yml")).contains("plugin-color: RED"));
        // alice is still vanished, and her boss bar takes the new colour without a re-toggle.
        assertHas(run("state alice"), "(RED, SOLID)");
        // The help header uses the accent code too, which is &c for RED.
        assertHas(run("as alice /vanish help"), "&c&lHelp");
        // The command rejects teal, while ColorUtilTest shows parsePluginColor falling back to
        // BLUE for the same name.
        assertHas(run("as alice /vanish color teal"), "alice << &cteal is not a valid color.");
    }

    @Test
    void info() throws Exception {
        Properties build = new Properties();
        try (InputStream in = VanishPlugin.class.getResourceAsStream("/vanish-build.properties")) {
            build.load(in);
        }
        // The build id is FV-, then the version without dots, a dot and buildId; version 1.2.3
        // with build 45 gives FV-123.45.
        String buildId = "FV-" + build.getProperty("version").replace(".", "") + "." + build.getProperty("buildId");
        // Rejects a build id that still holds a $ placeholder or reads unknown.
        assertFalse(buildId.contains("$") || buildId.contains("unknown"));
        assertHas(run("vanish info"), "Version: " + build.getProperty("version"), "Build: " + buildId,
                "Author: Example Author", "Website: https://vanish-plugin.example");
        run("join alice op");
        // A player, unlike the console, also gets the website as a clickable link.
        assertHas(run("as alice /vanish info"), "alice << &7Build: &f" + buildId,
                "[click: OPEN_URL https://vanish-plugin.example]");
    }

    @Test
    void helpPermissionsPlaceholders() {
        List<String> lines = run("vanish help 2");
        // The nine lines are a header, the page's lines and a next-page hint, so help shows 7
        // lines per page.
        assertEquals(9, lines.size());
        assertHas(lines, "&9&lHelp&r&8 (&92/3&8)", "/vanish join", "/vanish permissions", "&7Type &f/vanish help 3");
        // Page 9 is clamped to the last page, 3.
        assertHas(run("vanish help 9"), "(&93/3&8)");
        assertHas(run("vanish permissions 2"), "(&92/2&8)", "vanish.see");
        // The placeholders list fits on one page, so no next-page hint is sent.
        assertLacks(run("vanish placeholders"), "Type");
    }

    @Test
    void reload() throws Exception {
        run("join alice op", "join carol", "as alice /vanish");
        // The three files are edited on disk while the plugin runs, and reload must pick up each
        // change.
        write("config.yml", Files.readString(data("config.yml")).replace("plugin-color: BLUE", "plugin-color: GREEN"));
        write("messages.yml", "you-vanished: '&dHidden again.'\n");
        write("players.yml", player("carol").getUniqueId() + ":\n  silent: false\n");
        assertHas(run("vanish reload"), "&aVanish reloaded.");
        assertHas(run("state alice"), "(GREEN, SOLID)");
        // Two toggles leave alice vanished again, and the second one shows the reloaded
        // you-vanished text.
        assertHas(run("as alice /vanish", "as alice /vanish"), "alice << &dHidden again.");
        // Polls up to 50 times, 100 ms apart, until carol's %vanish_silent% prints exactly false,
        // so the check doesn't depend on when the reloaded players.yml value becomes visible.
        for (int i = 0; i < 50 && !run("papi parse carol %vanish_silent%").contains("false"); i++) {
            Thread.sleep(100);
        }
        assertHas(run("papi parse carol %vanish_silent%"), "false");
    }

    @Test
    void joinAndQuit() {
        run("join alice op", "join bob");
        List<String> lines = run("join carol vanish.join");
        assertLacks(lines, "carol joined the game");
        // vanish.join makes carol join vanished with no join message; only those who may see
        // vanished players, such as alice, are told.
        assertHas(lines, "carol << &bYou joined vanished.", "alice << &7carol &bjoined vanished.");
        run("join dave");
        assertFalse(player("bob").canSee(player("carol")) || player("dave").canSee(player("carol")));
        StandInPlayer carol = player("carol");
        lines = run("quit carol");
        assertLacks(lines, "carol left the game");
        assertHas(lines, "alice << &7carol &cleft while vanished.");
        // After the quit the manager no longer counts carol's UUID as vanished.
        assertFalse(plugin().getVanishManager().isVanished(carol.getUniqueId()));
    }

    @Test
    void disabledActions() {
        run("join alice op", "join bob", "as alice /vanish");
        assertLacks(run("damage alice", "hunger alice", "target alice", "step alice stone_pressure_plate"), "* ");
        assertHas(run("damage bob", "step bob stone_pressure_plate"), "* bob takes 1.0 damage", "* bob triggers");
        List<String> lines = run("die alice");
        // The death message reaches alice alone; bob and the console get none.
        assertHas(lines, "alice << alice died");
        assertLacks(lines, "bob << alice died");
        assertFalse(lines.contains("alice died"));
    }

    @Test
    void serverListPing() {
        run("join alice op", "join bob", "as alice /vanish");
        // Both the count and the sample list in the ping leave out the vanished alice.
        assertHas(run("ping"), "ping: 1 players [bob]");
    }

    @Test
    void advancements() {
        run("join alice op", "join bob", "as alice /vanish");
        assertLacks(run("advance alice mine_stone"), "advancement");
        run("as alice /vanish");
        // Once nobody is vanished, the announce rule is back on and bob sees the advancement.
        assertEquals(true, server.world().getGameRuleValue(GameRule.ANNOUNCE_ADVANCEMENTS));
        assertHas(run("advance alice mine_stone"), "bob << alice has made the advancement [mine_stone]");
    }

    @Test
    void silentContainers() {
        run("join alice op", "join bob", "as alice /vanish");
        for (String type : List.of("chest", "barrel", "shulker_box")) {
            List<String> lines = run("open alice " + type);
            assertLacks(lines, "opens for everyone");
            assertHas(lines, "alice << [inventory] ");
            // While a container is open alice is in spectator mode, and closing it returns her to
            // survival.
            assertEquals(GameMode.SPECTATOR, player("alice").getGameMode());
            run("close alice");
            assertEquals(GameMode.SURVIVAL, player("alice").getGameMode());
        }
        List<String> lines = run("open alice ender_chest");
        assertLacks(lines, "opens for everyone");
        assertHas(lines, "alice << [inventory] Ender Chest");
        // bob is visible, so his chest opens normally for everyone.
        assertHas(run("open bob chest"), "opens for everyone");
    }

    @Test
    void placeholders() {
        run("join alice op", "join bob");
        assertHas(run("papi parse alice %vanish_status% %vanish_isvanished%"), "Visible false");
        run("as alice /vanish");
        // For the vanished alice this gives count 1, total_online 1 for bob alone, color BLUE and
        // silent true; %vanish_nothing% is unknown and stays as typed.
        assertHas(run("papi parse alice %vanish_status% %vanish_isvanished% %vanish_count% %vanish_cansee% "
                + "%vanish_total_online% %vanish_color% %vanish_silent% %vanish_nothing%"),
                "Vanished true 1 true 1 BLUE true %vanish_nothing%");
        // bob lacks vanish.see, so cansee is false for him.
        assertHas(run("papi parse bob %vanish_cansee%"), "false");
    }

    @Test
    void dynmap() {
        run("join alice op");
        assertHas(run("as alice /vanish"), "dynmap: alice hidden from the map");
        assertHas(run("as alice /vanish"), "dynmap: alice shown on the map");
    }

    @Test
    void metrics() throws Exception {
        Object metricsBase = field(field(plugin(), "metrics"), "metricsBase");
        // The plugin must pass this service id to its metrics instance.
        assertEquals(34774, field(metricsBase, "serviceId"));
        stop();
        // Stopping the server must shut down the metrics scheduler.
        assertTrue(((ScheduledExecutorService) field(metricsBase, "scheduler")).isShutdown());
    }

    @Test
    void apiForOtherPlugins() {
        run("join alice op");
        List<VisibilityChangeEvent> events = listen();
        run("as alice /vanish");
        assertEquals("alice", events.get(0).getVanishPlayer().getName());
        assertTrue(plugin().getVanishManager().isVanished(player("alice")));
    }

    /** Another plug-in's listener for VisibilityChangeEvent; returns the events it hears. */
    private List<VisibilityChangeEvent> listen() {
        List<VisibilityChangeEvent> events = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onChange(VisibilityChangeEvent event) {
                events.add(event);
            }
        }, server.getPluginManager().getPlugin("dynmap"));
        return events;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        assertNotNull(owner);
        // getDeclaredField looks only at the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
