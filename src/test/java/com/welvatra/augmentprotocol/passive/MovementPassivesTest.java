/*
 * Checks the movement passives on server players. It covers fall-damage cuts and the hero
 * landing's blast, double jump driven by the client jump key, step height and speed from terrain
 * assist, sprint momentum and wall crashes, jetpack modes, and what the hunter pack grants. Most
 * tests make a fresh player at its own far x and remove it at the end. The others borrow
 * HOST.player and restore its ground flags, motion or slots afterwards. playerAt and unequip are
 * also used by the sensor tests.
 */
package com.welvatra.augmentprotocol.passive;

import static com.welvatra.augmentprotocol.GameHarness.HOST;
import static com.welvatra.augmentprotocol.GameHarness.aug;
import static com.welvatra.augmentprotocol.GameHarness.creeper;
import static com.welvatra.augmentprotocol.GameHarness.equip;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.GameHarness;
import com.welvatra.augmentprotocol.augment.JetpackHandler;
import com.welvatra.augmentprotocol.augment.JetpackMode;
import com.welvatra.augmentprotocol.augment.SprintMomentumHandler;
import com.welvatra.augmentprotocol.client.ClientJetpackVisualCache;
import com.welvatra.augmentprotocol.client.UtilityKeyBindings;
import com.welvatra.augmentprotocol.combat.PlayerCombatTracker;
import com.welvatra.augmentprotocol.gear.AugmentContainerReconciler;

