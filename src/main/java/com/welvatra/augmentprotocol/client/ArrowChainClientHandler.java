/*
 * Runs the client side of Arrow Chain: it streams jump and sneak input to the server and simulates
 * rope motion locally from the synced anchor, latch and rope data. On each START tick of the local
 * player, onPlayerTick resyncs the rope length and sends input flags through sendInput. It then
 * runs reelIn while jump is held; otherwise it adds slack on sneak and runs swing. In the stuck
 * phase no motion is applied, and when the chain ends mid-air, glide runs for a configured number
 * of ticks. Static fields carry state between ticks, and Setup adds a flight lock at client setup.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.augmentprotocol.augment.ArrowChainHandler;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.config.AugmentConfig;
import com.welvatra.augmentprotocol.network.ArrowChainInputPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Arrow Chain client hooks: flight lock, zeroed movement intent, and swing/glide motion. */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ArrowChainClientHandler {

    /** Resend a still-held input this often. */
    private static final int INPUT_REFRESH_TICKS = 20;

    /** Snap the local rope length to the synced one once they drift apart by more than this. */
    private static final double ROPE_RESYNC_DRIFT = 2.0D;

    /**
     * Velocity multiplier applied on each airborne swing tick, so swings slowly lose energy.
     */
    private static final double SWING_DAMPING = 0.995D;
    /**
     * The glide multiplies horizontal speed by this value and divides vertical speed by it.
     */
    private static final double GLIDE_DRAG = 0.98D;
    private static final double GLIDE_LIFT = 0.5D;
    private static final double GRAVITY = 0.08D;

    /**
     * Counts local player ticks and is used only to time input refreshes.
     */
    private static int tickCounter;
    private static int sentFlags;
    private static int lastSendTick;

    /**
     * A value of -1 means no chain was active on the last tick; comparing it with the new phase
     * detects starts, phase changes and mid-air ends.
     */
    private static int lastPhase = -1;
    /**
     * Rope length simulated on the client, which can drift from the synced value until the resync
     * rule snaps it back.
     */
    private static double ropeLength;
    private static int glideTicksLeft;

    private ArrowChainClientHandler() {
    }

    /** Registers the client-side flight lock for the local player while the chain is active. */
    @Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Setup {

        private Setup() {
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // The lock applies only to the local player while the chain is active and the level
            // flag holds, so it never affects other players.
            FlightLocks.register(player -> player.m_9236_().f_46443_
                    && player == Minecraft.m_91087_().f_91074_
                    && ClientAugmentationState.isArrowChainActive());
        }
    }

    /** Zeroes directional movement input while airborne on an active chain. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // On the ground, input passes through unchanged.
        if (!ClientAugmentationState.isArrowChainActive() || event.getEntity().m_20096_()) {
            return;
        }
        Input input = event.getInput();
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The simulation runs only on the local player's START tick on the client.
        if (event.phase != TickEvent.Phase.START || !event.side.isClient()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (!(event.player instanceof LocalPlayer player) || player != minecraft.f_91074_) {
            return;
        }
        tickCounter++;

        int phase = ClientAugmentationState.arrowChainPhase();
        if (phase < 0) {
            // Idle sends 0; a chain that ends mid-air hands over to the glide.
            if (lastPhase >= 0 && !player.m_20096_()) {
                glideTicksLeft = AugmentConfig.arrowChainGlideTicks();
            }
            lastPhase = -1;
            sendInput(0);
            glide(player);
            return;
        }
        // An active chain cancels any leftover glide.
        glideTicksLeft = 0;

        double serverRope = ClientAugmentationState.arrowChainRopeLength();
        // Snaps to the server length on a phase change or a gap above 2: a local 10 against a
        // server 12.5 snaps, but against 11 it keeps 10.
        if (phase != lastPhase || Math.abs(serverRope - ropeLength) > ROPE_RESYNC_DRIFT) {
            ropeLength = serverRope;
        }
        lastPhase = phase;

        boolean jumpHeld = player.f_108618_.f_108572_;
        boolean sneakHeld = player.f_108618_.f_108573_;
        int flags = (jumpHeld ? ArrowChainHandler.INPUT_JUMP : 0) | (sneakHeld ? ArrowChainHandler.INPUT_SNEAK : 0);
        sendInput(flags);

        // The stuck phase still sends input above but applies no local motion.
        if (phase == ArrowChainHandler.Phase.STUCK.ordinal()) {
            return;
        }

        Vec3 anchor = ClientAugmentationState.arrowChainAnchor();
        Vec3 latch = ClientAugmentationState.arrowChainLatch();
        double bodyHeight = player.m_6972_(Pose.STANDING).f_20378_;
        // Shortest allowed rope: the distance from the anchor to the latch raised by half the
        // standing height.
        double minRope = latch.m_82520_(0.0D, bodyHeight * 0.5D, 0.0D).m_82554_(anchor);
        double maxRope = Math.max(minRope, ClientAugmentationState.arrowChainMaxRopeLength());
        Vec3 body = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D);
        boolean airborne = !player.m_20096_();

        // Jump takes precedence over sneak, so when both are held only the reel-in runs.
        if (jumpHeld) {
            reelIn(player, anchor, latch, body, minRope, airborne);
            return;
        }
        if (sneakHeld) {
            // Slack grows by the slack speed each tick, capped at maxRope.
            ropeLength = Math.min(maxRope, ropeLength + PassiveAugmentTierScaling.arrowChainSlackSpeed());
        }
        swing(player, anchor, body, airborne);
    }

    private static void reelIn(LocalPlayer player, Vec3 anchor, Vec3 latch, Vec3 body, double minRope,
            boolean airborne) {
        Vec3 toLatch = latch.m_82546_(player.m_20182_());
        double distance = toLatch.m_82553_();
        if (distance <= PassiveAugmentTierScaling.arrowChainArrivalThreshold()) {
            // Within the arrival threshold, the whole remaining offset becomes the velocity and
            // the rope is set to its minimum.
            player.m_20256_(toLatch);
            ropeLength = minRope;
            player.f_19789_ = 0.0F;
            return;
        }
        // Velocity is split around the rope direction: the tangential part is kept but damped, and
        // the radial part is replaced by the pull.
        Vec3 unit = toLatch.m_82490_(1.0D / distance);
        // Capping the pull at distance keeps it from overshooting the latch.
        double pull = Math.min(PassiveAugmentTierScaling.arrowChainRetractSpeed(), distance);
        Vec3 velocity = airborne ? undoAirDrag(player.m_20184_()) : player.m_20184_();
        Vec3 tangent = velocity.m_82546_(unit.m_82490_(velocity.m_82526_(unit)));
        tangent = tangent.m_82490_(ArrowChainHandler.RETRACT_SWING_DAMPING);
        player.m_20256_(tangent.m_82549_(unit.m_82490_(pull)));
        // The rope only shortens down to the minimum length.
        ropeLength = Math.max(minRope, Math.min(ropeLength, body.m_82554_(anchor)) - pull);
        player.f_19789_ = 0.0F;
    }

    private static void swing(LocalPlayer player, Vec3 anchor, Vec3 body, boolean airborne) {
        Vec3 inward = body.m_82546_(anchor);
        double distance = inward.m_82553_();
        // A slack rope applies nothing; the near-zero check also guards the division below.
        if (distance <= ropeLength || distance < 1.0E-6D) {
            return;
        }
        Vec3 unit = inward.m_82490_(1.0D / distance);
        Vec3 velocity = airborne ? undoAirDrag(player.m_20184_()).m_82490_(SWING_DAMPING)
                : player.m_20184_();
        double outward = velocity.m_82526_(unit);
        // Only outward radial speed is removed, so motion toward the anchor is left alone.
        velocity = velocity.m_82546_(unit.m_82490_(Math.max(0.0D, outward)));
        // It then pulls inward by the excess length times TETHER_GAIN, capped at
        // TETHER_MAX_CORRECTION.
        velocity = velocity.m_82546_(unit.m_82490_(Math.min(ArrowChainHandler.TETHER_MAX_CORRECTION, (distance - ropeLength) * ArrowChainHandler.TETHER_GAIN)));
        player.m_20256_(velocity);
        player.f_19789_ = 0.0F;
    }

    private static void glide(LocalPlayer player) {
        if (glideTicksLeft <= 0) {
            return;
        }
        // Any one of these four checks ends the glide at once.
        if (player.m_20096_() || player.m_20069_() || player.m_20077_() || player.m_21255_()) {
            glideTicksLeft = 0;
            return;
        }
        glideTicksLeft--;
        Vec3 velocity = player.m_20184_();
        // Horizontal speed has the air drag divided out and GLIDE_DRAG applied; vertical speed is
        // divided by GLIDE_DRAG and raised by 0.04, so -0.49 becomes -0.46.
        player.m_20334_(velocity.f_82479_ / ArrowChainHandler.AIR_DRAG_HORIZONTAL * GLIDE_DRAG,
                velocity.f_82480_ / GLIDE_DRAG + 0.04D,
                velocity.f_82481_ / ArrowChainHandler.AIR_DRAG_HORIZONTAL * GLIDE_DRAG);
    }

    private static Vec3 undoAirDrag(Vec3 velocity) {
        // Divides each axis by its drag factor from ArrowChainHandler.
        return new Vec3(velocity.f_82479_ / ArrowChainHandler.AIR_DRAG_HORIZONTAL, velocity.f_82480_ / ArrowChainHandler.AIR_DRAG_VERTICAL, velocity.f_82481_ / ArrowChainHandler.AIR_DRAG_HORIZONTAL);
    }

    private static void sendInput(int flags) {
        boolean changed = flags != sentFlags;
        // A held non-zero input is resent every 20 ticks, while zero is sent only when it changes:
        // holding jump from tick 100 sends at ticks 100, 120 and 140.
        boolean refreshDue = flags != 0 && tickCounter - lastSendTick >= INPUT_REFRESH_TICKS;
        if (!changed && !refreshDue) {
            return;
        }
        sentFlags = flags;
        lastSendTick = tickCounter;
        ModNetworking.CHANNEL.sendToServer(new ArrowChainInputPacket(flags));
    }
}
