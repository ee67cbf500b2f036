/*
 * Tests the three plasma augments on fresh harness players. Plasma shot is driven through Forge's
 * nock and loose events, plasma crossbow through repeated item use, and plasma blade through melee
 * hits. Each test counts the player's own arrows in the world or measures health lost, and
 * advances HOST ticks to cross interval, reload and recharge boundaries.
 */
package com.welvatra.augmentprotocol.active;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static com.welvatra.augmentprotocol.active.ActiveAugmentsTest.activate;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentResult;
import com.welvatra.augmentprotocol.augment.PlasmaBolts;
import com.welvatra.augmentprotocol.augment.PlasmaReload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.ArrowNockEvent;
import org.junit.jupiter.api.Test;

class PlasmaTest {
    /**
     * Equips the augment in gear slot 3 of a new player and sets the weapon into its inventory
     * list at the index held in f_35977_. The helpers below read it back with m_21205_ as the
     * stack passed to events.
     */
    static ServerPlayer holding(String augment, Item weapon) {
        ServerPlayer p = newPlayer();
        equip(p, 3, augment);
        p.m_150109_().f_35974_.set(p.m_150109_().f_35977_, new ItemStack(weapon));
        return p;
    }

    /**
     * Counts arrows across a box of ±30,000,000 horizontally and ±10,000 vertically. The filter on
     * m_19749_ keeps only those tied to p, so arrows from other players in the shared world are
     * not counted.
     */
    static long bolts(ServerPlayer p) {
        return p.m_9236_().m_45976_(AbstractArrow.class, new AABB(-3e7, -1e4, -3e7, 3e7, 1e4, 3e7)).stream()
                .filter(a -> a.m_19749_() == p).count();
    }

    /**
     * Posts a nock event for the held stack and returns the result type of the action the handlers
     * left on it. In these tests CONSUME means a shot may be drawn and FAIL means it is refused.
     */
    static InteractionResult nock(ServerPlayer p) {
        ArrowNockEvent e = new ArrowNockEvent(p, p.m_21205_(), InteractionHand.MAIN_HAND, p.m_9236_());
        MinecraftForge.EVENT_BUS.post(e);
        return e.getAction().m_19089_();
    }

    /**
     * Forge's post returns true when a handler cancelled the event. For the loose event, that
     * shows the augment took over the shot.
     */
    static boolean post(net.minecraftforge.eventbus.api.Event e) {
        return MinecraftForge.EVENT_BUS.post(e);
    }

    @Test
    void plasmaShotFiresBoltsWithoutArrowsAndReloads() {
        ServerPlayer p = holding("plasma_shot", Items.f_42411_);
        assertEquals(InteractionResult.CONSUME, nock(p));
        // The player carries no arrows, yet a loose with charge 20 is cancelled and one bolt
        // appears.
        assertTrue(post(new ArrowLooseEvent(p, p.m_21205_(), p.m_9236_(), 20)));
        assertEquals(1, bolts(p));
        // While the reload runs, nocking fails and a further loose adds no bolt, so the count
        // stays at 1. After 120 ticks, nocking is allowed again.
        PlasmaReload.tryReload(p);
        assertEquals(InteractionResult.FAIL, nock(p));
        post(new ArrowLooseEvent(p, p.m_21205_(), p.m_9236_(), 20));
        assertEquals(1, bolts(p));
        HOST.tick(120);
        assertEquals(InteractionResult.CONSUME, nock(p));
    }

    @Test
    void plasmaCrossbowFiresAnArrowPerShotAtItsIntervalAndRechargesOnActivation() {
        ServerPlayer p = holding("plasma_crossbow", Items.f_42717_);
        // Three arrows give the crossbow ammunition for the three shots that land in this test.
        p.m_150109_().m_36054_(new ItemStack(Items.f_42412_, 3));
        assertEquals(InteractionResult.CONSUME, p.hostUseItem(InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.PASS, p.hostUseItem(InteractionHand.MAIN_HAND)); // inside the 8-tick interval
        assertEquals(1, bolts(p));
        // Once the 8-tick interval has passed, a use fires the second arrow.
        HOST.tick(8);
        p.hostUseItem(InteractionHand.MAIN_HAND);
        assertEquals(2, bolts(p));
        // Activation starts a recharge. A use 8 ticks later still adds no arrow, and only after
        // 120 more ticks does the third shot land.
        assertEquals(ActiveAugmentResult.SUCCESS, activate(p));
        HOST.tick(8);
        p.hostUseItem(InteractionHand.MAIN_HAND);
        assertEquals(2, bolts(p));
        HOST.tick(120);
        p.hostUseItem(InteractionHand.MAIN_HAND);
        assertEquals(3, bolts(p));
        // An energy bolt slowed to a stop, as in water, still ends at its 60-tick flight limit.
        Arrow bolt = new Arrow(EntityType.ARROW, p.m_9236_());
        // Both calls are given a speed of 0, so the bolt never moves and only its flight limit can
        // remove it. Running 61 ticks puts it one tick past the 60-tick limit.
        PlasmaBolts.energise(bolt, 0F);
        PlasmaBolts.makeEnergyBolt(bolt, 0F);
        p.m_9236_().m_7967_(bolt);
        HOST.tick(61);
        assertTrue(bolt.m_213877_());
    }

    @Test
    void plasmaBladeAddsBuiltInSharpnessBySwingStrengthUntilSwitchedOff() {
        ServerPlayer p = holding("plasma_blade", Items.f_42388_);
        Creeper target = new Creeper(EntityType.CREEPER, p.m_9236_());
        p.m_9236_().m_7967_(target);
        HOST.tick(5);
        assertEquals(2.5F, swing(p, target), 1e-4); // 1 + level-2 Sharpness 1.5 at full strength
        assertEquals(0.358F, swing(p, target), 1e-4); // strength 0.1 right after: 1 * 0.208 + 1.5 * 0.1
        // Activation switches the blade off. After five ticks, a full-strength hit deals only the
        // base 1, without the 1.5 bonus.
        assertEquals(ActiveAugmentResult.SUCCESS, activate(p));
        HOST.tick(5);
        assertEquals(1F, swing(p, target), 1e-4);
    }

    /** The player's melee hit on the target: the health it took. */
    static float swing(ServerPlayer p, Creeper target) {
        // Health is read before and after the host attack. The difference is the damage dealt.
        float health = target.m_21223_();
        p.hostAttack(target);
        return health - target.m_21223_();
    }
}