import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class MovementPassivesTest {

    static ServerPlayer playerAt(double x) {
        ServerPlayer p = GameHarness.newPlayer();
        p.m_6021_(x, 64, 0);
        return p;
    }

    /**
     * Reconciles straight after emptying the slot, so the checks that follow see the augment's
     * attribute changes gone without waiting a tick.
     */
    static void unequip(ServerPlayer p, int slot) {
        aug(p).getSlotContainer().setStackInSlot(slot, ItemStack.f_41583_);
        AugmentContainerReconciler.reconcile(p);
    }

    /** Hurts the player from full health; the health it took. */
    static float hurt(ServerPlayer p, String type, float amount) {
        // Starting from full health makes the result exactly the damage left after the mod's
        // reductions; for example, 10 fall damage cut by half returns 5.
        p.m_21153_(p.m_21233_());
        p.m_6469_(new DamageSource(DamageType.of(new ResourceLocation(type)), null, null), amount);
        return p.m_21233_() - p.m_21223_();
    }

    /**
     * Reads the step height addition attribute, which the comments below add to vanilla's 0.6.
     */
    static double step(ServerPlayer p) { return p.m_21133_(ForgeMod.STEP_HEIGHT_ADDITION.get()); }

    @Test
    void impactDampenerCutsFallDamageAndHeroLands() {
        ServerPlayer p = playerAt(-10000);
        equip(p, 0, "impact_dampener");
        equip(p, 1, "double_jump_3");
        assertEquals(5.0F, hurt(p, "fall", 10)); // 25% + 25% from the tier-3 double jump
        assertEquals(10.0F, hurt(p, "explosion", 10));
        equip(p, 0, "impact_dampener_3");
        // Tier 3 cancels the 10 fall damage entirely.
        assertEquals(0, hurt(p, "fall", 10));
        Creeper c = creeper(p, 2);
        // A fall event of distance 14 with a creeper 2 blocks away: the landing must hurt the
        // creeper and leave the player at full health.
        MinecraftForge.EVENT_BUS.post(new LivingFallEvent(p, 14));
        assertTrue(c.m_21223_() < c.m_21233_());
        assertEquals(p.m_21233_(), p.m_21223_()); // the landing's blast was cancelled
        // Ten ticks later explosions are no longer cancelled: 10 in, 10 taken.
        HOST.tick(10);
        assertEquals(10.0F, hurt(p, "explosion", 10));
        HOST.leave(p);
    }

    @Test
    void doubleJumpOncePerAirborneWindowFromJumpKey() {
        // Saves the shared player's ground flags and motion, which are restored at the end.
        ServerPlayer dev = HOST.player;
        boolean ground = dev.m_20096_(), clientGround = HOST.clientPlayer.m_20096_();
        Vec3 motion = dev.m_20184_();
        equip(dev, 2, "double_jump_2");
        // Presses 0 and 3 start from the ground (i % 3 == 0) and presses 1 and 2 are airborne,
        // giving 0 for the ordinary jump, 0.65 for the double jump, 0 for a second air press in
        // the same window and 0.65 again after landing.
        double[] jumps = new double[4];
        for (int i = 0; i < 4; i++) {
            // Landing re-arms it; at i == 0 the client is on the ground too: that press is the ordinary jump.
            if (i % 3 == 0) { dev.m_6853_(true); HOST.clientPlayer.m_6853_(i == 0); HOST.tick(); }
            // Zeroes motion before each press so the recorded y velocity is only what that press
            // added.
            dev.m_20334_(0, 0, 0);
            // The key is held for one tick in the ground state just set and for two more airborne
            // ticks before release, so the press is still down when the player leaves the ground.
            HOST.minecraft.hostKey(GLFW.GLFW_KEY_SPACE, true);
            HOST.tick();
            dev.m_6853_(false);
            HOST.clientPlayer.m_6853_(false);
            HOST.tick(2);
            HOST.minecraft.hostKey(GLFW.GLFW_KEY_SPACE, false);
            jumps[i] = dev.m_20184_().f_82480_;
        }
        assertArrayEquals(new double[] {0, 0.65, 0, 0.65}, jumps, 1e-9);
        unequip(dev, 2);
        dev.m_6853_(ground);
        HOST.clientPlayer.m_6853_(clientGround);
        dev.m_20256_(motion);
    }

    @Test
    void terrainAssistRaisesStepHeightAndRunSpeed() {
        ServerPlayer p = playerAt(-11000);
        double speed = p.m_21133_(Attributes.f_22279_);
        equip(p, 0, "terrain_assist");
        assertEquals(0.0, step(p), 1e-6); // Forge adds it to vanilla's 0.6: tier 1 steps 0.6
        equip(p, 0, "terrain_assist_3"); // swapped in place, as a click on the occupied slot does
        assertEquals(0.9, step(p), 1e-6); // steps 1.5
        // Tier 3 also scales movement speed by 1.05, and unequipping restores both values exactly.
        assertEquals(speed * 1.05, p.m_21133_(Attributes.f_22279_), 1e-9);
        unequip(p, 0);
        assertEquals(0.0, step(p));
        assertEquals(speed, p.m_21133_(Attributes.f_22279_), 1e-9);
        HOST.leave(p);
    }

    /** Runs east at 0.4 blocks a tick for the given ticks, then puts a stone wall just ahead; the wall's position. */
    static BlockPos sprintToAWall(ServerPlayer p, int ticks) {
        for (int i = 0; i < ticks; i++) {
            p.m_6021_(p.m_20185_() + 0.4, 64, 0);
            HOST.tick();
        }
        // The wall is the block containing the point 0.45 east of the player, just ahead of the
        // next 0.4 step.
        BlockPos wall = BlockPos.m_274446_(new Vec3(p.m_20185_() + 0.45, 64, 0));
        p.m_9236_().m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
        return wall;
    }

    @Test
    void sprintBuildsMomentumThatSpeedsUpAndCrashesIntoWalls() {
        ServerPlayer p = playerAt(-12000);
        double speed = p.m_21133_(Attributes.f_22279_);
        equip(p, 0, "sprint_enhancement_3");
        equip(p, 1, "impact_dampener");
        p.m_6853_(true);
        p.m_6858_(true);
        BlockPos wall = sprintToAWall(p, 25);
        // Twenty-five ticks of sprinting build momentum level 6, which must push speed past 1.5
        // times its base.
        assertEquals(6.0, SprintMomentumHandler.level(p), 1e-9);
        assertTrue(p.m_21133_(Attributes.f_22279_) > speed * 1.5);
        float health = p.m_21223_();
        HOST.tick();
        assertEquals(health - 1.875F, p.m_21223_(), 1e-4); // (6 - 4) * 1.25, less the dampener's 25%
        assertTrue(PlayerCombatTracker.isInCombat(p)); // the crash's hurt reached the mod's LivingHurtEvent handlers
        // The crash resets momentum to 0 and restores the base speed.
        assertEquals(0.0, SprintMomentumHandler.level(p));
        assertEquals(speed, p.m_21133_(Attributes.f_22279_), 1e-9);
        p.m_9236_().m_7471_(wall, false);
        wall = sprintToAWall(p, 100); // up to the cap of 25: a crash there is lethal
        Creeper c = creeper(p, 0);
        c.m_6021_(c.m_20185_(), 64, 1.5); // beside, not ahead: not rammed
        HOST.tick();
        // The lethal crash kills the player, and the creeper beside it still loses health.
        assertTrue(p.m_21224_());
        assertTrue(c.m_21223_() < c.m_21233_());
        p.m_9236_().m_7471_(wall, false);
        HOST.leave(p);
    }

    @Test
    void jetpackModesFollowClientInputAndFlightToggles() {
        ServerPlayer dev = HOST.player;
        // The client player's input; its flags are set directly, as held keys would set them.
        Input input = HOST.clientPlayer.f_108618_;
        boolean ground = dev.m_20096_(), clientGround = HOST.clientPlayer.m_20096_();
        dev.m_6853_(false);
        HOST.clientPlayer.m_6853_(false);
        equip(dev, 1, "jetpack_3");
        HOST.tick(12);
        // One input flag alone gives THRUST after 3 ticks, and adding the second gives HOVER.
        input.f_108572_ = true;
        HOST.tick(3);
        assertEquals(JetpackMode.THRUST, ClientJetpackVisualCache.mode(dev.m_19879_()));
        input.f_108573_ = true;
        HOST.tick(3);
        assertEquals(JetpackMode.HOVER, ClientJetpackVisualCache.mode(dev.m_19879_()));
        input.f_108572_ = input.f_108573_ = false;
        boolean[] flying = new boolean[2];
        // Each press and release of the flight-mode key toggles flight: the first turns it on in
        // GLIDE mode, the second turns it off.
        for (int i = 0; i < 2; i++) {
            UtilityKeyBindings.jetpackFlightMode().hostSetDown(true);
            HOST.tick(3);
            UtilityKeyBindings.jetpackFlightMode().hostSetDown(false);
            flying[i] = dev.m_21255_();
            if (i == 0) assertEquals(JetpackMode.GLIDE, ClientJetpackVisualCache.mode(dev.m_19879_()));
        }
        assertArrayEquals(new boolean[] {true, false}, flying);
        // Unequips, ticks once and restores the shared player's ground flags.
        unequip(dev, 1);
        HOST.tick();
        dev.m_6853_(ground);
        HOST.clientPlayer.m_6853_(clientGround);
    }

    @Test
    void hunterPackProvidesItsAugmentsOnlyAtNetherite() {
        ServerPlayer p = playerAt(-13000);
        equip(p, 0, "hunter_pack");
        assertEquals(160, JetpackHandler.getEnergyMax(aug(p))); // jetpack at tier 3
        assertEquals(0.4, step(p), 1e-6); // terrain assist at tier 2: steps 1.0
        unequip(p, 0);
        // Twenty ticks after removal the step bonus is back to 0.
        HOST.tick(20);
        assertEquals(0.0, step(p));
        equip(p, 0, "hunter_pack");
        // With these four items worn, the pack equipped again must grant neither the jetpack nor
        // extra step height after 20 ticks.
        GameHarness.wear(p, Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_);
        HOST.tick(20);
        assertFalse(JetpackHandler.isEquipped(aug(p)));
        assertEquals(0.0, step(p));
        HOST.leave(p);
    }
}
