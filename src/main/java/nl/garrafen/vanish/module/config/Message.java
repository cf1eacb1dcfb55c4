/*
 * Lists each text the plugin sends, each with its built-in default. Placeholders such as {player},
 * {color} and {arg} are replaced when the message is sent, as TpSubcommand does by passing "{arg}"
 * with its usage text. getKey turns a constant into its messages.yml key, and getDefaultText gives
 * the fallback text. The reload test shows a messages.yml entry replacing a default.
 */
package nl.garrafen.vanish.module.config;

import java.util.Locale;

/**
 * Every text Vanish sends. The key in messages.yml is the constant's name in lower case with
 * dashes, e.g. PLAYER_NOT_ONLINE is player-not-online.
 */
public enum Message {

    PLAYER_VANISHED("&7{player} &bvanished."),
    PLAYER_JOINED_VANISHED_SILENTLY("&7{player} &bjoined vanished."),
    YOU_VANISHED("&bYou are now vanished."),
    JOINED_VANISHED("&bYou joined vanished."),
    PLAYER_BECAME_VISIBLE("&7{player} &cbecame visible."),
    PLAYER_QUIT_VANISHED("&7{player} &cleft while vanished."),
    YOU_BECAME_VISIBLE("&cYou are now visible."),
    NOTIFICATION_VANISHED_ACTIONBAR("&bYou are vanished"),
    NOTIFICATION_VISIBLE_ACTIONBAR("&cYou are visible"),
    NOTIFICATION_VANISHED_TITLE("&bVanished"),
    NOTIFICATION_VISIBLE_TITLE("&cVisible"),
    NO_PLAYER("&cOnly players can use this command."),
    NO_PERMISSION("&cYou do not have permission to do this."),
    PLAYER_NOT_ONLINE("&cThat player is not online."),
    VANISH_SUCCESS("&7{player} &bis now vanished."),
    VISIBLE_SUCCESS("&7{player} &cis now visible."),
    NO_VALID_COLOR("&c{color} is not a valid color."),
    PLUGIN_COLOR_CHANGED("&7The plugin color is now &f{color}&7."),
    FAKE_JOIN("&e{player} joined the game"),
    FAKE_QUIT("&e{player} left the game"),
    PLUGIN_RELOADED("&aVanish reloaded."),
    /**
     * {arg} carries the correct usage, e.g. /vanish tp <player> from TpSubcommand.
     */
    WRONG_ARGS("&cWrong arguments, use {arg}."),
    TELEPORTED("&7Teleported to &f{player}&7."),
    VANISH_SILENT_ENABLED("&7Silent join &aenabled&7."),
    VANISH_SILENT_DISABLED("&7Silent join &cdisabled&7."),
    VANISH_SOUND_ENABLED("&7Vanish sound &aenabled&7."),
    VANISH_SOUND_DISABLED("&7Vanish sound &cdisabled&7.");

    private final String defaultText;

    Message(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getKey() {
        // Locale.ROOT keeps the lower-casing independent of the server locale; YOU_VANISHED
        // becomes you-vanished, the key the reload test writes.
        return name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    public String getDefaultText() {
        return defaultText;
    }
}
