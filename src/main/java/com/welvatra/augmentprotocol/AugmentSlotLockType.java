package com.welvatra.augmentprotocol;

/**
 * Why a gear slot is locked after a swap: the short bootup lock, or the longer lock taken in
 * combat, which ends early once the player leaves combat. Saved and synced by ordinal.
 */
public enum AugmentSlotLockType {
    /**
     * Ordinals are saved and synced, so reordering breaks stored data; add new constants only
     * after COMBAT.
     */
    BOOTUP,
    COMBAT;

    /** Restore from a saved or synced ordinal. Unknown values map to {@link #BOOTUP}. */
    public static AugmentSlotLockType fromOrdinal(int ordinal) {
        AugmentSlotLockType[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : BOOTUP;
    }
}
