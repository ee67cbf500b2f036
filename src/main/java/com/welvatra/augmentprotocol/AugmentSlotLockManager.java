/*
 * Tracks per-slot equip locks that expire at a stored world tick: a 100-tick bootup lock, or a
 * 400-tick combat lock that also ends as soon as PlayerCombatTracker reports the player out of
 * combat. Locks live in the IPlayerAugmentation capability. getRemainingTicks is the only method
 * here that purges single expired or finished-combat entries, so isSlotLocked and the
 * remaining-ticks sync clear stale locks as a side effect, while getLockType and
 * getLockTypesForSync only read.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.combat.PlayerCombatTracker;

import net.minecraft.server.level.ServerPlayer;

public final class AugmentSlotLockManager {
    public static final int BOOTUP_LOCK_TICKS = 100;
    public static final int COMBAT_LOCK_TICKS = 400;

    private AugmentSlotLockManager() {
    }

    public static boolean isSlotLocked(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            AugmentSlotKind kind,
            int index) {
        return getRemainingTicks(player, augmentation, kind, index) > 0;
    }

    public static int getRemainingTicks(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            AugmentSlotKind kind,
            int index) {
        // Out-of-range indices count as unlocked and never reach the capability.
        if (index < 0 || index >= kind.slotCount()) {
            return 0;
        }

        IPlayerAugmentation.SlotLockEntry entry = augmentation.getSlotLock(kind, index);
        if (entry == null) {
            return 0;
        }

        // A combat lock is dropped early once combat ends, whatever its unlock tick.
        if (entry.lockType() == AugmentSlotLockType.COMBAT && !PlayerCombatTracker.isInCombat(player)) {
            augmentation.clearSlotLock(kind, index);
            return 0;
        }

        // Example: unlock tick 1400 read at tick 1250 leaves 150; at 1400 or later the entry is
        // cleared and 0 returned.
        long remaining = entry.unlockTime() - player.m_284548_().m_46467_();
        if (remaining <= 0) {
            augmentation.clearSlotLock(kind, index);
            return 0;
        }

        return (int) remaining;
    }

    public static AugmentSlotLockType getLockType(
            IPlayerAugmentation augmentation,
            AugmentSlotKind kind,
            int index) {
        // There is no expiry check here, so a type can be returned for a lock that
        // getRemainingTicks would clear.
        IPlayerAugmentation.SlotLockEntry entry = augmentation.getSlotLock(kind, index);
        return entry == null ? null : entry.lockType();
    }

    public static void startSlotLock(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            AugmentSlotKind kind,
            int index,
            boolean inCombat) {
        if (index < 0 || index >= kind.slotCount()) {
            return;
        }

        // In combat the lock runs 400 ticks and is tagged COMBAT, otherwise 100 ticks tagged
        // BOOTUP.
        int lockTicks = inCombat ? COMBAT_LOCK_TICKS : BOOTUP_LOCK_TICKS;
        AugmentSlotLockType lockType = inCombat ? AugmentSlotLockType.COMBAT : AugmentSlotLockType.BOOTUP;
        long unlockTime = player.m_284548_().m_46467_() + lockTicks;
        augmentation.setSlotLock(kind, index, unlockTime, lockType);
    }

    public static void clearAllSlotLocks(IPlayerAugmentation augmentation) {
        augmentation.clearAllSlotLocks();
    }

    public static int[] getRemainingTicksForSync(ServerPlayer player, IPlayerAugmentation augmentation) {
        int[] remaining = new int[AugmentSlotKind.SYNC_SLOT_COUNT];
        for (AugmentSlotKind kind : AugmentSlotKind.values()) {
            for (int index = 0; index < kind.slotCount(); index++) {
                int syncIndex = AugmentSlotKind.toSyncIndex(kind, index);
                remaining[syncIndex] = getRemainingTicks(player, augmentation, kind, index);
            }
        }
        return remaining;
    }

    /**
     * Uses -1 for no lock, else the lock type ordinal; calling getRemainingTicksForSync first
     * clears stale entries so they show as -1 here.
     */
    public static int[] getLockTypesForSync(IPlayerAugmentation augmentation) {
        int[] types = new int[AugmentSlotKind.SYNC_SLOT_COUNT];
        for (AugmentSlotKind kind : AugmentSlotKind.values()) {
            for (int index = 0; index < kind.slotCount(); index++) {
                int syncIndex = AugmentSlotKind.toSyncIndex(kind, index);
                IPlayerAugmentation.SlotLockEntry entry = augmentation.getSlotLock(kind, index);
                types[syncIndex] = entry == null ? -1 : entry.lockType().ordinal();
            }
        }
        return types;
    }
}
