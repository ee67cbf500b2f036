/*
 * Lookup tables that map a power tier to the numbers each active augment uses: durations and
 * cooldowns in ticks, multipliers, fractions and enchantment-style levels. Every tiered method
 * first passes its argument through clampPowerTier, so a tier of 0 acts as tier 1 and a tier of 7
 * acts as tier 3, and the default branches can never be reached. Some values ignore the tier and
 * are plain constants, and the plasma crossbow borrows its recharge table from the plasma shot.
 */
package com.welvatra.augmentprotocol.augment;

public final class ActiveAugmentTierScaling {
    /**
     * Bounds applied by clampPowerTier to every tiered lookup below.
     */
    public static final int MIN_POWER_TIER = 1;
    public static final int MAX_POWER_TIER = 3;

    /**
     * At the standard 20 ticks per second, 36000 ticks is 30 minutes; no method here scales this
     * by tier.
     */
    public static final int RECALL_COOLDOWN_TICKS = 36000;

    private ActiveAugmentTierScaling() {}

    /**
     * Out-of-range input snaps to the nearest bound: 0 gives 1, 5 gives 3, and 2 stays 2.
     */
    public static int clampPowerTier(int powerTier) {
        return Math.max(MIN_POWER_TIER, Math.min(MAX_POWER_TIER, powerTier));
    }

    /**
     * Returns a fraction rather than a 0..100 value: tier 2 gives 0.25.
     */
    public static float instantHealPercent(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 0.1f;
            case 2 -> 0.25f;
            case 3 -> 0.5f;
            default -> 0.1f;
        };
    }

    public static int instantHealCooldownTicks(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 200;
            case 2 -> 160;
            case 3 -> 120;
            default -> 200;
        };
    }

    /**
     * At tier 3 the channel takes 0 ticks, so the recall completes with no wait.
     */
    public static int recallChannelTicks(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 100;
            case 2 -> 60;
            case 3 -> 0;
            default -> 100;
        };
    }

    /**
     * True for tiers 2 and 3, false for tier 1.
     */
    public static boolean recallAllowsMovementDuringChannel(int powerTier) {
        return clampPowerTier(powerTier) >= 2;
    }

    /**
     * Tiers 2 and 3 share 100 ticks; only the cooldown and the multipliers separate them.
     */
    public static int rageDurationTicks(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 60;
            case 2, 3 -> 100;
            default -> 60;
        };
    }

    public static int rageCooldownTicks(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 1200;
            case 2 -> 1000;
            case 3 -> 900;
            default -> 1200;
        };
    }

    /**
     * Tier 1 returns 1.0, which leaves speed unchanged.
     */
    public static float rageSpeedMultiplier(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 1.0f;
            case 2 -> 1.2f;
            case 3 -> 1.25f;
            default -> 1.0f;
        };
    }

    public static float rageOutgoingDamageMultiplier(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 2.0f;
            case 2 -> 2.5f;
            case 3 -> 3.0f;
            default -> 2.0f;
        };
    }

    /**
     * Only tier 3 gives a nonzero reduction of 0.3; tiers 1 and 2 give 0.
     */
    public static float rageIncomingDamageReduction(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 0.3f : 0.0f;
    }

    public static boolean rageImmunitiesEnabled(int powerTier) {
        return clampPowerTier(powerTier) >= 3;
    }

    public static double dashImpulse(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 1.1;
            case 2 -> 1.5;
            case 3 -> 2.0;
            default -> 1.1;
        };
    }

    public static int dashCooldownTicks(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 100;
            case 2 -> 60;
            case 3 -> 40;
            default -> 100;
        };
    }

    /**
     * This and the duration below work as a pair: tier 3 gives 1.1 for 60 ticks, and lower tiers
     * give 1.0 for 0 ticks.
     */
    public static float dashMeleeDamageBoostMultiplier(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 1.1f : 1.0f;
    }

    public static int dashMeleeDamageBoostDurationTicks(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 60 : 0;
    }

    public static int plasmaShotPowerLevel(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 1;
            case 2 -> 3;
            case 3 -> 5;
            default -> 1;
        };
    }

    /**
     * Tier 1 gives level 1, and tiers 2 and 3 both give level 2.
     */
    public static int plasmaShotPunchLevel(int powerTier) {
        return clampPowerTier(powerTier) >= 2 ? 2 : 1;
    }

    /**
     * Equals the clamped tier, so it goes 1, 2, 3.
     */
    public static int plasmaShotUnbreakingLevel(int powerTier) {
        return clampPowerTier(powerTier);
    }

    /**
     * Takes no tier; bolts always get 2.0 and the blade gets 2.5 below.
     */
    public static float plasmaBoltAmbushMultiplier() {
        return 2.0f;
    }

    public static float plasmaBladeAmbushMultiplier() {
        return 2.5f;
    }

    public static float plasmaShotHeadshotBonus(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 0.50f;
            case 2 -> 1.00f;
            case 3 -> 1.50f;
            default -> 0.50f;
        };
    }

    public static int plasmaShotQuiverSize(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 3;
            case 2 -> 6;
            case 3 -> 10;
            default -> 3;
        };
    }

    public static int plasmaShotRechargeTicks(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 120;
            case 2 -> 80;
            case 3 -> 40;
            default -> 120;
        };
    }

    public static float plasmaShotVelocityMultiplier() {
        return 1.5f;
    }

    public static int plasmaShotBurnSeconds() {
        return 5;
    }

    public static float plasmaCrossbowDamageBonus(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 0.25f;
            case 2 -> 0.35f;
            case 3 -> 0.45f;
            default -> 0.25f;
        };
    }

    public static float plasmaCrossbowHeadshotBonus(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 1.00f;
            case 2 -> 1.50f;
            case 3 -> 2.00f;
            default -> 1.00f;
        };
    }

    /**
     * Tier 3 jumps to 13 cells, more than double tier 2's 6.
     */
    public static int plasmaCrossbowCellCount(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 3;
            case 2 -> 6;
            case 3 -> 13;
            default -> 3;
        };
    }

    /**
     * Delegates to the plasma shot table, so editing plasmaShotRechargeTicks changes the crossbow
     * as well (120, 80, 40).
     */
    public static int plasmaCrossbowRechargeTicks(int powerTier) {
        return plasmaShotRechargeTicks(powerTier);
    }

    public static int plasmaCrossbowShotIntervalTicks() {
        return 8;
    }

    public static int plasmaBladeSharpnessLevel(int powerTier) {
        return switch (clampPowerTier(powerTier)) {
            case 1 -> 2;
            case 2 -> 3;
            case 3 -> 5;
            default -> 2;
        };
    }

    public static int plasmaBladeLootingLevel(int powerTier) {
        return clampPowerTier(powerTier);
    }

    public static int plasmaBladeUnbreakingLevel(int powerTier) {
        return clampPowerTier(powerTier);
    }

    public static int plasmaBladeSweepingLevel(int powerTier) {
        return clampPowerTier(powerTier);
    }

    /**
     * Subtracting 1 after clamping gives levels 0, 1, 2, so tier 1 yields level 0; knockback below
     * follows the same pattern.
     */
    public static int plasmaBladeFireAspectLevel(int powerTier) {
        return clampPowerTier(powerTier) - 1;
    }

    public static int plasmaBladeKnockbackLevel(int powerTier) {
        return clampPowerTier(powerTier) - 1;
    }
}
