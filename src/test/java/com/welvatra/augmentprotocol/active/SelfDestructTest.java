/*
 * Checks the Self-Destruct ultimate on a new player placed far from the other positions used in
 * these tests. The player gets a full loadout, a creeper is placed nearby, and the ultimate is
 * triggered through the augmentation system. After the countdown the test checks the cooldown, the
 * creeper's damage and the player's unchanged health, then shows that an XP gain shortens the
 * remaining cooldown.
 */
package com.welvatra.augmentprotocol.active;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static com.welvatra.augmentprotocol.UltimateAugmentResult.*;
import static com.welvatra.augmentprotocol.active.ActiveAugmentsTest.cooldown;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.augment.UltimateAugmentHelper;
import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import org.junit.jupiter.api.Test;

class SelfDestructTest {
    /** Fills every passive and active slot (which unlocks the ultimate) and puts Self-Destruct in it. */
    static void fullLoadout(ServerPlayer p) {
        String[] gear = {"knockback_stabilizer", "thermal_protection", "impact_dampener", "dash", "parachute", "instant_heal"};
        // Gear slots 0 through 5 take the six augments in array order. Slot 6 is left empty and
        // slot 7 holds the ultimate.
        for (int i = 0; i < gear.length; i++) equip(p, i, gear[i]);
        equip(p, 7, "self_destruct");
    }

    @Test
    void selfDestructDetonatesAfterCountdownAndXpSpeedsItsRecharge() {
        ServerPlayer p = newPlayer();
        p.m_6021_(-13000, 64, 0);
        fullLoadout(p);
        Creeper c = creeper(p, 3);
        PlayerAugmentationSystem system = ModNetworking.getAugmentationSystem();
        assertEquals(COUNTDOWN_STARTED, system.activateUltimate(p));
        // Running 101 ticks takes the countdown past its end. The cooldown then reads 6000 ticks.
        HOST.tick(101);
        assertEquals(6000, cooldown(p, UltimateAugmentHelper.SELF_DESTRUCT));
        assertTrue(c.m_21223_() < c.m_21233_());
        assertEquals(p.m_21233_(), p.m_21223_()); // its own blast was cancelled
        // An XP gain of 500 removes 500 ticks, taking the cooldown from 6000 to 5500. The ultimate
        // still answers ON_COOLDOWN.
        MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(p, 500));
        assertEquals(5500, cooldown(p, UltimateAugmentHelper.SELF_DESTRUCT));
        assertEquals(ON_COOLDOWN, system.activateUltimate(p));
    }
}
