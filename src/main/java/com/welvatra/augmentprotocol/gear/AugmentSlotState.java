package com.welvatra.augmentprotocol.gear;

/**
 * State of an augment slot, derived from whether it holds an item and whether it is qualified.
 */
public enum AugmentSlotState {
    OPEN,
    FILLED,
    LOCKED,
    DISABLED;

    /**
     * An item in an unqualified slot is DISABLED; an empty unqualified slot is LOCKED.
     */
    public static AugmentSlotState of(boolean hasItem, boolean qualified) {
        if (hasItem) {
            return qualified ? FILLED : DISABLED;
        }
        return qualified ? OPEN : LOCKED;
    }

    /**
     * Only qualified slots accept new items.
     */
    public boolean acceptsNewItem() {
        return this == OPEN || this == FILLED;
    }
}
