/*
 * Converts between the five augment slot kinds and one flat 9-entry sync index, and builds
 * per-slot NBT keys. toSyncIndex adds the counts of earlier kinds, while fromSyncIndex and
 * indexFromSyncIndex subtract them in the same order, so both directions depend on this enum
 * order.
 */
package com.welvatra.augmentprotocol;

/**
 * Unified 9-slot augment index: Passive 0–2, Active 3–5, Flex 6, Ultimate 7, Data 8.
 */
public enum AugmentSlotKind {
    PASSIVE(3),
    ACTIVE(3),
    FLEX(1),
    ULTIMATE(1),
    DATA(1);

    public static final int SYNC_SLOT_COUNT = 9;

    private final int slotCount;

    AugmentSlotKind(int slotCount) {
        this.slotCount = slotCount;
    }

    public int slotCount() {
        return slotCount;
    }

    public String nbtKey(int index) {
        return name().toLowerCase() + "_" + index;
    }

    /**
     * Example: FLEX 0 gives 3 + 3 + 0 = 6 and DATA 0 gives 8; the index is not range-checked.
     */
    public static int toSyncIndex(AugmentSlotKind kind, int index) {
        int offset = switch (kind) {
            case PASSIVE -> 0;
            case ACTIVE -> PASSIVE.slotCount();
            case FLEX -> PASSIVE.slotCount() + ACTIVE.slotCount();
            case ULTIMATE -> PASSIVE.slotCount() + ACTIVE.slotCount() + FLEX.slotCount();
            case DATA -> PASSIVE.slotCount() + ACTIVE.slotCount() + FLEX.slotCount() + ULTIMATE.slotCount();
        };
        return offset + index;
    }

    public static AugmentSlotKind fromSyncIndex(int syncIndex) {
        if (syncIndex < PASSIVE.slotCount()) {
            return PASSIVE;
        }
        syncIndex -= PASSIVE.slotCount();
        if (syncIndex < ACTIVE.slotCount()) {
            return ACTIVE;
        }
        syncIndex -= ACTIVE.slotCount();
        if (syncIndex < FLEX.slotCount()) {
            return FLEX;
        }
        syncIndex -= FLEX.slotCount();
        // Example: 7 becomes 4, then 1, then 0, which is below 1, so ULTIMATE; 8 and above give
        // DATA.
        return syncIndex < ULTIMATE.slotCount() ? ULTIMATE : DATA;
    }

    public static int indexFromSyncIndex(int syncIndex) {
        if (syncIndex < PASSIVE.slotCount()) {
            return syncIndex;
        }
        syncIndex -= PASSIVE.slotCount();
        if (syncIndex < ACTIVE.slotCount()) {
            return syncIndex;
        }
        syncIndex -= ACTIVE.slotCount();
        if (syncIndex < FLEX.slotCount()) {
            return syncIndex;
        }
        // Ultimate and data hold one slot each, so their index is 0.
        return 0;
    }
}
