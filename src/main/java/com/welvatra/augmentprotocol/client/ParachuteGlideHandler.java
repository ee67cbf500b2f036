/*
 * Replaces the local player's motion while the parachute is deployed, once per client tick at the
 * start phase. The first gliding tick seeds speed, sink and heading from the current velocity.
 * Later ticks turn the heading toward the look yaw at a bounded rate, derive target speed and sink
 * from pitch and turning, ease toward them, and write the result as the new velocity. A bank angle
 * is eased as well, and ParachuteFirstPersonHandler reads it with partial-tick interpolation.
 * Tuning values come from PassiveAugmentTierScaling.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ParachuteGlideHandler {
    /**
     * At or below this horizontal speed the velocity direction is not used as the starting
     * heading; the player's yaw is used instead.
     */
    private static final double MIN_HEADING_SPEED = 0.05D;
    /**
     * Fraction of forward speed kept on a tick where f_19862_ is set, applied before easing toward
     * the target.
     */
    private static final double WALL_HIT_SPEED_KEEP = 0.5D;
    /**
     * Share of the remaining gap to the target bank closed each tick: from 0 toward 20 degrees,
     * bank goes to 4, then 7.2.
     */
    private static final float BANK_RESPONSE = 0.2F;

    /**
     * Shared between ticks; gliding is set false whenever a glide ends, so the next deployment is
     * seeded again by beginGlide.
     */
    private static boolean gliding;
    private static float headingDegrees;
    private static double forwardSpeed;
    private static double sinkRate;
    private static float bankDegrees;
    private static float previousBankDegrees;

    private ParachuteGlideHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !event.side.isClient()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (!(event.player instanceof LocalPlayer player) || player != minecraft.f_91074_) {
            return;
        }

        // Both bank values are zeroed so the interpolated roll is level at once instead of easing
        // back.
        if (!ClientAugmentationState.isParachuteDeployed() || cannotGlide(player)) {
            gliding = false;
            previousBankDegrees = 0F;
            bankDegrees = 0F;
            return;
        }

        if (!gliding) {
            beginGlide(player);
        }

        float maxTurnRate = PassiveAugmentTierScaling.parachuteTurnRateDegrees();
        // The heading error passes through Mth.m_14177_ and is then bounded to ±maxTurnRate, so
        // the heading turns toward the look yaw by at most that much per tick.
        float headingError = Mth.m_14177_(player.m_146908_() - headingDegrees);
        float yawDelta = Mth.m_14036_(headingError, -maxTurnRate, maxTurnRate);
        headingDegrees += yawDelta;

        // Fraction of the maximum turn used this tick: a 3-degree turn at a rate of 5 gives 0.6,
        // which adds 0.6 of the turn sink penalty and sets the target bank to 0.6 of the maximum.
        double turnFactor = Math.abs(yawDelta) / maxTurnRate;
        float pitch = player.m_146909_();
        double targetSpeed;
        double targetSink;
        // Pitch at or above zero selects the dive blend and negative pitch the brake blend. Each
        // factor stops at 1, so pitch beyond the dive or brake pitch changes nothing more. For
        // example, pitch 15 with a dive pitch of 30 gives factor 0.5 for the cruise and dive
        // values.
        if (pitch >= 0F) {
            double diveFactor = Math.min(pitch / PassiveAugmentTierScaling.parachuteDivePitch(), 1.0D);
            targetSpeed = Mth.m_14139_(diveFactor, PassiveAugmentTierScaling.parachuteCruiseSpeed(), PassiveAugmentTierScaling.parachuteDiveSpeed());
            targetSink = Mth.m_14139_(diveFactor, PassiveAugmentTierScaling.parachuteCruiseSink(), PassiveAugmentTierScaling.parachuteDiveSink());
        } else {
            double brakeFactor = Math.min(-pitch / PassiveAugmentTierScaling.parachuteBrakePitch(), 1.0D);
            targetSpeed = Mth.m_14139_(brakeFactor, PassiveAugmentTierScaling.parachuteCruiseSpeed(), PassiveAugmentTierScaling.parachuteBrakeSpeed());
            targetSink = Mth.m_14139_(brakeFactor, PassiveAugmentTierScaling.parachuteCruiseSink(), PassiveAugmentTierScaling.parachuteBrakeSink());
        }
        targetSink += turnFactor * PassiveAugmentTierScaling.parachuteTurnSinkPenalty();

        if (player.f_19862_) {
            forwardSpeed *= WALL_HIT_SPEED_KEEP;
        }

        // Speed and sink each close a fixed share of their gap per tick: speed 0.2 toward 0.4 with
        // response 0.25 becomes 0.25. Sink is then held at or above the minimum sink.
        forwardSpeed += (targetSpeed - forwardSpeed) * PassiveAugmentTierScaling.parachuteSpeedResponse();
        sinkRate += (targetSink - sinkRate) * PassiveAugmentTierScaling.parachuteSinkResponse();
        sinkRate = Math.max(sinkRate, PassiveAugmentTierScaling.parachuteMinSink());

        float headingRad = headingDegrees * ((float) Math.PI / 180F);
        // Horizontal velocity follows the tracked heading rather than the look direction, so the
        // player drifts through turns; vertical velocity is the negated sink rate.
        player.m_20334_(
            -Mth.m_14031_(headingRad) * forwardSpeed,
            -sinkRate,
            Mth.m_14089_(headingRad) * forwardSpeed
        );

        // The old bank is saved before the update so bankDegrees(partialTick) can interpolate
        // across the tick.
        previousBankDegrees = bankDegrees;
        float targetBankDegrees = (yawDelta / maxTurnRate) * PassiveAugmentTierScaling.parachuteMaxBankDegrees();
        bankDegrees += (targetBankDegrees - bankDegrees) * BANK_RESPONSE;
    }

    public static float bankDegrees(float partialTick) {
        return Mth.m_14179_(partialTick, previousBankDegrees, bankDegrees);
    }

    /**
     * Seeds the glide from current motion: forward speed from m_165924_ of the velocity, and sink
     * from the downward component but not below the minimum sink. The heading comes from the
     * velocity direction when forward speed is above MIN_HEADING_SPEED.
     */
    private static void beginGlide(LocalPlayer player) {
        Vec3 velocity = player.m_20184_();
        gliding = true;
        forwardSpeed = velocity.m_165924_();
        sinkRate = Math.max(-velocity.f_82480_, PassiveAugmentTierScaling.parachuteMinSink());
        if (forwardSpeed > MIN_HEADING_SPEED) {
            headingDegrees = (float) (Mth.m_14136_(-velocity.f_82479_, velocity.f_82481_) * (180F / (float) Math.PI));
        } else {
            headingDegrees = player.m_146908_();
        }
    }

    /**
     * Any one of these five player checks being true stops or prevents gliding.
     */
    private static boolean cannotGlide(LocalPlayer player) {
        return player.m_20096_()
            || player.m_20069_()
            || player.m_21255_()
            || player.m_20159_()
            || player.m_150110_().f_35935_;
    }
}
