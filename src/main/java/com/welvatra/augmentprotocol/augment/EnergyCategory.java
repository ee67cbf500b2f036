package com.welvatra.augmentprotocol.augment;

import javax.annotation.Nullable;

/**
 * Energy-weapon tiers, lightest to heaviest: a heavier tier's shot costs more energy and
 * deals more bonus damage.
 */
public enum EnergyCategory {
    /**
     * The declaration order is the weight order; allowedBy and heaviestFirst depend on it.
     */
    LIGHT("light", 1, 2.0f),
    MEDIUM("medium", 2, 4.0f),
    HEAVY("heavy", 3, 7.0f);

    private static final EnergyCategory[] VALUES = values();

    private final String id;
    private final int energyPerShot;
    private final float bonusDamage;

    EnergyCategory(String id, int energyPerShot, float bonusDamage) {
        this.id = id;
        this.energyPerShot = energyPerShot;
        this.bonusDamage = bonusDamage;
    }

    public String id() {
        return id;
    }

    public int energyPerShot() {
        return energyPerShot;
    }

    public float bonusDamage() {
        return bonusDamage;
    }

    /** Whether this category is no heavier than {@code max}; a null cap allows nothing. */
    public boolean allowedBy(@Nullable EnergyCategory max) {
        // Comparison is by ordinal, so MEDIUM is allowed by MEDIUM or HEAVY but not by LIGHT.
        return max != null && ordinal() <= max.ordinal();
    }

    /** Heaviest tier first. */
    public static EnergyCategory[] heaviestFirst() {
        // A new array is built on each call, so callers cannot change the shared values.
        EnergyCategory[] reversed = new EnergyCategory[VALUES.length];
        for (int i = 0; i < VALUES.length; i++) {
            reversed[i] = VALUES[VALUES.length - 1 - i];
        }
        return reversed;
    }
}
