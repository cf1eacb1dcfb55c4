package nl.garrafen.vanish.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nl.garrafen.vanish.PluginHarness;

import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VanishManagerTest extends PluginHarness {

    @BeforeEach
    void setUp() throws Exception {
        start();
    }

    @Test
    void flightIsOnlyRevokedWhenVanishGrantedIt() {
        run("join alice op", "join bob", "join carol");
        // alice flies through creative mode and bob through an explicit grant, while carol can fly
        // only as long as she is vanished, so only she loses flight.
        player("alice").setGameMode(GameMode.CREATIVE);
        player("bob").setAllowFlight(true);
        run("vanish alice", "vanish bob", "vanish carol", "vanish alice", "vanish bob", "vanish carol");
        assertTrue(player("alice").getAllowFlight());
        assertTrue(player("bob").getAllowFlight());
        assertFalse(player("carol").getAllowFlight());
    }

    @Test
    void theAnnounceRuleStaysOffWhileAnyoneIsVanishedAndIsRestoredOnStop() {
        // bob vanishes and returns while alice stays vanished, so the rule must stay off.
        run("join alice op", "join bob", "vanish alice", "vanish bob", "vanish bob");
        assertEquals(false, server.world().getGameRuleValue(GameRule.ANNOUNCE_ADVANCEMENTS));
        assertLacks(run("advance bob mine_stone"), "advancement");
        stop();
        // Stopping with alice still vanished turns the rule back on.
        assertEquals(true, server.world().getGameRuleValue(GameRule.ANNOUNCE_ADVANCEMENTS));
    }
}
