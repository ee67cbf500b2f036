/*
 * Runs a server-side grappling chain for each player, stored in a concurrent map keyed by player
 * UUID; tryShoot creates the entry when a ray from the eyes hits a block within the tier's range,
 * and disconnect, clearForPlayer or logout remove it. Each end-of-tick player update reads the
 * input bits last sent through handleInput and drives a three-phase machine. ANCHORED pulls the
 * body midpoint back toward the attach point when it strays past the rope length, PULLING shortens
 * the rope, and STUCK pins the player at the latch point until sneak releases them. Large jumps of
 * the body point, or corrections blocked by the world, snap the chain. Each phase change or
 * removal is followed by syncState, and viewers who start tracking a chained player receive its
 * visual state.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.CooldownManager;
import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArrowChainHandler {

    public static final ResourceLocation ID = ActiveAugmentHelper.ARROW_CHAIN;
    /**
     * Bit flags sent by the client through handleInput; INPUT_MASK drops every other bit.
     */
    public static final int INPUT_JUMP = 1;
    public static final int INPUT_SNEAK = 1 << 1;
    private static final int INPUT_MASK = INPUT_JUMP | INPUT_SNEAK;
    /**
     * handleInput resets the age to 0 and each tick increments it first, so flags survive 50 ticks
     * without new input and clear on the 51st.
     */
    private static final int INPUT_TIMEOUT_TICKS = 50;
    /**
     * Side latches sit 0.55 out from the face centre along the face normal, e.g. the east face of
     * a block at x=10 has its centre at x=11.0 and its latch at x=11.55.
     */
    private static final double WALL_LATCH_OFFSET = 0.55D;
    private static final double SURFACE_EPSILON = 0.02D;
    /**
     * Within this excess over the rope length the body is left where it is; past
     * TETHER_SNAP_EXCESS the chain breaks instead of pulling back.
     */
    private static final double TETHER_HARD_SLACK = 2.5D;
    /**
     * Also the largest per-tick movement of the body point tolerated before onPlayerTick snaps the
     * chain.
     */
    private static final double TETHER_SNAP_EXCESS = 8.0D;
    /**
     * The body must be within one block of taut (excess >= -1) before tickTether does anything at
     * all.
     */
    private static final double TAUT_MARGIN = 1.0D;
    public static final double TETHER_GAIN = 0.5D;
    public static final double TETHER_MAX_CORRECTION = 0.6D;
    public static final double RETRACT_SWING_DAMPING = 0.95D;
    public static final double AIR_DRAG_HORIZONTAL = 0.91D;
    public static final double AIR_DRAG_VERTICAL = 0.98D;
    /**
     * An entry exists exactly while a chain is active, so isActive and locksFlight are plain key
     * lookups.
     */
    private static final Map<UUID, ChainState> STATES = new ConcurrentHashMap<>();

    private ArrowChainHandler() {
    }
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, after the player update, and only on the server.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        ChainState state = STATES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        Optional<IPlayerAugmentation> augmentation = player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).resolve();
        // Unequipping the augment ends the chain on the next tick.
        if (augmentation.isEmpty() || ActiveAugmentHelper.findEquippedSlot(augmentation.get(), ID).isEmpty()) {
            clearForPlayer(player);
            return;
        }
        // The state remembers the level the shot was made in; any other level clears it.
        if (state.dimension != player.m_9236_().m_46472_()) {
            clearForPlayer(player);
            return;
        }
        if (++state.inputAgeTicks > INPUT_TIMEOUT_TICKS) {
            state.inputFlags = 0;
        }
        boolean jumpHeld = (state.inputFlags & INPUT_JUMP) != 0;
        // Sneak counts as held either from the client's flag or from the player's own m_6144_
        // check.
        boolean sneakHeld = (state.inputFlags & INPUT_SNEAK) != 0 || player.m_6144_();
        // Requested on every tick the chain exists; updateFlyKickGuard only changes the flag when
        // needed.
        updateFlyKickGuard(player, state, true);
        Vec3 body = tetherPoint(player);
        Vec3 previous = state.lastTetherPoint == null ? body : state.lastTetherPoint;
        state.lastTetherPoint = body;
        // Compares against the point recorded last tick; tickTether, arrive and tickStuck record
        // the point after their own moves, so only outside movement such as a teleport can trip
        // this.
        if (body.m_82554_(previous) > TETHER_SNAP_EXCESS) {
            snap(player);
            return;
        }
        if (state.phase == Phase.STUCK) {
            // Without sneak the player stays pinned at the latch; sneak drops them to ANCHORED
            // with the shortest rope so they hang just below the attach point.
            if (!sneakHeld) {
                tickStuck(player, state);
                return;
            }
            state.phase = Phase.ANCHORED;
            state.ropeLength = state.minRopeLength;
            syncState(player);
        }
        // Jump takes precedence over sneak, and no tether correction runs while pulling.
        if (jumpHeld) {
            if (state.phase != Phase.PULLING) {
                state.phase = Phase.PULLING;
                syncState(player);
            }
            tickRetract(player, state, body);
            return;
        }
        // Releasing jump returns to ANCHORED and keeps the rope length the pull reached.
        if (state.phase == Phase.PULLING) {
            state.phase = Phase.ANCHORED;
            syncState(player);
        }
        if (sneakHeld) {
            // Sneak pays out rope by the slack speed each tick, never beyond the tier's maximum
            // length.
            state.ropeLength = Math.min(
                    state.maxRopeLength,
                    state.ropeLength + PassiveAugmentTierScaling.arrowChainSlackSpeed());
        }
        tickTether(player, state, body);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Restores the ability flag but sends no sync packets.
            ChainState state = STATES.remove(player.m_20148_());
            if (state != null) {
                updateFlyKickGuard(player, state, false);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearForPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearForPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Lets a viewer who starts tracking a chained player see the chain that already exists.
        if (!(event.getTarget() instanceof ServerPlayer target)
                || !(event.getEntity() instanceof ServerPlayer viewer)) {
            return;
        }
        ChainState state = STATES.get(target.m_20148_());
        if (state != null) {
            ModNetworking.sendArrowChainVisualSyncTo(target, viewer, state.phase.ordinal(), state.chainAttach);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only damage of type f_268671_ taken by a server player is considered.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !event.getSource().m_276093_(DamageTypes.f_268671_)) {
            return;
        }
        if (isPulling(player)) {
            // Scales the damage while pulling, e.g. a reduction of 0.25 turns 8 damage into 6.
            event.setAmount(event.getAmount() * (1.0F - PassiveAugmentTierScaling.arrowChainFallDamageReduction()));
        }
    }

    /**
     * Toggles: without a chain it shoots, subject to cooldown; with a chain it disconnects, which
     * never checks the cooldown.
     */
    public static ActivationResult tryAdvance(ServerPlayer player, IPlayerAugmentation augmentation) {
        ChainState state = STATES.get(player.m_20148_());
        if (state == null) {
            CooldownManager cooldownManager = ActiveAugmentServices.cooldownManager();
            if (cooldownManager.isOnCooldown(player, augmentation, ID)) {
                return ActivationResult.ON_COOLDOWN;
            }
            return tryShoot(player, augmentation)
                    ? ActivationResult.SUCCESS
                    : ActivationResult.CONDITIONS_NOT_MET;
        }
        return disconnect(player) ? ActivationResult.SUCCESS : ActivationResult.CONDITIONS_NOT_MET;
    }

    /**
     * Input for a player without a chain is dropped, so it cannot carry over into the next shot.
     */
    public static void handleInput(ServerPlayer player, int inputFlags) {
        ChainState state = STATES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        state.inputFlags = inputFlags & INPUT_MASK;
        state.inputAgeTicks = 0;
    }

    /** True while a server player has an active chain. */
    public static boolean locksFlight(Player player) {
        return player instanceof ServerPlayer sp && isActive(sp);
    }

    private static boolean tryShoot(ServerPlayer player, IPlayerAugmentation augmentation) {
        int powerTier = ActiveAugmentHelper.getPowerTier(augmentation, ID);
        Vec3 eyePos = player.m_146892_();
        // The ray ends at the tier's maximum range along the look direction.
        Vec3 viewEnd = eyePos.m_82549_(player.m_20154_()
                .m_82490_(PassiveAugmentTierScaling.arrowChainMaxRange(powerTier)));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
                eyePos,
                viewEnd,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player));
        // A miss returns false before any state or cooldown is set.
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }
        Vec3 chainAttach = faceCenter(hit);
        float standingHeight = player.m_6972_(Pose.STANDING).f_20378_;
        Vec3 latch = latchPosition(hit, standingHeight);
        // Shortest rope is the distance from the body midpoint at the latch to the attach point,
        // e.g. on the top face of a block at y=64 the attach point is y=65.0, the latch y=65.02
        // and with a 1.8 standing height the midpoint is y=65.92, giving 0.92.
        double minRopeLength = latch.m_82520_(0.0D, standingHeight * 0.5D, 0.0D).m_82554_(chainAttach);
        // The tier length is raised to the minimum if shorter, so min <= max always holds.
        double maxRopeLength = Math.max(
                minRopeLength,
                PassiveAugmentTierScaling.arrowChainTetherLength(powerTier));
        // The rope starts at the current distance, clamped into [min, max]; a player 20 away with
        // a maximum of 16 starts at 16, so the first tick has an excess of 4 and is pulled in 4
        // blocks.
        double ropeLength = Math.min(
                maxRopeLength,
                Math.max(minRopeLength, tetherPoint(player).m_82554_(chainAttach)));
        ChainState anchored = new ChainState(latch, chainAttach, ropeLength, minRopeLength, maxRopeLength,
                player.m_9236_().m_46472_());
        // Seeds the snap check so the first tick compares against the shooting position.
        anchored.lastTetherPoint = tetherPoint(player);
        STATES.put(player.m_20148_(), anchored);
        ActiveAugmentServices.cooldownManager().startCooldown(
                player,
                augmentation,
                ID,
                PassiveAugmentTierScaling.arrowChainShotCooldownTicks(powerTier));
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11687_,
                SoundSource.PLAYERS,
                1.0F,
                1.0F);
        syncState(player);
        return true;
    }

    private static void tickTether(ServerPlayer player, ChainState state, Vec3 body) {
        // outward points from the attach point to the body; excess is how far the body is beyond
        // the rope length.
        Vec3 outward = body.m_82546_(state.chainAttach);
        double distance = outward.m_82553_();
        double excess = distance - state.ropeLength;
        if (excess < -TAUT_MARGIN || distance < 1.0E-6D) {
            // Rope slack or body at the anchor: nothing to correct.
            return;
        }
        // Reached for any excess of at least -1, including the tolerated band up to 2.5 where no
        // move follows.
        player.f_19789_ = 0.0F;
        if (excess <= TETHER_HARD_SLACK) {
            return;
        }
        if (excess > TETHER_SNAP_EXCESS) {
            snap(player);
            return;
        }
        // A vector of length excess pointing back toward the anchor, e.g. distance 12 and rope 8
        // give excess 4 and back = outward * -1/3, leaving the body exactly 8 away.
        Vec3 back = outward.m_82490_(-excess / distance);
        // The shifted bounding box is tested with m_45756_; a false result snaps the chain rather
        // than moving the player.
        if (!player.m_9236_().m_45756_(player, player.m_20191_().m_82383_(back))) {
            snap(player);
            return;
        }
        player.m_6021_(player.m_20185_() + back.f_82479_, player.m_20186_() + back.f_82480_,
                player.m_20189_() + back.f_82481_);
        // Records the corrected point so this move does not count toward the snap check next tick.
        state.lastTetherPoint = tetherPoint(player);
    }

    private static void tickRetract(ServerPlayer player, ChainState state, Vec3 body) {
        // Arrival is measured from the latch to the player's position, not to the body midpoint.
        double distance = state.latchPosition.m_82554_(player.m_20182_());
        if (distance <= PassiveAugmentTierScaling.arrowChainArrivalThreshold()) {
            arrive(player, state);
            return;
        }
        double step = Math.min(PassiveAugmentTierScaling.arrowChainRetractSpeed(), distance);
        // Shortens from the smaller of the rope and the actual body distance, so a slack rope
        // first tightens, e.g. rope 10, body 6, step 1 gives 5; never below the minimum.
        state.ropeLength = Math.max(state.minRopeLength,
                Math.min(state.ropeLength, body.m_82554_(state.chainAttach)) - step);
        player.f_19789_ = 0.0F;
    }

    private static void arrive(ServerPlayer player, ChainState state) {
        Vec3 latch = state.latchPosition;
        // Places the player on the latch with zero velocity and switches to STUCK with the
        // shortest rope.
        player.m_6021_(latch.f_82479_, latch.f_82480_, latch.f_82481_);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        state.phase = Phase.STUCK;
        state.ropeLength = state.minRopeLength;
        state.lastTetherPoint = tetherPoint(player);
        syncState(player);
    }

    private static void tickStuck(ServerPlayer player, ChainState state) {
        // Re-applied every tick while STUCK, so the player stays fixed on the latch.
        Vec3 latch = state.latchPosition;
        player.m_6021_(latch.f_82479_, latch.f_82480_, latch.f_82481_);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        state.lastTetherPoint = tetherPoint(player);
    }

    private static void snap(ServerPlayer player) {
        // The return value is discarded; snapping a missing chain does nothing.
        disconnect(player);
    }

    private static boolean disconnect(ServerPlayer player) {
        // Returns false when no chain exists; otherwise restores the ability flag, plays the
        // release sound at the player and syncs the now-empty state.
        ChainState state = STATES.remove(player.m_20148_());
        if (state == null) {
            return false;
        }
        updateFlyKickGuard(player, state, false);
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11794_,
                SoundSource.PLAYERS,
                0.8F,
                1.0F);
        syncState(player);
        return true;
    }

    /**
     * flyKickGuard records that this code set f_35936_, so only a flag it set is later cleared. If
     * the player gains flight through the ownsFlight checks or f_35935_ while guarded, the guard
     * is dropped, and both flags are reset only when ownsFlight is false. If f_35936_ was already
     * true when requested, no guard is taken and removal leaves it alone.
     */
    private static void updateFlyKickGuard(ServerPlayer player, ChainState state, boolean wanted) {
        Abilities abilities = player.m_150110_();
        boolean ownsFlight = player.m_7500_() || player.m_5833_();
        if (state.flyKickGuard && (ownsFlight || abilities.f_35935_)) {
            state.flyKickGuard = false;
            if (!ownsFlight) {
                abilities.f_35936_ = false;
                abilities.f_35935_ = false;
                player.m_6885_();
            }
            return;
        }
        if (wanted && !state.flyKickGuard && !abilities.f_35936_) {
            abilities.f_35936_ = true;
            state.flyKickGuard = true;
        } else if (!wanted && state.flyKickGuard) {
            abilities.f_35936_ = false;
            state.flyKickGuard = false;
            player.m_6885_();
        }
    }

    private static Vec3 tetherPoint(ServerPlayer player) {
        // The body point is the position raised by half of m_20206_; tether distances and snap
        // checks all use it.
        return player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D);
    }

    static Vec3 faceCenter(BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        Direction dir = hit.m_82434_();
        // Block centre moved half a block along the face normal, e.g. the top face of block
        // (3,64,7) gives (3.5, 65.0, 7.5).
        return Vec3.m_82512_(pos).m_82520_(dir.m_122429_() * 0.5D, dir.m_122430_() * 0.5D, dir.m_122431_() * 0.5D);
    }

    static Vec3 latchPosition(BlockHitResult hit, double playerHeight) {
        BlockPos pos = hit.m_82425_();
        Direction dir = hit.m_82434_();
        Vec3 face = faceCenter(hit);
        return switch (dir) {
            case UP -> new Vec3(face.f_82479_, pos.m_123342_() + 1.0D + SURFACE_EPSILON, face.f_82481_);
            // Hangs the player below a ceiling face so a body of the given height ends just under
            // the block's bottom.
            case DOWN -> new Vec3(face.f_82479_, pos.m_123342_() - playerHeight - SURFACE_EPSILON, face.f_82481_);
            default -> face.m_82520_(dir.m_122429_() * WALL_LATCH_OFFSET,
                    dir.m_122430_() * WALL_LATCH_OFFSET,
                    dir.m_122431_() * WALL_LATCH_OFFSET);
        };
    }

    public static boolean isEquipped(IPlayerAugmentation augmentation) {
        return ActiveAugmentHelper.findEquippedSlot(augmentation, ID).isPresent();
    }

    public static boolean isPulling(ServerPlayer player) {
        ChainState state = STATES.get(player.m_20148_());
        return state != null && state.phase == Phase.PULLING;
    }

    public static boolean isActive(ServerPlayer player) {
        return STATES.containsKey(player.m_20148_());
    }

    /**
     * Each getter returns a neutral value when no chain exists: -1, the zero vector or 0.
     */
    public static int phaseOrdinal(java.util.UUID playerId) {
        ChainState state = STATES.get(playerId);
        return state == null ? -1 : state.phase.ordinal();
    }

    public static Vec3 anchor(java.util.UUID playerId) {
        ChainState state = STATES.get(playerId);
        return state == null ? Vec3.f_82478_ : state.chainAttach;
    }

    public static Vec3 latch(java.util.UUID playerId) {
        ChainState state = STATES.get(playerId);
        return state == null ? Vec3.f_82478_ : state.latchPosition;
    }

    public static double ropeLength(java.util.UUID playerId) {
        ChainState state = STATES.get(playerId);
        return state == null ? 0.0D : state.ropeLength;
    }

    public static double maxRopeLength(java.util.UUID playerId) {
        ChainState state = STATES.get(playerId);
        return state == null ? 0.0D : state.maxRopeLength;
    }

    private static void syncState(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .ifPresent(augmentation -> ModNetworking.sendHudSync(player, augmentation));
        ChainState state = STATES.get(player.m_20148_());
        // Sends phase -1 and the zero vector once the entry is gone, which clients receive as a
        // removed chain.
        ModNetworking.sendArrowChainVisualSync(player, state == null ? -1 : state.phase.ordinal(),
                state == null ? Vec3.f_82478_ : state.chainAttach);
    }

    /**
     * Silent removal: no sound, and syncs only if a chain existed.
     */
    public static void clearForPlayer(ServerPlayer player) {
        ChainState state = STATES.remove(player.m_20148_());
        if (state != null) {
            updateFlyKickGuard(player, state, false);
            syncState(player);
        }
    }

    /**
     * Ordinals are sent over the network, so reordering constants changes the values clients
     * receive.
     */
    public enum Phase {
        ANCHORED,
        PULLING,
        STUCK
    }

    private static final class ChainState {
        /**
         * Where the player is placed on arrival and while STUCK.
         */
        private final Vec3 latchPosition;
        /**
         * Face centre the rope hangs from; all tether distances are measured to it.
         */
        private final Vec3 chainAttach;
        private final double minRopeLength;
        private final double maxRopeLength;
        private final ResourceKey<Level> dimension;
        private Phase phase = Phase.ANCHORED;
        private double ropeLength;
        /**
         * Body point at the end of the previous tick, used by the snap check.
         */
        private Vec3 lastTetherPoint;
        private int inputFlags;
        private int inputAgeTicks;
        /**
         * True only while this code has set f_35936_ itself.
         */
        private boolean flyKickGuard;

        private ChainState(Vec3 latchPosition, Vec3 chainAttach, double ropeLength, double minRopeLength,
                double maxRopeLength, ResourceKey<Level> dimension) {
            this.latchPosition = latchPosition;
            this.chainAttach = chainAttach;
            this.ropeLength = ropeLength;
            this.minRopeLength = minRopeLength;
            this.maxRopeLength = maxRopeLength;
            this.dimension = dimension;
        }
    }
}
