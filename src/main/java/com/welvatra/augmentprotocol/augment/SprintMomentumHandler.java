/*
 * Tracks a per-player momentum level that each tick raises, decays or zeroes, turns into a stepped
 * movement-speed modifier and extra hunger, and spends on impacts. tick measures horizontal
 * distance moved since the previous tick. A sharp loss of speed with a blocked box ahead becomes a
 * crash that hurts the player, or explodes and kills them past the lethal level. An entity found
 * in the box ahead is rammed instead. State lives in STATES by player UUID: tick creates it, clear
 * and logout remove it. Clients get the level through throttled sync packets, and onLivingHurt
 * cancels damage of one tag during the window after a lethal crash.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SprintMomentumHandler {
    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "sprint_enhancement");
    /**
     * Looked up in the level's registry on each impactSource call rather than held as a Holder.
     */
    public static final ResourceKey<DamageType> IMPACT_DAMAGE_TYPE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("fok_augment_protocol", "momentum_impact")
    );

    /**
     * A fixed UUID lets applySpeed and removeModifier find and replace the same modifier on every
     * tick and after relogging.
     */
    private static final UUID SPEED_MODIFIER_ID =
            UUID.fromString("c4e2dab1-6f30-4b8d-8e2c-4f5a6b7c8d9e");
    private static final String SPEED_MODIFIER_NAME = "fok_sprint_momentum";
    private static final int CRASH_EXPLOSION_IMMUNITY_TICKS = 10;
    private static final int SYNC_INTERVAL_TICKS = 10;
    /**
     * A level change this large forces a sync before SYNC_INTERVAL_TICKS has elapsed.
     */
    private static final double SYNC_LEVEL_STEP = 0.25;
    /**
     * The speed modifier follows the level rounded down to a multiple of this, e.g. level 1.7
     * becomes 1.5, so small changes don't re-add the modifier each tick.
     */
    private static final double SPEED_QUANTUM_LEVELS = 0.5;
    private static final double WALL_PROBE_DISTANCE = 0.2;
    private static final double RAM_PROBE_DISTANCE = 0.3;
    /**
     * Added to a negative tick-to-tick delta in applyHunger: last 3.9 and current 0.1 give -3.8 +
     * 4.0 = 0.2 added.
     */
    private static final float VANILLA_EXHAUSTION_WRAP = 4.0F;
    /**
     * Horizontal movement above this many blocks in one tick counts as a teleport, which zeroes
     * the level without an impact.
     */
    private static final double TELEPORT_SPEED = 5.0;
    private static final float LETHAL_DAMAGE = 1_000_000.0F;

    /**
     * Per-player data carried between ticks. The last* fields hold the previous tick's values,
     * which detectImpact and advanceLevel compare against the current tick.
     */
    private static final class State {
        double level;
        double appliedModifier;
        @Nullable
        Vec3 lastPosition;
        double lastSpeed;
        Vec3 lastHeading = Vec3.f_82478_;
        float lastExhaustion;
        boolean hasExhaustionBaseline;
        float lastFallDistance;
        int ramCooldownTicks;
        int explosionImmunityTicks;
        int ticksSinceSync;
        /**
         * Starts at -1 so the first sync check sees a difference of at least 1.0 from level 0 and
         * sends at once.
         */
        double lastSyncedLevel = -1.0;
    }

    /**
     * Concurrent map because level and noiseMultiplier can be read from outside tick.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();
    private SprintMomentumHandler() {}

    /**
     * Returns 0 for players with no state yet, e.g. before their first tick.
     */
    public static double level(Player player) {
        State state = STATES.get(player.m_20148_());
        return state == null ? 0.0 : state.level;
    }

    public static double noiseMultiplier(Player player) {
        return PassiveAugmentTierScaling.sprintMomentumNoiseMultiplier(level(player));
    }

    /**
     * Order matters: detectImpact compares the previous tick's lastSpeed and lastHeading with this
     * tick's speed, so those fields are overwritten only after impact and level handling.
     * Cooldowns count down first so they expire on schedule.
     */
    public static void tick(ServerPlayer player, IPlayerAugmentation augmentation, int powerTier) {
        State state = STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
        if (state.explosionImmunityTicks > 0) state.explosionImmunityTicks--;
        if (state.ramCooldownTicks > 0) state.ramCooldownTicks--;
        Vec3 position = player.m_20182_();
        // On the first tick there is no previous position, so speed is 0 and no impact can fire.
        Vec3 delta = state.lastPosition == null ? Vec3.f_82478_ : position.m_82546_(state.lastPosition);
        double speed = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // When almost stationary, the previous heading is kept so the ram and wall probes still
        // face the way the player was moving.
        Vec3 heading = speed > 0.0001 ? new Vec3(delta.f_82479_ / speed, 0.0, delta.f_82481_ / speed) : state.lastHeading;
        if (!player.m_6084_()) {
            state.level = 0.0;
        } else {
            detectImpact(player, augmentation, state, speed);
        }
        // Runs after detectImpact, so a ram or crash that zeroed the level can still gain again
        // this tick if the gain conditions hold.
        if (player.m_6084_()) advanceLevel(player, state, powerTier, speed);
        applySpeed(player, state);
        applyHunger(player, state, powerTier);
        state.lastPosition = position;
        state.lastSpeed = speed;
        state.lastHeading = heading;
        state.lastFallDistance = player.f_19789_;
        sync(player, state, powerTier, false);
    }

    /**
     * Removes state and modifier, then sends a disabled sync so the client also drops its momentum
     * display.
     */
    public static void clear(ServerPlayer player) {
        STATES.remove(player.m_20148_());
        removeModifier(player);
        ModNetworking.sendSprintMomentumSync(player, false, 0.0, 0);
    }

    /**
     * Acts only when the previous tick had momentum and at least the minimum run speed. A ram
     * takes precedence over a crash; a teleport-sized jump only resets.
     */
    private static void detectImpact(ServerPlayer player,
                                     IPlayerAugmentation augmentation,
                                     State state,
                                     double speed) {
        double levelBefore = state.level;
        if (levelBefore <= 0.0 || state.lastSpeed < PassiveAugmentTierScaling.sprintMomentumMinRunSpeed()) return;
        if (state.lastSpeed > TELEPORT_SPEED || speed > TELEPORT_SPEED) {
            state.level = 0.0;
            return;
        }
        if (levelBefore >= PassiveAugmentTierScaling.sprintMomentumDamageStartLevel()
                && state.ramCooldownTicks <= 0) {
            LivingEntity rammed = findRammedEntity(player, state.lastHeading);
            if (rammed != null) {
                ram(player, augmentation, state, rammed, levelBefore);
                return;
            }
        }
        // Fraction of last tick's speed lost this tick, e.g. 0.4 to 0.1 gives 0.75, so a crash
        // uses 75% of levelBefore as its impact level. Speeding up gives a negative fraction.
        double lostFraction = (state.lastSpeed - speed) / state.lastSpeed;
        if (lostFraction < PassiveAugmentTierScaling.sprintMomentumMinImpactFraction()
                || !isWallAhead(player, state.lastHeading)) return;
        crash(player, augmentation, state, levelBefore * lostFraction);
    }

    /**
     * Any reset condition, including a hard landing judged from the fall distance saved on the
     * previous tick, zeroes the level. Not sprinting decays it toward 0. Sprinting raises it up to
     * SPRINT_MOMENTUM_MAX_LEVEL only when m_20096_ holds and speed reaches the run threshold;
     * otherwise it stays as is.
     */
    private static void advanceLevel(ServerPlayer player, State state, int powerTier, double speed) {
        boolean landedHard = player.m_20096_()
                && state.lastFallDistance > PassiveAugmentTierScaling.sprintMomentumResetFallDistance();
        boolean reset = player.m_7500_()
                || player.m_5833_()
                || player.m_20159_()
                || player.m_20069_()
                || player.m_6069_()
                || player.m_21255_()
                || landedHard;
        if (reset) {
            state.level = 0.0;
            return;
        }
        if (!player.m_20142_()) {
            state.level = Math.max(0.0, state.level - PassiveAugmentTierScaling.sprintMomentumDecayPerTick());
            return;
        }
        if (player.m_20096_() && speed >= PassiveAugmentTierScaling.sprintMomentumMinRunSpeed()) {
            state.level = Math.min(
                    PassiveAugmentTierScaling.SPRINT_MOMENTUM_MAX_LEVEL,
                    state.level + PassiveAugmentTierScaling.sprintMomentumGainPerTick(powerTier)
            );
        }
    }

    /**
     * Recomputes the modifier from the quantised level and touches the attribute only when the
     * amount or its presence changed. The old modifier is removed first so the same UUID is never
     * added twice.
     */
    private static void applySpeed(ServerPlayer player, State state) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        double quantised = Math.floor(state.level / SPEED_QUANTUM_LEVELS) * SPEED_QUANTUM_LEVELS;
        double amount = quantised <= 0.0 ? 0.0
                : PassiveAugmentTierScaling.sprintMomentumSpeedModifier(quantised);
        boolean present = speed.m_22111_(SPEED_MODIFIER_ID) != null;
        // Skip when the amount is unchanged and a modifier is present exactly when the amount is
        // positive, e.g. level 1.2 to 1.4 both quantise to 1.0.
        if (Math.abs(amount - state.appliedModifier) < 1.0E-6 && present == amount > 0.0) return;
        if (present) speed.m_22120_(SPEED_MODIFIER_ID);
        if (amount > 0.0) {
            speed.m_22118_(new AttributeModifier(
                    SPEED_MODIFIER_ID,
                    SPEED_MODIFIER_NAME,
                    amount,
                    AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        }
        state.appliedModifier = amount;
    }

    /**
     * While momentum is active outside the excluded modes, undoes whatever the FoodData value read
     * by m_150380_ gained since last tick, then adds this augment's own per-second rate divided by
     * 20 ticks. The baseline is refreshed every tick, even when inactive, so increases from before
     * momentum began are never undone.
     */
    private static void applyHunger(ServerPlayer player, State state, int powerTier) {
        FoodData foodData = player.m_36324_();
        float current = foodData.m_150380_();
        if (state.level > 0.0 && state.hasExhaustionBaseline
                && !player.m_7500_() && !player.m_5833_()) {
            float added = current - state.lastExhaustion;
            if (added < 0.0F) added += VANILLA_EXHAUSTION_WRAP;
            if (added > 0.0F) foodData.m_150378_(Math.max(0.0F, current - added));
            foodData.m_38703_(
                    PassiveAugmentTierScaling.sprintMomentumHungerPerSecond(powerTier) / 20.0F);
        }
        state.lastExhaustion = foodData.m_150380_();
        state.hasExhaustionBaseline = true;
    }

    @Nullable
    private static LivingEntity findRammedEntity(ServerPlayer player, Vec3 heading) {
        // A zero heading gives no direction to probe.
        if (heading.m_82556_() < 1.0E-6) return null;
        // Extends the bounding box 0.3 blocks along the heading and widens it 0.05 on x and z. The
        // closest valid candidate by m_20280_ is the one rammed.
        AABB probe = player.m_20191_()
                .m_82369_(heading.m_82490_(RAM_PROBE_DISTANCE))
                .m_82377_(0.05, 0.0, 0.05);
        List<LivingEntity> candidates = player.m_9236_().m_6443_(
                LivingEntity.class,
                probe,
                entity -> isValidRamTarget(player, entity)
        );
        return candidates.stream()
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
    }

    /**
     * Excludes the player itself, entities failing the m_6084_ or m_6087_ checks or passing
     * m_5833_, players where m_7500_ holds, entities where m_7307_(player) holds, and tamable
     * animals where m_21830_(player) holds.
     */
    private static boolean isValidRamTarget(ServerPlayer player, LivingEntity entity) {
        if (entity == player || !entity.m_6084_() || !entity.m_6087_() || entity.m_5833_()) return false;
        if (entity instanceof Player other && other.m_7500_()) return false;
        if (entity.m_7307_(player)) return false;
        return !(entity instanceof TamableAnimal pet) || !pet.m_21830_(player);
    }

    private static boolean isWallAhead(ServerPlayer player, Vec3 heading) {
        if (heading.m_82556_() < 1.0E-6) return false;
        // Shifts the box 0.2 blocks along the heading; a wall is reported when m_45756_ returns
        // false for that box.
        AABB probe = player.m_20191_().m_82383_(heading.m_82490_(WALL_PROBE_DISTANCE));
        return !player.m_9236_().m_45756_(player, probe);
    }

    /**
     * Spends all momentum and starts the ram cooldown before any damage, so a ram that deals
     * nothing still consumes the level.
     */
    private static void ram(ServerPlayer player,
                            IPlayerAugmentation augmentation,
                            State state,
                            LivingEntity target,
                            double level) {
        state.level = 0.0;
        state.ramCooldownTicks = PassiveAugmentTierScaling.sprintMomentumRamCooldownTicks();
        // Damage uses a level capped one below the lethal level, e.g. lethal 10 caps at 9, while
        // knockback below uses the uncapped level.
        double cappedLevel = Math.min(
                level,
                PassiveAugmentTierScaling.sprintMomentumLethalLevel() - 1.0
        );
        float damage = impactDamage(cappedLevel);
        if (damage <= 0.0F) return;
        Vec3 heading = state.lastHeading;
        target.m_6469_(impactSource(player, player), damage);
        // The knockback direction arguments are the negated heading.
        target.m_147240_(
                PassiveAugmentTierScaling.sprintMomentumRamKnockback(level),
                -heading.f_82479_,
                -heading.f_82481_
        );
        target.f_19864_ = true;
        // The player takes a share of the dealt damage, reduced by the impact dampener fraction; a
        // reduction of 1.0 removes it.
        float selfDamage = damage
                * PassiveAugmentTierScaling.sprintMomentumRamSelfDamageShare()
                * (1.0F - ImpactDampenerHandler.momentumImpactReduction(augmentation));
        if (selfDamage > 0.0F) player.m_6469_(impactSource(player, null), selfDamage);
        ServerLevel serverLevel = player.m_284548_();
        serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12314_, SoundSource.PLAYERS, 1.0F, 0.8F);
        serverLevel.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20227_(0.5), target.m_20189_(),
                12, 0.3, 0.3, 0.3, 0.2);
    }

    /**
     * Impacts at or above the lethal level go to lethalCrash without dampener reduction. Below it,
     * dampened damage applies, with sound and particles only when damage is positive.
     */
    private static void crash(ServerPlayer player,
                              IPlayerAugmentation augmentation,
                              State state,
                              double impactLevel) {
        state.level = 0.0;
        if (impactLevel >= PassiveAugmentTierScaling.sprintMomentumLethalLevel()) {
            lethalCrash(player, state);
            return;
        }
        float damage = impactDamage(impactLevel)
                * (1.0F - ImpactDampenerHandler.momentumImpactReduction(augmentation));
        if (damage <= 0.0F) return;
        player.m_6469_(impactSource(player, null), damage);
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12319_, SoundSource.PLAYERS, 1.0F, 0.9F);
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20227_(0.5), player.m_20189_(),
                10, 0.3, 0.3, 0.3, 0.05);
    }

    private static void lethalCrash(ServerPlayer player, State state) {
        ServerLevel level = player.m_284548_();
        // Set before the explosion is created, so onLivingHurt can already cancel tagged damage
        // that reaches this player.
        state.explosionImmunityTicks = CRASH_EXPLOSION_IMMUNITY_TICKS;
        level.m_254849_(player, player.m_20185_(), player.m_20227_(0.5), player.m_20189_(),
                PassiveAugmentTierScaling.sprintMomentumLethalExplosionPower(),
                Level.ExplosionInteraction.TNT);
        level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20227_(0.5), player.m_20189_(),
                40, 0.6, 0.6, 0.6, 0.15);
        level.m_8767_(ParticleTypes.f_123797_, player.m_20185_(), player.m_20227_(0.5), player.m_20189_(),
                30, 0.8, 0.8, 0.8, 0.4);
        player.m_6469_(impactSource(player, null), LETHAL_DAMAGE);
    }

    /**
     * Zero below the start level, then linear: with start 3 and 2 per level, level 4.5 gives (4.5
     * - 2) * 2 = 5, and exactly 3 gives 2.
     */
    private static float impactDamage(double impactLevel) {
        double start = PassiveAugmentTierScaling.sprintMomentumDamageStartLevel();
        if (impactLevel < start) return 0.0F;
        return (float) ((impactLevel - (start - 1.0))
                * PassiveAugmentTierScaling.sprintMomentumDamagePerLevel());
    }

    private static DamageSource impactSource(ServerPlayer player, @Nullable ServerPlayer attacker) {
        Holder.Reference<DamageType> holder = player.m_284548_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(IMPACT_DAMAGE_TYPE);
        // A ram passes the player as attacker for the hit on the target; self-inflicted crash and
        // ram damage pass null.
        return attacker == null ? new DamageSource(holder) : new DamageSource(holder, attacker);
    }

    private static void removeModifier(ServerPlayer player) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(SPEED_MODIFIER_ID);
    }

    /**
     * Sends when forced, when the level moved by SYNC_LEVEL_STEP, when it dropped to 0 from a
     * positive value, or every SYNC_INTERVAL_TICKS. Counters reset only when the send reports
     * success, so a failed send is retried next tick.
     */
    private static void sync(ServerPlayer player, State state, int powerTier, boolean force) {
        state.ticksSinceSync++;
        boolean moved = Math.abs(state.level - state.lastSyncedLevel) >= SYNC_LEVEL_STEP
                || (state.level <= 0.0 && state.lastSyncedLevel > 0.0);
        if (!force && !moved && state.ticksSinceSync < SYNC_INTERVAL_TICKS) return;
        if (ModNetworking.sendSprintMomentumSync(player, true, state.level, powerTier)) {
            state.lastSyncedLevel = state.level;
            state.ticksSinceSync = 0;
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        State state = STATES.get(player.m_20148_());
        // Both conditions are needed: without state, or once the window set by lethalCrash has
        // counted down, damage passes through.
        if (state != null && state.explosionImmunityTicks > 0
                && event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the map entry is dropped here; the attribute modifier is removed by clear and
        // replaced by applySpeed.
        STATES.remove(event.getEntity().m_20148_());
    }
}
