package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.augmentprotocol.augment.JetpackHandler;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.network.JetpackInputPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.UtilityActionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Reads the local player's jetpack input every tick, applies the thrust to the player's
 * motion on the client and sends the held input flags to the server.
 *
 * Flags are re-sent when they change, and periodically while non-zero.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JetpackClientHandler {

    // A timestamp subtraction against this must read as "never", not as "just now".
    private static final int NO_PREVIOUS_PRESS = -1000;

    // How often unchanged non-zero flags are re-sent.
    private static final int INPUT_REFRESH_TICKS = 20;

    // Flight that starts within this many ticks of a flight request gets the launch kick.
    private static final int LAUNCH_KICK_WINDOW_TICKS = 20;

    // Fraction of the gap between current and target velocity closed each tick in flight mode.
    private static final double GLIDE_STEER_BLEND = 0.12;

    // Extra push along the thrust direction each tick in flight mode.
    private static final double GLIDE_THRUST_ACCELERATION = 0.06;

    /**
     * Advances once per START-phase tick of the local player. All tick timestamps in this class
     * compare against it.
     */
    private static int tickCounter;

    private static boolean wasJumpDown;
    private static boolean wasFallFlying;
    private static boolean armed;

    // Whether the engines burned last tick; decides the energy needed to keep burning.
    private static boolean enginesRunning;
    /**
     * Holds -1000 until a press, so tickCounter - lastAirPressTick is 1000 or more (at tick 5:
     * 1005), far beyond any tap window.
     */
    private static int lastAirPressTick = NO_PREVIOUS_PRESS;

    // Tick at which flight mode was last requested, for the launch kick.
    // -1000 = no recent request.
    private static int flightRequestedTick = NO_PREVIOUS_PRESS;

    /**
     * Starts at 0, so a stand-down before any thrust sends nothing.
     */
    private static int sentFlags;
    private static int lastSendTick;

    private JetpackClientHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !event.side.isClient()) return;

        Minecraft minecraft = Minecraft.m_91087_();
        // Only the controlled player's own ticks count. Other players in the client world are
        // ignored.
        if (!(event.player instanceof LocalPlayer player) || player != minecraft.f_91074_) return;

        tickCounter++;

        // This runs every tick while unequipped. It is cheap because sendFlags only sends zero
        // once.
        if (!ClientAugmentationState.isJetpackEquipped()) {
            standDown(player);
            return;
        }

        // The jump key is read both as an edge (double-tap) and as a level (thrust).
        boolean jumpDown = player.f_108618_.f_108572_;
        boolean jumpPressed = jumpDown && !wasJumpDown;
        wasJumpDown = jumpDown;

        boolean fallFlying = player.m_21255_();
        boolean flightStarted = fallFlying && !wasFallFlying;
        wasFallFlying = fallFlying;

        // The flight toggle key is drained before the burn check, so a press made while
        // unable to burn does not fire later.
        boolean toggleFlight = false;
        // Every queued press is consumed, so several presses in one tick still toggle only once.
        while (UtilityKeyBindings.jetpackFlightMode().m_90859_()) {
            toggleFlight = true;
        }

        // When on the ground, standDown records the current jump state. A jump held through
        // takeoff is then not seen as a fresh press, so it neither arms the pack nor counts as a
        // first tap.
        if (!canBurn(player)) {
            standDown(player);
            return;
        }

        if (jumpPressed) {
            armed = true;
            // A second press inside the window after the first: double-tap.
            if (tickCounter - lastAirPressTick <= PassiveAugmentTierScaling.jetpackDoubleTapWindowTicks()) {
                toggleFlight = true;
                // Cleared after a double-tap, so a third quick press starts a new pair instead of
                // toggling again.
                lastAirPressTick = NO_PREVIOUS_PRESS;
            } else {
                lastAirPressTick = tickCounter;
            }
        }

        if (toggleFlight) {
            ModNetworking.CHANNEL.sendToServer(
                    new UtilityActionPacket(UtilityActionPacket.Action.JETPACK_TOGGLE_FLIGHT));
            // Already flying: the toggle ends flight, so no launch kick is pending.
            flightRequestedTick = fallFlying ? NO_PREVIOUS_PRESS : tickCounter;
        }

        int powerTier = ClientAugmentationState.jetpackPowerTier();
        // Running engines keep burning on any energy; a cold pack needs the ignition minimum.
        int requiredEnergy = enginesRunning ? 1 : PassiveAugmentTierScaling.jetpackMinIgnitionEnergy();
        // Hysteresis: ignition needs the minimum, but a burn already running continues down to 1
        // energy. This avoids stuttering on and off at the threshold.
        boolean hasFuel = ClientAugmentationState.jetpackEnergyCurrent() >= requiredEnergy;

        int flags;
        if (fallFlying) {
            flags = flightModeFlags(player, powerTier);
            // Requested flight just started: add a launch impulse along the look direction.
            if (flightStarted && tickCounter - flightRequestedTick <= LAUNCH_KICK_WINDOW_TICKS) {
                Vec3 kick = player.m_20154_()
                        .m_82490_(PassiveAugmentTierScaling.jetpackGlideLaunchImpulse());
                player.m_20256_(player.m_20184_().m_82549_(kick));
            }
            applyFlightMode(player, powerTier, flags, hasFuel);
            // In flight mode, "running" tracks fuel alone, even when no thrust flag is held.
            enginesRunning = hasFuel;
        } else {
            // No thrust until a jump press has been seen while airborne and able to burn. Any
            // stand-down disarms again.
            flags = armed ? thrusterFlags(player) : 0;
            enginesRunning = hasFuel && flags != 0;
            if (enginesRunning) {
                applyThrusters(player, powerTier, flags);
            }
        }

        // Sent on every path, including flight mode, so the server always sees this tick's flags.
        sendFlags(flags);
    }

    /** Thruster input as held this tick: 1 = jump (thrust), 2 = sneak (descend). */
    private static int thrusterFlags(LocalPlayer player) {
        int flags = 0;

        if (player.f_108618_.f_108572_) {
            flags |= JetpackHandler.INPUT_JUMP;
        }
        // Sneak descends at the hover rate; together with jump it holds altitude where the
        // tier allows.
        if (player.f_108618_.f_108573_) {
            flags |= JetpackHandler.INPUT_SNEAK;
        }

        return flags;
    }

    /** Flight-mode input: 1 = jump (boost), 4 = forward held (cruise). */
    private static int flightModeFlags(LocalPlayer player, int powerTier) {
        // Pitch is negated so that looking up is positive.
        float lookPitchUp = -player.m_146909_();
        float climbCutoff = PassiveAugmentTierScaling.jetpackFlightClimbLimitDegrees(powerTier)
                + PassiveAugmentTierScaling.jetpackFlightClimbCutoffMarginDegrees();

        // Looking up past the cutoff: no thrust at all.
        if (lookPitchUp > climbCutoff) {
            // Returning 0 here also drives applyFlightMode into its brake branch.
            return 0;
        }

        int flags = 0;
        if (player.f_108618_.f_108572_ && PassiveAugmentTierScaling.jetpackCanBoost(powerTier)) {
            flags |= JetpackHandler.INPUT_JUMP;
        }
        if (player.f_108618_.f_108567_ > 0.0f) {
            flags |= JetpackHandler.INPUT_FORWARD;
        }
        return flags;
    }

    /** Where the flight thrust points: the look, capped at the climb limit. */
    private static Vec3 thrustDirection(LocalPlayer player, int powerTier) {
        float climbLimit = PassiveAugmentTierScaling.jetpackFlightClimbLimitDegrees(powerTier);
        float pitch = -player.m_146909_();
        if (pitch <= climbLimit) {
            return player.m_20154_();
        }
        // Rebuilds the direction at exactly the climb limit, keeping the yaw. Looking steeper up
        // gives thrust at the limit angle rather than along the look.
        return Vec3.m_82498_(-climbLimit, player.m_146908_());
    }

    /**
     * Thruster mode: adjusts vertical speed (climb, hover descent or holding altitude) and
     * applies air control from the movement keys.
     */
    private static void applyThrusters(LocalPlayer player, int powerTier, int flags) {
        boolean thrust = (flags & JetpackHandler.INPUT_JUMP) != 0;
        boolean descend = (flags & JetpackHandler.INPUT_SNEAK) != 0;

        boolean hover = thrust && PassiveAugmentTierScaling.jetpackCanHoldAltitude(powerTier);

        Vec3 velocity = player.m_20184_();
        double yVelocity = velocity.f_82480_;

        if (descend) {
            // Move the vertical speed toward the target by a finite step per tick: zero when
            // holding altitude, otherwise the hover descent speed.
            double vAccel = PassiveAugmentTierScaling.jetpackHoverAcceleration();
            double vTarget = hover ? 0.0 : PassiveAugmentTierScaling.jetpackHoverDescentSpeed();
            // When descending without hover, a slower fall or an upward speed is left as it is.
            // Only a fall faster than the target is braked.
            if (yVelocity < vTarget) {
                // Falling faster than the target: brake the fall.
                yVelocity = Math.min(vTarget, yVelocity + vAccel);
            } else if (hover) {
                // Rising while holding altitude: bring it back down to zero.
                yVelocity = Math.max(vTarget, yVelocity - vAccel);
            }
        } else {
            // Accelerate upward toward the climb cap; speed already above the cap is left alone.
            double climbLimit = PassiveAugmentTierScaling.jetpackMaxClimbSpeed(powerTier);
            double acceleration = PassiveAugmentTierScaling.jetpackThrustAcceleration(powerTier);
            // Thrusting while falling brakes harder.
            if (yVelocity < 0.0) {
                acceleration *= PassiveAugmentTierScaling.jetpackRetroBurnMultiplier();
            }
            if (yVelocity < climbLimit) {
                yVelocity = Math.min(climbLimit, yVelocity + acceleration);
            }
        }

        // Only the vertical component changes. Horizontal speed passes through.
        player.m_20334_(velocity.f_82479_, yVelocity, velocity.f_82481_);

        // Strafe/forward keys steer the player in the air.
        double strafe = player.f_108618_.f_108566_;
        double forward = player.f_108618_.f_108567_;
        Vec3 localInput = new Vec3(strafe, 0.0, forward);
        // Skips a zero or near-zero input, which could not be normalized.
        if (localInput.m_82556_() > 0.0001) {
            player.m_19920_((float) PassiveAugmentTierScaling.jetpackAirControlAcceleration(powerTier),
                    localInput.m_82541_());
        }
    }

    /**
     * Flight mode: with input and fuel, drives the velocity toward the boost or cruise
     * speed along the thrust direction; otherwise holding back brakes.
     */
    private static void applyFlightMode(LocalPlayer player, int powerTier, int flags, boolean hasFuel) {
        Vec3 velocity = player.m_20184_();

        // Out of fuel or with no flags set, only the brake can act. Without holding back, motion
        // is left to the game.
        if (flags == 0 || !hasFuel) {
            // Engines off: holding back acts as an air brake.
            if (player.f_108618_.f_108567_ < 0.0f) {
                player.m_20256_(velocity.m_82490_(PassiveAugmentTierScaling.jetpackGlideBrakeFactor()));
            }
            return;
        }

        double targetSpeed = (flags & JetpackHandler.INPUT_JUMP) != 0
                ? PassiveAugmentTierScaling.jetpackGlideBoostSpeed(powerTier)
                : PassiveAugmentTierScaling.jetpackGlideCruiseSpeed(powerTier);
        Vec3 look = thrustDirection(player, powerTier);

        // Already at or above the target speed along the thrust direction: leave it untouched.
        if (velocity.m_82526_(look) >= targetSpeed) {
            return;
        }

        // Fixed push plus 12% of the gap to target. From rest with a target of 1.0 along the look,
        // velocity gains 0.06 + 0.12 = 0.18 along the look.
        player.m_20256_(velocity
                .m_82549_(look.m_82490_(GLIDE_THRUST_ACCELERATION))
                .m_82549_(look.m_82490_(targetSpeed).m_82546_(velocity).m_82490_(GLIDE_STEER_BLEND)));
    }

    /** Airborne only, not in fluids, riding, spectating, climbing, flying, under a parachute or flight lock. */
    private static boolean canBurn(LocalPlayer player) {
        // Any of these stands the pack down for the tick, even while the jump key is held.
        return !player.m_20096_()
                && !player.m_20069_()
                && !player.m_20077_()
                && !player.m_20159_()
                && !player.m_5833_()
                && !player.m_6147_()
                && !player.m_150110_().f_35935_
                && !ClientAugmentationState.isParachuteDeployed()
                && !FlightLocks.isLocked(player);
    }

    /** Resets the local jetpack state and sends zero flags to the server. */
    private static void standDown(LocalPlayer player) {
        armed = false;
        enginesRunning = false;
        lastAirPressTick = NO_PREVIOUS_PRESS;
        // Reads the current keys instead of clearing them. A key still held when burning becomes
        // possible is therefore not taken as a new press.
        wasJumpDown = player.f_108618_.f_108572_;
        wasFallFlying = player.m_21255_();

        sendFlags(0);
    }

    private static void sendFlags(int flags) {
        boolean changed = flags != sentFlags;
        // Zero is sent once on change. Non-zero flags are re-sent every 20 ticks even when
        // unchanged.
        boolean refreshDue = flags != 0 && tickCounter - lastSendTick >= INPUT_REFRESH_TICKS;
        if (!changed && !refreshDue) return;

        sentFlags = flags;
        lastSendTick = tickCounter;
        ModNetworking.CHANNEL.sendToServer(new JetpackInputPacket(flags));
    }
}
