package nl.garrafen.vanish.module.commands.subcommands;

import nl.garrafen.vanish.module.commands.Subcommand;
import nl.garrafen.vanish.module.config.Message;
import nl.garrafen.vanish.module.config.Messages;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /vanish join} and {@code /vanish quit} broadcast a fake join or leave
 * message for the sender.
 */
public final class FakeMessageSubcommand implements Subcommand {

    private final String name;
    private final Message message;
    private final Messages messages;

    /**
     * Private, so instances come only from join() and quit(). These factories pair each name with
     * its message.
     */
    private FakeMessageSubcommand(final String name, final Message message, final Messages messages) {
        this.name = name;
        this.message = message;
        this.messages = messages;
    }

    /**
     * Creates the {@code join} variant, broadcasting a fake join message.
     *
     * @param messages The message sender.
     * @return The subcommand.
     */
    public static FakeMessageSubcommand join(final Messages messages) {
        return new FakeMessageSubcommand("join", Message.FAKE_JOIN, messages);
    }

    /**
     * Creates the {@code quit} variant, broadcasting a fake leave message.
     *
     * @param messages The message sender.
     * @return The subcommand.
     */
    public static FakeMessageSubcommand quit(final Messages messages) {
        return new FakeMessageSubcommand("quit", Message.FAKE_QUIT, messages);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void execute(final CommandSender sender, final String[] args) {
        if (sender instanceof final Player player) {
            // Broadcast to everyone with the sender's display name. The sender's vanish state is
            // neither checked nor changed.
            this.messages.broadcast(this.messages.format(this.message, "{player}", player.getDisplayName()));
        } else {
            this.messages.send(sender, Message.NO_PLAYER);
        }
    }
}
