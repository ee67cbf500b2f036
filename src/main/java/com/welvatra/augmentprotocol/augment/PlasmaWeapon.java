package com.welvatra.augmentprotocol.augment;

import javax.annotation.Nullable;

/**
 * Which weapon family a {@link PlasmaCellBank} serves. The cell mechanics are identical;
 * the weapon decides which energy category may draw the cell's power.
 */
public enum PlasmaWeapon {
    /** Plasma bow: no energy-category gate. */
    BOW(null),
    /** Plasma crossbow: cell power gated at the MEDIUM category. */
    CROSSBOW(EnergyCategory.MEDIUM);

    /**
     * Cached once so byOrdinal does not clone the array on each call.
     */
    private static final PlasmaWeapon[] VALUES = values();

    /** Highest energy category that may draw this weapon's cell power, or {@code null} for no gate. */
    @Nullable
    private final EnergyCategory maxEnergyCategory;

    PlasmaWeapon(@Nullable EnergyCategory maxEnergyCategory) {
        this.maxEnergyCategory = maxEnergyCategory;
    }

    @Nullable
    public EnergyCategory maxEnergyCategory() {
        return maxEnergyCategory;
    }

    /** Restore from a persisted ordinal. Unknown values map to {@link #BOW}. */
    public static PlasmaWeapon byOrdinal(int ordinal) {
        // Out-of-range ordinals, including negatives from corrupt data, fall back to BOW instead
        // of throwing.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : BOW;
    }
}
