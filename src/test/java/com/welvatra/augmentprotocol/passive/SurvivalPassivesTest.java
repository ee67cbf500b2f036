/*
 * Checks the survival passives on fresh players: air restoring and poison denial, heat-damage
 * cuts, regen's extra max health, healing and auto-eating, the absorbing shield with its recharge
 * and break push, last stand, and knockback scaling. player() puts the augment in passive slot 0,
 * spaces players 200 blocks apart along x and records each one, so the AfterEach hook removes
 * every player a test made.
 */
package com.welvatra.augmentprotocol.passive;

import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.GameHarness;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SurvivalPassivesTest {
    private static final StandInHost HOST = GameHarness.HOST;
    /**
     * spot is static, so x keeps growing across tests and never repeats; made belongs to the
     * instance, and JUnit creates one instance per test by default.
     */
    private static int spot;
    private final List<ServerPlayer> made = new ArrayList<>();

    /** A new player far from others' blocks, with the augment in passive slot 0. */
    private ServerPlayer player(String augment) {
        ServerPlayer p = GameHarness.newPlayer();
        // spot is incremented before use, so the first player stands at x 40200.
        p.m_6021_(40000 + 200 * ++spot, 64, 40000);
        GameHarness.equip(p, 0, augment);
        made.add(p);
        return p;
    }

    @AfterEach
    void leave() { made.forEach(HOST::leave); }

    /** Hurts the player from full health; the health it took. */
    private static float hurt(ServerPlayer p, String type, float amount) {
        p.m_21153_(p.m_21233_());
        p.m_6469_(new DamageSource(DamageType.of(new ResourceLocation(type)), null, null), amount);
        return p.m_21233_() - p.m_21223_();
    }

    @Test
    void lifeSupportRestoresAirAndBlocksPoison() {
        ServerPlayer p = player("life_support_2");
        p.inWater = true;
        p.m_20301_(100);
        HOST.tick(4);
        // From 100 air, 4 ticks with life_support_2 must leave 103.
        assertEquals(103, p.m_20146_());
        MobEffectEvent.Applicable poison = new MobEffectEvent.Applicable(p, new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        MinecraftForge.EVENT_BUS.post(poison);
        // DENY on the Applicable event keeps the poison from being applied.
        assertEquals(Event.Result.DENY, poison.getResult());
    }

    @Test
    void thermalProtectionReducesHeatDamageAndTier3Blocks() {
        // Tier 1 halves fire damage and leaves generic damage alone; tier 3 blocks lava damage
        // completely.
        assertEquals(5f, hurt(player("thermal_protection"), "in_fire", 10), 1e-4);
        assertEquals(10f, hurt(player("thermal_protection"), "generic", 10), 1e-4);
        assertEquals(0f, hurt(player("thermal_protection_3"), "lava", 10));
    }

    @Test
    void advancedRegenRaisesMaxHealthHealsWhenIdleAndEatsWhenHungry() {
        ServerPlayer p = player("advanced_regen");
        // advanced_regen raises max health from 20 to 24.
        assertEquals(24f, p.m_21233_(), 1e-4);
        p.m_21153_(10);
        HOST.tick(40);
        assertTrue(p.m_21223_() > 10);
        ItemStack bread = new ItemStack(Items.f_42406_);
        p.m_150109_().f_35974_.set(9, bread);
        p.m_36324_().m_150378_(48); // 11 ticks of it: saturation 5 to 0, then food 20 to 14
        HOST.tick(40);
        assertEquals(19, p.m_36324_().m_38702_()); // ate the bread (5)
        assertTrue(bread.m_41619_());
    }

    @Test
    void personalShieldAbsorbsHitsThenRecharges() {
        ServerPlayer p = player("personal_shield");
        // Tier 1 gives 8 absorption: a hit of 5 is fully absorbed, leaving 3, and a hit of 6 then
        // takes the remaining 3 from health.
        assertEquals(8f, p.m_6103_(), 1e-4);
        assertEquals(0f, hurt(p, "generic", 5), 1e-4);
        assertEquals(3f, p.m_6103_(), 1e-4);
        assertEquals(3f, hurt(p, "generic", 6), 1e-4);
        // After 170 ticks some absorption must have come back.
        HOST.tick(170);
        assertTrue(p.m_6103_() > 0);
    }

    @Test
    void personalShieldBreakPushesEnemiesAway() {
        ServerPlayer p = player("personal_shield_2");
        Creeper east = GameHarness.creeper(p, 1.5);
        hurt(p, "generic", 12);
        // Breaking the tier-2 shield with a hit of 12 pushes the creeper 1.5 blocks away to an x
        // velocity of 0.75.
        assertEquals(0.75, east.m_20184_().f_82479_, 1e-4);
        east.m_146870_();
    }

    @Test
    void lastStandResistsOnceThenCoolsDownAndTier3SavesFromLethalHits() {
        ServerPlayer p = player("last_stand");
        // A hit of 17 must give resistance at amplifier 1; once that is removed, a second hit of
        // 17 gives none, since last stand is cooling down.
        hurt(p, "generic", 17);
        HOST.tick();
        assertEquals(1, p.m_21124_(MobEffects.f_19606_).m_19564_());
        p.m_21195_(MobEffects.f_19606_);
        hurt(p, "generic", 17);
        HOST.tick();
        assertFalse(p.m_21023_(MobEffects.f_19606_));
        ServerPlayer t3 = player("last_stand_3");
        hurt(t3, "generic", 30);
        // At tier 3 a lethal hit of 30 leaves the player at exactly 1 health.
        assertEquals(1f, t3.m_21223_());
    }

    @Test
    void knockbackStabilizerScalesKnockback() {
        LivingKnockBackEvent kb = new LivingKnockBackEvent(player("knockback_stabilizer_2"), 1.0f);
        MinecraftForge.EVENT_BUS.post(kb);
        // Tier 2 halves knockback strength: 1.0 in, 0.5 out.
        assertEquals(0.5f, kb.getStrength(), 1e-4);
    }
}
