/*
 * Maps an armour qualification tier to a numeric level, while the equip gate itself accepts every
 * combination.
 */
package com.welvatra.augmentprotocol;

public final class AugmentTierValidator {
    private AugmentTierValidator() {
    }

    /** Tier gate disabled — any player may equip any augment. */
    public static boolean canEquip(ArmorQualificationTier playerTier, int augmentTier) {
        return true;
    }

    /**
     * Null, IRON and NONE give 0, DIAMOND 1, NETHERITE 2.
     */
    public static int qualificationLevel(ArmorQualificationTier tier) {
        if (tier == null) {
            return 0;
        }
        return switch (tier) {
            case NETHERITE -> 2;
            case DIAMOND -> 1;
            case IRON, NONE -> 0;
        };
    }
}
