/*
 * Tests active augments end to end on the shared HOST harness. Each test builds a player with
 * with(), fires active slot 0 through the augmentation system, then advances server ticks and
 * checks the result code, cooldown ticks, health, inventory or handler state. Cooldowns are read
 * through the same cooldown manager the system uses, so the tick counts asserted here are the ones
 * that gate activation.
 */
package com.welvatra.augmentprotocol.active;

import static com.welvatra.augmentprotocol.ActiveAugmentResult.*;
import static com.welvatra.augmentprotocol.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentResult;
import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.AugmentSlotLockManager;
import com.welvatra.augmentprotocol.augment.ActiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.ParachuteHandler;
import com.welvatra.augmentprotocol.augment.RageEffectHandler;
import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ActiveAugmentsTest {
    /**
     * Always triggers active slot 0 through the networking layer's augmentation system rather than
     * calling a handler directly.
     */
    static ActiveAugmentResult activate(ServerPlayer p) {
        return ModNetworking.getAugmentationSystem().activateActive(p, 0);
    }

    /**
     * Remaining cooldown for one augment id, looked up with the player and its augment data from
     * aug(p).
     */
    static int cooldown(ServerPlayer p, ResourceLocation id) {
        return ActiveAugmentServices.cooldownManager().getRemainingTicks(p, aug(p), id);
    }

    /**
     * Makes a new harness player and equips the named augment, passing 3 as equip's second
     * argument.
     */
    static ServerPlayer with(String augment) {
        ServerPlayer p = newPlayer();
        equip(p, 3, augment);
        return p;
    }

    @Test
    void dashPushesAlongLookAndCoolsDown() {
        ServerPlayer p = with("dash");
        p.m_146922_(-90F); // facing +x
        assertEquals(SUCCESS, activate(p));
        // A successful dash should leave x velocity at 1.1 and start a 100-tick cooldown, so an
        // immediate second activation returns ON_COOLDOWN.
        assertEquals(1.1, p.m_20184_().f_82479_, 1e-6);
        assertEquals(100, cooldown(p, ActiveAugmentHelper.DASH));
        assertEquals(ON_COOLDOWN, activate(p));
    }

    @Test
    void parachuteOpensOnlyWhileFallingAndClosesOnLanding() {
        ServerPlayer p = with("parachute");
        // On the ground activation is refused. In the air with fall distance 3 it succeeds, one
        // tick deploys the parachute and zeroes fall distance, and landing plus one tick retracts
        // it.
        p.m_6853_(true);
        assertEquals(CONDITIONS_NOT_MET, activate(p));
        p.m_6853_(false);
        p.f_19789_ = 3F;
        assertEquals(SUCCESS, activate(p));
        HOST.tick();
        assertTrue(ParachuteHandler.isDeployed(p));
        assertEquals(0F, p.f_19789_);
        p.m_6853_(true);
        HOST.tick();
        assertFalse(ParachuteHandler.isDeployed(p));
    }

    @Test
    void instantHealHealsOnlyAHurtPlayer() {
        ServerPlayer p = with("instant_heal");
        // With health 10 and two stims, success should heal to 12, leave one stim and start a
        // 200-tick cooldown.
        p.m_21153_(10F);
        p.m_150109_().m_36054_(new ItemStack(item("stim"), 2));
        assertEquals(SUCCESS, activate(p));
        assertEquals(12F, p.m_21223_(), 1e-4);
        assertEquals(1, p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item("stim"))).mapToInt(ItemStack::m_41613_).sum());
        assertEquals(200, cooldown(p, ActiveAugmentHelper.INSTANT_HEAL));
        // The cooldown is cleared so the final CONDITIONS_NOT_MET can only come from full health
        // at 20.
        ActiveAugmentServices.cooldownManager().clearCooldown(aug(p), ActiveAugmentHelper.INSTANT_HEAL);
        p.m_21153_(20F);
        assertEquals(CONDITIONS_NOT_MET, activate(p));
    }

    @Test
    void rageDoublesOutgoingDamageUntilItExpires() {
        ServerPlayer p = with("rage");
        p.m_150109_().m_36054_(new ItemStack(item("overdrive_charge")));
        assertEquals(SUCCESS, activate(p));
        assertEquals(1200, cooldown(p, ActiveAugmentHelper.RAGE));
        // A 4-point hit lands as 8 while raging. After 60 ticks rage has ended and the same hit
        // deals 4.
        assertEquals(8F, hit(p), 1e-4);
        HOST.tick(60);
        assertFalse(RageEffectHandler.isRaging(p));
        assertEquals(4F, hit(p), 1e-4);
    }

    @Test
    void cooldownsAndSlotLocksCountDown() {
        ServerPlayer p = with("dash");
        activate(p);
        HOST.tick(30);
        // 100-tick dash cooldown minus 30 ticks leaves 70.
        assertEquals(70, cooldown(p, ActiveAugmentHelper.DASH));
        equip(p, 3, "parachute");
        // Swapping the augment locks active slot 0 for 100 ticks. After 100 more ticks the lock is
        // gone and the dash cooldown reads 0, not a negative value, after 130 ticks in all.
        assertEquals(100, AugmentSlotLockManager.getRemainingTicks(p, aug(p), AugmentSlotKind.ACTIVE, 0));
        HOST.tick(100);
        assertFalse(AugmentSlotLockManager.isSlotLocked(p, aug(p), AugmentSlotKind.ACTIVE, 0));
        assertEquals(0, cooldown(p, ActiveAugmentHelper.DASH));
    }

    @Test
    void singleSlotChangeKeepsOtherSlotsTiers() {
        ServerPlayer p = with("rage_3");
        // Changes only slot 1, then checks slot 0 still reports tier 3.
        assertEquals(SUCCESS, ModNetworking.getAugmentationSystem().equipActive(p, 1, ActiveAugmentHelper.DASH));
        assertEquals(3, aug(p).getActivePowerTier(0));
    }

    /**
     * Damage dealt is the creeper's max health minus its health after one 4-point mob_attack hit,
     * with the attacker as both source entities.
     */
    static float hit(ServerPlayer attacker) {
        Creeper target = new Creeper(EntityType.CREEPER, attacker.m_9236_());
        DamageSource source = new DamageSource(DamageType.of(new ResourceLocation("mob_attack")), attacker, attacker);
        target.m_6469_(source, 4F);
        return target.m_21233_() - target.m_21223_();
    }
}
