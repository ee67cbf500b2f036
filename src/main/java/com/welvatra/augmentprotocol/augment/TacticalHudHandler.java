package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side state for the tactical HUD: the "last hit" readout that follows the player's most recent
 * target for a few seconds, and the per-player target lock.
 *
 * <p>Lock model: a hostile locks after the player has held it under the crosshair for
 * {@link #LOOK_SCANS_TO_LOCK} consecutive scans, or at once when hit at info level 3. The lock drops
 * when the target dies or is removed, changes dimension, moves out of range, or the lock expires.
 * Looking away or at a non-hostile entity resets the streak.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TacticalHudHandler {

    /** How long the last-hit readout stays on the HUD after the player deals damage. */
    private static final int LAST_HIT_DISPLAY_TICKS = 60;

    /**
     * Holds the entity reference itself, so a target that later dies is still described until the
     * readout expires.
     */
    private record TrackedHit(LivingEntity target, int infoLevel, int remainingTicks) { }

    private static final Map<UUID, TrackedHit> LAST_HITS = new ConcurrentHashMap<>();

    /** Game ticks a lock holds before it expires. */
    private static final int LOCK_DURATION_TICKS = 200;

    /** Consecutive scans the player must hold an enemy before it locks. */
    private static final int LOOK_SCANS_TO_LOCK = 2;

    /** Distance from the player to a lock before it's treated as gone. */
    private static final double LOCK_BREAK_DISTANCE = 64.0;

    private static final Map<UUID, TargetLock> LOCKS = new ConcurrentHashMap<>();

    /** Per-player look-lock streak: consecutive scans on the SAME hostile (reset on a new target). */
    private static final Map<UUID, LookStreak> LOOK_STREAKS = new ConcurrentHashMap<>();

    private TacticalHudHandler() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only server-side hurt events are tracked; client events return early.
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // Ignores damage with no player attacker found in its source.
        ServerPlayer attacker = CombatAttribution.resolvePlayerAttacker(event.getSource());
        if (attacker == null) {
            return;
        }
        recordHit(attacker, event.getEntity());
    }

    /** Tracks {@code target} as the player's latest combat target; also locks it at info level 3. */
    public static void recordHit(ServerPlayer player, LivingEntity target) {
        // Players without the HUD equipped, or below info level 2, record nothing.
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent((IPlayerAugmentation cap) -> {
            if (!TacticalHudAugment.hasHudEquipped(cap)) {
                return;
            }
            int infoLevel = PassiveAugmentTierScaling.tacticalHudInfoLevel(
                PassiveAugmentTierScaling.clampPowerTier(
                    PassiveAugmentHelper.getPowerTier(cap, TacticalHudAugment.ID)
                )
            );
            if (infoLevel < 2) {
                return;
            }
            LAST_HITS.put(player.m_20148_(), new TrackedHit(target, infoLevel, LAST_HIT_DISPLAY_TICKS));
            // At info level 3 a hit locks the target straight away.
            if (infoLevel >= 3) {
                lock(player, target);
            }
        });
    }

    /** The last-hit readout with its remaining display ticks, or empty when there is none. Ticks down on read. */
    public static LastHit peekLastHit(ServerPlayer player) {
        // Each read spends 10 ticks, which assumes it is polled about every 10 ticks. For example,
        // 60 ticks gives six reads before the entry is removed.
        TrackedHit hit = LAST_HITS.get(player.m_20148_());
        if (hit == null) {
            return LastHit.empty();
        }
        if (hit.remainingTicks() <= 0) {
            LAST_HITS.remove(player.m_20148_());
            return LastHit.empty();
        }
        LAST_HITS.put(player.m_20148_(), new TrackedHit(hit.target(), hit.infoLevel(), hit.remainingTicks() - 10));
        return new LastHit(
            TacticalHudCollector.describeLastHit(player, hit.target(), hit.infoLevel()),
            hit.remainingTicks()
        );
    }

    /**
     * Advances the look-lock for one scan given what the caller raytraced. A fresh hostile under the
     * crosshair must be held for {@link #LOOK_SCANS_TO_LOCK} scans to lock. Looking away (or at a
     * non-hostile entity) resets the streak. An active lock on the looked-at target is refreshed instead.
     */
    public static void observeLook(ServerPlayer player, Optional<LivingEntity> looked) {
        if (looked.isEmpty()) {
            LOOK_STREAKS.remove(player.m_20148_());
            return;
        }
        LivingEntity target = looked.get();
        TargetLock active = LOCKS.get(player.m_20148_());
        // Compares by reference. Looking at the locked target renews its expiry and skips the
        // streak logic.
        if (active != null && active.target() == target) {
            lock(player, target);
            return;
        }

        // Only hostiles build a streak; holding the crosshair on the SAME hostile across scans builds it.
        boolean hostile = target instanceof Enemy
            || (target instanceof Mob mob && mob.m_5448_() == player);
        if (!hostile) {
            LOOK_STREAKS.remove(player.m_20148_());
            return;
        }
        LookStreak streak = LOOK_STREAKS.get(player.m_20148_());
        // The streak restarts at 1 when the hostile's UUID differs from the one tracked.
        int scans = (streak != null && streak.targetId().equals(target.m_20148_())) ? streak.scans() + 1 : 1;
        if (scans >= LOOK_SCANS_TO_LOCK) {
            LOOK_STREAKS.remove(player.m_20148_());
            lock(player, target);
        } else {
            LOOK_STREAKS.put(player.m_20148_(), new LookStreak(target.m_20148_(), scans));
        }
    }

    /** The currently locked target. Prunes dead/gone/expired locks and returns empty when none. */
    public static Optional<LivingEntity> activeLock(ServerPlayer player) {
        TargetLock lock = LOCKS.get(player.m_20148_());
        if (lock == null) {
            return Optional.empty();
        }
        LivingEntity target = lock.target();
        // Checked at read time, so stale locks are removed lazily by the first read after they
        // lapse.
        boolean alive = target.m_6084_() && !target.m_213877_();
        boolean sameDimension = target.m_9236_() == player.m_9236_();
        boolean notExpired = player.m_9236_().m_46467_() < lock.expiresAtGameTime();
        // Compares squared distances, avoiding a square root; the limit is 64 blocks.
        boolean inRange = player.m_20280_(target) <= LOCK_BREAK_DISTANCE * LOCK_BREAK_DISTANCE;
        if (!alive || !sameDimension || !notExpired || !inRange) {
            LOCKS.remove(player.m_20148_());
            return Optional.empty();
        }
        return Optional.of(target);
    }

    private static void lock(ServerPlayer player, LivingEntity target) {
        // A player never locks itself.
        if (target == player) {
            return;
        }
        // Relocking always replaces the previous lock and restarts the 200-tick expiry.
        LOCKS.put(player.m_20148_(), new TargetLock(target, player.m_9236_().m_46467_() + LOCK_DURATION_TICKS));
    }

    /** Drops the last-hit, lock and look-streak state for the player. */
    public static void clearAll(ServerPlayer player) {
        LAST_HITS.remove(player.m_20148_());
        LOCKS.remove(player.m_20148_());
        LOOK_STREAKS.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes all per-player entries so the static maps do not keep entities or grow after
        // players leave.
        UUID id = event.getEntity().m_20148_();
        LAST_HITS.remove(id);
        LOCKS.remove(id);
        LOOK_STREAKS.remove(id);
    }

    public record LastHit(String message, int remainingTicks) {
        static LastHit empty() {
            return new LastHit("", 0);
        }
    }

    /** A held target lock: the target plus the game time after which it drops. */
    private record TargetLock(LivingEntity target, long expiresAtGameTime) { }

    /** The hostile currently held under the crosshair and how many scans it has survived. */
    private record LookStreak(UUID targetId, int scans) { }
}
