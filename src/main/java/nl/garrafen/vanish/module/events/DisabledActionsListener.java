/*
 * Cancels damage, hunger changes, mob targeting and pressure-plate triggers for vanished players,
 * and hides their death messages from others. Each of these only happens while its config switch
 * is on. Every handler checks the config flag first and asks VanishManager whether the player is
 * vanished only after that.
 */
package nl.garrafen.vanish.module.events;

import nl.garrafen.vanish.module.VanishManager;
import nl.garrafen.vanish.module.config.VanishConfig;

import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public final class DisabledActionsListener implements Listener {

    private final VanishConfig config;
    private final VanishManager vanishManager;

    public DisabledActionsListener(VanishConfig config, VanishManager vanishManager) {
        this.config = config;
        this.vanishManager = vanishManager;
    }

    /**
     * ignoreCancelled skips events another listener already cancelled; the food, target and
     * interact handlers do the same.
     */
    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!config.isDamageDisabled() || !(event.getEntity() instanceof Player player)) {
            return;
        }
        if (vanishManager.isVanished(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (!config.isHungerDisabled() || !(event.getEntity() instanceof Player player)) {
            return;
        }
        if (vanishManager.isVanished(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onTarget(EntityTargetEvent event) {
        // The target may be something other than a player, or no entity at all; instanceof rejects
        // both.
        if (!config.isMobTargetDisabled() || !(event.getTarget() instanceof Player player)) {
            return;
        }
        if (vanishManager.isVanished(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (!config.isDeathMessagesDisabled() || !vanishManager.isVanished(player)) {
            return;
        }

        // The message is read before it is cleared so it can still be shown to the player alone.
        String message = event.getDeathMessage();
        // Null removes the broadcast death message for everyone.
        event.setDeathMessage(null);
        if (message != null && !message.isEmpty()) {
            //Vanished players still see their own death message.
            player.sendMessage(message);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPressurePlate(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        // PHYSICAL covers every block a player steps on. The tag check limits cancelling to
        // pressure plates, so other physical interactions by vanished players still happen.
        if (event.getAction() == Action.PHYSICAL
                && config.isPressurePlatesDisabled()
                && block != null
                && Tag.PRESSURE_PLATES.isTagged(block.getType())
                && vanishManager.isVanished(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

}
