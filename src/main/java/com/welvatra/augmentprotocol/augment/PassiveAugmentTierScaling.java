package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.config.AugmentConfig;

/**
 * Centralized tier-scaling table for passive augments, covering the
 * "+ / ++ / +++" upgrade tiers.
 *
 * <p>Level 1 = "+", Level 2 = "++", Level 3 = "+++". The base tier (unmarked
 * item) is level 1.
 *
 * <p>These helpers provide the concrete numbers used by the augment handlers.
 * All scaling math lives here so balance changes are one-place edits.
 */
public final class PassiveAugmentTierScaling {

    public static final int MIN_POWER_TIER = 1;
    public static final int MAX_POWER_TIER = 3;

    private PassiveAugmentTierScaling() {}

    /** Clamps a stored level into the valid {@code 1..3} range. */
    public static int clampPowerTier(int powerTier) {
        // Any stored level maps into 1..3, so 0 or a negative value becomes 1 and 7 becomes 3.
        // Every tiered lookup below goes through this, so their default branches are never
        // reached.
        return Math.max(MIN_POWER_TIER, Math.min(MAX_POWER_TIER, powerTier));
    }

    // ------------------------------------------------------------------
    // Movement
    // ------------------------------------------------------------------

    /** Fraction of fall damage removed by Impact Dampener. */
    public static float fallDamageReduction(int powerTier) {
        // The tiers run 25%, 50% and then 100%. At level 3 fall damage is removed entirely, so
        // Hero Landing takes the place of landing damage.
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.25f;
            case 2: return 0.5f;
            case 3: return 1.0f;
            default: return 0.25f;
        }
    }

    /** Minimum fall distance (blocks) for level 3 Hero Landing to trigger. */
    public static float impactDampenerHeroLandingMinFallDistance() {
        return 10.0f;
    }

    /** Hero Landing explosion power. */
    public static float impactDampenerHeroLandingExplosionPower() {
        return 2.0f;
    }

    /** Hero Landing requires level 3. */
    public static boolean impactDampenerHeroLandingEnabled(int powerTier) {
        // Level 3 is the only tier with full dampening, and it is the only tier that gets the
        // landing explosion.
        return clampPowerTier(powerTier) >= 3;
    }

    /** Radar detection range in blocks. */
    public static int radarRange(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 16;
            case 2: return 32;
            // Level 3 keeps the level-2 range and gains the sneak-crit bonus instead.
            case 3: return 32;
            default: return 16;
        }
    }

    /**
     * Chance that an outgoing hit on a sneaking hostile is critical. Level 3 only.
     */
    public static float hostileRadarSneakCritChance(int powerTier) {
        // Below level 3 the chance is 0 and the multiplier below is 1.0, so a caller that always
        // rolls and multiplies changes nothing on lower tiers.
        return clampPowerTier(powerTier) >= 3 ? 0.5f : 0f;
    }

    /** Damage multiplier applied on a Radar sneak-vs-hostile critical hit. */
    public static float hostileRadarSneakCritDamageMultiplier(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 2.0f : 1.0f;
    }

    /** Radar data detail level shown for targeted hostiles; equal to the power tier. */
    public static int radarDataLevel(int powerTier) {
        return clampPowerTier(powerTier);
    }

    /** Maximum range (blocks) of a Hunter Tracker target. */
    public static int hunterTrackerRange() {
        return 128;
    }

    /** How many targets Hunter Tracker may tag at once. */
    public static int hunterTrackSlots(int powerTier) {
        return clampPowerTier(powerTier);
    }

    // ------------------------------------------------------------------
    // Night vision (Viewport)
    // ------------------------------------------------------------------

    /** Gamma override for Viewport night vision (higher = brighter). */
    public static double nightVisionGamma(int powerTier) {
        // Level 1 is dimmer, at 0.75. Levels 2 and 3 share full brightness, and level 3 adds the
        // fog reduction below.
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.75d;
            case 2: return 1.0d;
            case 3: return 1.0d;
            default: return 1.0d;
        }
    }

    /**
     * Fog multiplier for level 3. A smaller multiplier means less fog. Only
     * applied at level 3.
     */
    public static float nightVisionFogScale(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 0.35f : 1.0f;
    }

    // ------------------------------------------------------------------
    // Boots (jump / fall)
    // ------------------------------------------------------------------

    /**
     * Extra vertical jump impulse granted per jump by Boots of Leaping.
     */
    public static double doubleJumpImpulse(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.5d;
            case 2: return 0.65d;
            case 3: return 0.8d;
            default: return 0.5d;
        }
    }

    /**
     * Fall damage reduction for a Boots-of-Leaping jump. Level 3 only; lower
     * levels keep vanilla fall damage.
     */
    public static float doubleJumpFallDamageReduction(int powerTier) {
        // At 0.0 the fall damage from a boosted jump is left unchanged.
        return clampPowerTier(powerTier) >= 3 ? 0.25f : 0.0f;
    }

    // ------------------------------------------------------------------
    // Jetpack — thrust, hover and gliding all draw from one shared energy tank.
    // ------------------------------------------------------------------

    /** Fuel consumed per second while thrusting upward. */
    public static double jetpackThrustEnergyPerSecond() {
        return 4.0d;
    }

    /** Fuel consumed per second while hovering. */
    public static double jetpackHoverEnergyPerSecond() {
        return 2.5d;
    }

    /** Fuel/sec while passively gliding without forward intent. */
    public static double jetpackGlideIdleEnergyPerSecond() {
        return 1.0d;
    }

    /** Fuel/sec while cruise-gliding. */
    public static double jetpackGlideCruiseEnergyPerSecond() {
        return 2.5d;
    }

    /** Fuel/sec while boosting forward. */
    public static double jetpackGlideBoostEnergyPerSecond() {
        return 5.0d;
    }

    /** Minimum total energy required to ignite. */
    public static int jetpackMinIgnitionEnergy() {
        return 5;
    }

    /** Fraction of max energy at or below which the HUD warns of low fuel. */
    public static double jetpackLowFuelWarningFraction() {
        return 0.1d;
    }

    /** Total energy capacity of the shared jetpack tank at the given level. */
    public static int jetpackEnergyTank(int powerTier) {
        // Thrust (4.0/s), hover (2.5/s) and glide (1.0, 2.5 or 5.0/s) all drain this one tank. For
        // example, a level-1 tank of 60 gives about 15 s of continuous thrust, and a level-3 tank
        // of 160 gives about 40 s.
        switch (clampPowerTier(powerTier)) {
            case 1: return 60;
            case 2: return 100;
            case 3: return 160;
            default: return 60;
        }
    }

    /** Recharge interval (ticks) of the jetpack tank at the given level. */
    public static int jetpackRegenIntervalTicks(int powerTier) {
        // A smaller interval means faster recharge. Level 3 regenerates every tick, which is five
        // times as often as level 1.
        switch (clampPowerTier(powerTier)) {
            case 1: return 5;
            case 2: return 2;
            case 3: return 1;
            default: return 5;
        }
    }

    /** Upward thrust acceleration (blocks/tick²). */
    public static double jetpackThrustAcceleration(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.13d;
            case 2: return 0.15d;
            case 3: return 0.17d;
            default: return 0.13d;
        }
    }

    /** Multiplier applied to jetpack thrust during a retro burn. */
    public static double jetpackRetroBurnMultiplier() {
        return 1.6d;
    }

    /** Hard ceiling on upward speed under jetpack thrust (blocks/tick). */
    public static double jetpackMaxClimbSpeed(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.35d;
            case 2: return 0.45d;
            case 3: return 0.55d;
            default: return 0.35d;
        }
    }

    /** Horizontal thrust acceleration per tick in air. Bounded, not instant. */
    public static double jetpackAirControlAcceleration(int powerTier) {
        // Level 1 falls through to the default 0.015, so this default is the level-1 value and not
        // a fallback.
        switch (clampPowerTier(powerTier)) {
            case 2: return 0.025d;
            case 3: return 0.035d;
            default: return 0.015d;
        }
    }

    /** Upward acceleration while holding altitude. */
    public static double jetpackHoverAcceleration() {
        return 0.2d;
    }

    /** Downward speed target while hovering. Slight descent so "holding altitude" stays honest. */
    public static double jetpackHoverDescentSpeed() {
        // This value is negative, so "hover" still sinks about 0.12 blocks/tick rather than
        // holding exactly level.
        return -0.12d;
    }

    /** Forward cruise-glide speed target. */
    public static double jetpackGlideCruiseSpeed(int powerTier) {
        // Level 1 takes the default of 0.8.
        switch (clampPowerTier(powerTier)) {
            case 2: return 1.0d;
            case 3: return 1.2d;
            default: return 0.8d;
        }
    }

    /** Forward-boost glide speed. */
    public static double jetpackGlideBoostSpeed(int powerTier) {
        // This is derived from cruise speed, so changing cruise also moves boost: 1.2, 1.5 and 1.8
        // for levels 1 to 3. Only level 3 can actually boost (see jetpackCanBoost).
        return jetpackGlideCruiseSpeed(powerTier) * 1.5d;
    }

    /** Factor applied to horizontal speed per tick when braking a glide. */
    public static double jetpackGlideBrakeFactor() {
        return 0.95d;
    }

    /** One-time forward impulse on glide launch. */
    public static double jetpackGlideLaunchImpulse() {
        return 0.45d;
    }

    /** Hover is a level 2+ feature. */
    public static boolean jetpackCanHoldAltitude(int powerTier) {
        return clampPowerTier(powerTier) >= 2;
    }

    /** The boost burst is a level 3 feature. */
    public static boolean jetpackCanBoost(int powerTier) {
        return clampPowerTier(powerTier) >= 3;
    }

    /**
     * Degrees above horizontal within which powered flight may climb.
     * 0 = no powered climb at all.
     */
    public static float jetpackFlightClimbLimitDegrees(int powerTier) {
        // Level 1 gets 0°, meaning no powered climb at all. Level 2 may climb up to 20° above
        // horizontal, and level 3 to 90°, which is unrestricted.
        return switch (clampPowerTier(powerTier)) {
            case 2 -> 20.0f;
            case 3 -> 90.0f;
            default -> 0.0f;
        };
    }

    /** Hysteresis margin (deg) before re-engaging powered flight after dropping past the climb limit. */
    public static float jetpackFlightClimbCutoffMarginDegrees() {
        // Without this margin, a pitch hovering near the limit would toggle flight on and off
        // every tick. For example, at level 2 flight cuts out above 20° and only re-engages after
        // the pitch drops 10° further.
        return 10.0f;
    }

    /** Max tick gap between first and second tap of the jump key for double-tap engage. */
    public static int jetpackDoubleTapWindowTicks() {
        // Seven ticks is about 0.35 s at the standard 20 ticks per second.
        return 7;
    }

    // ------------------------------------------------------------------
    // Feet (step assist / move speed)
    // ------------------------------------------------------------------

    /** Step-up height (vanilla default is 0.6). */
    public static float terrainAssistStepHeight(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            // Level 1 equals vanilla 0.6, so its only benefit is at higher tiers.
            case 1: return 0.6f;
            case 2: return 1.0f;
            case 3: return 1.5f;
            default: return 0.6f;
        }
    }

    /** Flat run speed bonus at level 3. */
    public static double terrainAssistRunSpeedBonus(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 0.05d : 0d;
    }

    // ------------------------------------------------------------------
    // Sprint Momentum (legs) — charge builds while sprinting and ramps a
    // speed modifier on top of the vanilla sprint multiplier. At the cap the
    // effective multiplier reaches SPRINT_MOMENTUM_CAP_SPEED_MULTIPLIER.
    // ------------------------------------------------------------------

    /** Absolute momentum charge cap. */
    public static final int SPRINT_MOMENTUM_MAX_LEVEL = 25;

    /**
     * Both the speed modifier and the blocks/second estimate are defined relative to this vanilla
     * sprint factor. Changing it rescales both.
     */
    public static final double SPRINT_MOMENTUM_BASE_SPRINT_MULTIPLIER = 1.3d;

    /**
     * sprintMomentumSpeedModifier is calibrated so that 1.3 + 25 × 0.188 = 6.0 lands exactly on
     * this value at the cap. If this, the step or the max level changes, the other values must
     * change with it.
     */
    public static final double SPRINT_MOMENTUM_CAP_SPEED_MULTIPLIER = 6.0d;

    /**
     * Speed modifier relative to a plain sprint at the given momentum level;
     * each level adds a fixed step to the sprint multiplier.
     */
    public static double sprintMomentumSpeedModifier(double level) {
        // The level is clamped to 0..25, so negative or excess charge cannot push speed below a
        // plain sprint or past the cap.
        double clamped = Math.max(0d, Math.min(SPRINT_MOMENTUM_MAX_LEVEL, level));
        double stepPerLevel = 0.188d;
        // Level 0 gives 0. Level 25 gives 6.0 / 1.3 − 1 ≈ 3.615, which is a total multiplier of
        // 1.3 × 4.615 = 6.0.
        return (SPRINT_MOMENTUM_BASE_SPRINT_MULTIPLIER + clamped * stepPerLevel) / SPRINT_MOMENTUM_BASE_SPRINT_MULTIPLIER - 1.0d;
    }

    /** Approximate ground speed in blocks/second at the given momentum level. */
    public static double sprintMomentumBlocksPerSecond(double level) {
        double walkingBlocksPerSecond = 4.317d;
        // The walking speed is multiplied by the sprint factor and then by the momentum modifier.
        // Level 0 gives about 5.6 blocks/s, and the cap gives 4.317 × 6.0 ≈ 25.9 blocks/s.
        return walkingBlocksPerSecond * SPRINT_MOMENTUM_BASE_SPRINT_MULTIPLIER * (1.0d + sprintMomentumSpeedModifier(level));
    }

    /** Ticks of sprinting needed to reach the momentum cap. */
    public static int sprintMomentumTicksToCap(int powerTier) {
        // Fewer ticks means faster charging. Level 1 takes the default of 240 ticks, about 12 s at
        // 20 ticks per second.
        switch (clampPowerTier(powerTier)) {
            case 2: return 160;
            case 3: return 100;
            default: return 240;
        }
    }

    /** Charge gain per tick, derived from the ticks needed to reach the cap. */
    public static double sprintMomentumGainPerTick(int powerTier) {
        // None of the tick counts is 0, so this never divides by zero. Level 1 gains 25/240 ≈
        // 0.104 per tick, level 2 ≈ 0.156, and level 3 = 0.25.
        return (double) SPRINT_MOMENTUM_MAX_LEVEL / sprintMomentumTicksToCap(powerTier);
    }
    /** Charge decays this fast when not sprinting. */
    public static double sprintMomentumDecayPerTick() { return 1.25; }
    /** Movement below this speed counts as "stopped". */
    public static double sprintMomentumMinRunSpeed() { return 0.2; }
    /** Fall distance at which momentum resets. */
    public static float sprintMomentumResetFallDistance() { return 3.0f; }

    /** Momentum level at which collision damage starts. */
    public static double sprintMomentumDamageStartLevel() { return 5.0d; }
    /** Extra collision damage per momentum level. */
    public static float sprintMomentumDamagePerLevel() { return 1.25f; }
    /** At/above this momentum a collision is lethal. */
    public static double sprintMomentumLethalLevel() { return 20.0d; }
    /** Minimum approach speed for a lethal hit, as a fraction. */
    public static double sprintMomentumMinImpactFraction() { return 0.30d; }
    /** Explosion power of a lethal hit. */
    public static float sprintMomentumLethalExplosionPower() { return 1.0f; }
    /** Max Impact Dampener fraction that still helps a lethal hit. */
    public static float sprintMomentumMaxDampenerReduction() { return 0.75f; }
    /** Share of ram damage the charger takes themselves. */
    public static float sprintMomentumRamSelfDamageShare() { return 0.5f; }
    /**
     * Ram knockback strength at a given momentum level: a linear ramp from 0.4,
     * reaching 1.9 at the cap of 25.
     */
    public static double sprintMomentumRamKnockback(double level) { return 0.4d + level * 0.06d; }
    /** Leg-ram cooldown in ticks. */
    public static int sprintMomentumRamCooldownTicks() { return 10; }
    /** Hunger drain while leg momentum is active, hunger points/second. */
    public static float sprintMomentumHungerPerSecond(int powerTier) {
        // Higher tiers are more efficient, so hunger drain goes down as the tier goes up.
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.6f;
            case 2: return 0.5f;
            case 3: return 0.4f;
            default: return 0.5f;
        }
    }
    /** Noise multiplier at a given momentum level (1.0 at rest, 2.0 at the cap). */
    public static double sprintMomentumNoiseMultiplier(double level) {
        double clamped = Math.max(0d, Math.min(SPRINT_MOMENTUM_MAX_LEVEL, level));
        // This scales linearly, so level 12.5 gives 1.5 and any level at or above the cap gives
        // 2.0.
        return 1.0d + clamped / SPRINT_MOMENTUM_MAX_LEVEL;
    }

    // ------------------------------------------------------------------
    // Eyes
    // ------------------------------------------------------------------

    /**
     * Block radius for the Ore Scanner.
     */
    public static int oreScannerRadius(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 8;
            case 2: return 16;
            case 3: return 16;
            default: return 8;
        }
    }

    /**
     * Glow highlight reach for the Ore Scanner. Level 3 only — lower levels
     * return 0 (detection only).
     */
    public static int oreScannerHighlightRadius(int powerTier) {
        // At levels 1 and 2 this returns 0, which means "detect but do not glow". At level 3 only
        // ores within 8 blocks of the 16-block scan glow.
        return clampPowerTier(powerTier) >= 3 ? 8 : 0;
    }

    /**
     * Ore filter slot count. Level 1 has no filter; level 2+ may restrict
     * detection to a chosen subset.
     */
    public static int oreScannerFilterSlots(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 2: return 8;
            case 3: return 20;
            // Zero slots means the scanner cannot be filtered, not that it detects nothing.
            default: return 0;   // T1: no filter
        }
    }

    /** Block radius for Thermal Vision. */
    public static int thermalVisionRange(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 8;
            case 2: return 16;
            case 3: return 16;
            default: return 8;
        }
    }

    /** Players are included only at level 3. */
    public static boolean thermalVisionIncludesPlayers(int powerTier) {
        return clampPowerTier(powerTier) >= 3;
    }

    // ------------------------------------------------------------------
    // Ears (projectile warning)
    // ------------------------------------------------------------------

    /** Projectile warning level; equal to the power tier. */
    public static int projectileAlertLevel(int powerTier) {
        return clampPowerTier(powerTier);
    }

    /**
     * Shooter highlighting is a level 3 feature.
     */
    public static boolean projectileAlertHighlightsShooter(int powerTier) {
        return clampPowerTier(powerTier) >= 3;
    }

    // ------------------------------------------------------------------
    // Survival
    // ------------------------------------------------------------------

    /** Oxygen restore rate. */
    public static float oxygenRestoreRate(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.5f;
            case 2: return 0.75f;
            case 3: return 1.1f;
            default: return 0.5f;
        }
    }

    /**
     * Fraction of thermal exposure prevented. 0 = no protection, 1 = fully
     * protected.
     */
    public static float thermalProtectionReduction(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.5f;
            case 2: return 0.75f;
            case 3: return 1.0f;
            default: return 0.5f;
        }
    }

    /**
     * Fraction of thirst (hydration) decay mitigated. 0 = no protection.
     */
    public static float hydrationDecayMitigation(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            // Mitigation m stretches the thirst duration by 1 / (1 − m). For example, 0.15 gives
            // ≈1.18×, 0.3 gives ≈1.43×, and 0.5 gives 2×.
            case 1: return 0.15f;   // ~18% longer thirst
            case 2: return 0.3f;    // ~43% longer thirst
            case 3: return 0.5f;    // ~100% (2×) longer thirst
            default: return 0.15f;
        }
    }

    /**
     * Auto-feed heuristic level; equal to the power tier, clamped to 1..3.
     */
    public static int autoFeedHeuristicLevel(int powerTier) {
        return clampPowerTier(powerTier);
    }

    /** Probability the Biohazard Filter blocks a given poison effect. */
    public static float poisonBlockChance(int powerTier) {
        // Level 1 blocks poison half the time, and level 2 and above always block it.
        return clampPowerTier(powerTier) >= 2 ? 1.0f : 0.5f;
    }

    /** Probability the Biohazard Filter blocks a given wither effect. None at level 1. */
    public static float witherBlockChance(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 1.0f : (powerTier == 2 ? 0.5f : 0f);
    }

    /** Minor debuff block chance — level 3 only. */
    public static float minorDebuffBlockChance(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 0.5f : 0f;
    }

    /**
     * Infection poison block chance. Level 3 only; lower levels get nothing here.
     */
    public static float infectionPoisonBlockChance(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 1.0f : 0f;
    }

    /**
     * Advanced Regeneration extra max health granted while worn.
     */
    public static double advancedRegenBonusHealth(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            // Health points are half-hearts, so 4.0 is two hearts.
            case 1: return 4.0d;    // +2 hearts
            case 2: return 8.0d;    // +4 hearts
            case 3: return 12.0d;   // +6 hearts
            default: return 4.0d;
        }
    }

    /**
     * Out-of-combat healing: how long the wearer must stay idle before healing
     * engages. {@link #regenerationHealIntervalTicks} is the pause between heal
     * pulses once idle healing is active.
     */
    public static int regenerationIdleDelayTicks(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 100;   // 5s
            case 2: return 60;    // 3s
            case 3: return 30;    // 1.5s
            default: return 100;
        }
    }

    /** Ticks between idle heal pulses (see {@link #regenerationIdleDelayTicks}). */
    public static int regenerationHealIntervalTicks(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 40;    // 2s
            case 2: return 20;    // 1s
            case 3: return 10;    // 0.5s
            default: return 40;
        }
    }

    // ------------------------------------------------------------------
    // Personal Shield — a recharging damage buffer absorbed before health.
    // ------------------------------------------------------------------

    /** Maximum shield the Personal Shield can hold at each level. */
    public static float personalShieldCap(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 8.0f;
            case 2: return 12.0f;
            case 3: return 20.0f;
            default: return 8.0f;
        }
    }

    /**
     * Ticks the shield waits after taking damage before it starts recharging.
     * Level 1 recovers slowly; higher levels shorten the delay.
     */
    public static int personalShieldRechargeDelayTicks(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            // Levels 2 and 3 share the 80-tick delay. Level 3 differs only in cap and break
            // knockback.
            case 2: return 80;    // 4s
            case 3: return 80;    // 4s
            default: return 160;  // 8s
        }
    }

    /**
     * Shield restored per tick once the recharge delay has elapsed.
     * 0.05/tick ≈ 1/sec. Applied for every level.
     */
    public static float personalShieldRechargeRate() { return 0.05f; }

    // ------------------------------------------------------------------
    // Personal Shield break knockback. Level 1 returns a 0 radius and
    // strength, meaning no knockback.
    // ------------------------------------------------------------------

    /** Radius (blocks) of the shield-break knockback; 0 = none (level 1). */
    public static double personalShieldBreakKnockbackRadius(int powerTier) {
        // A radius of 0 together with a strength of 0 is the "no knockback" signal for level 1.
        // Keep both at 0 if this changes.
        switch (clampPowerTier(powerTier)) {
            case 2: return 2.5;   // small push
            case 3: return 4.0;
            default: return 0.0;  // level 1 — no knockback
        }
    }

    /** Knockback strength applied on shield break. */
    public static double personalShieldBreakKnockbackStrength(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 2: return 0.75;  // small push
            case 3: return 1.5;
            default: return 0.0;  // level 1
        }
    }

    // ------------------------------------------------------------------
    // Last Stand
    // ------------------------------------------------------------------

    /** Health fraction at or below which Last Stand triggers. */
    public static float lastStandHealthThreshold(int powerTier) {
        // Level 3 triggers later, at 15% health instead of 20%, but its cooldown is much longer.
        return clampPowerTier(powerTier) >= 3 ? 0.15f : 0.2f;
    }

    /** Resistance amplifier granted by Last Stand. */
    public static int lastStandResistanceAmplifier(int powerTier) {
        return clampPowerTier(powerTier) >= 2 ? 2 : 1;
    }

    /** Duration (ticks) of the Last Stand resistance effect. */
    public static int lastStandResistanceDurationTicks(int powerTier) {
        return clampPowerTier(powerTier) >= 2 ? 100 : 60;
    }

    /** Cooldown (ticks) between Last Stand triggers. */
    public static int lastStandCooldownTicks(int powerTier) {
        // 18000 ticks is 15 minutes and 2400 ticks is 2 minutes, at 20 ticks per second.
        return clampPowerTier(powerTier) >= 3 ? 18000 : 2400;
    }

    /** Fraction of incoming knockback removed. */
    public static float knockbackReduction(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.25f;
            case 2: return 0.5f;
            case 3: return 0.75f;
            default: return 0.25f;
        }
    }

    // ------------------------------------------------------------------
    // Utility
    // ------------------------------------------------------------------

    /** Tactical HUD detail level; equal to the power tier. */
    public static int tacticalHudInfoLevel(int powerTier) {
        return clampPowerTier(powerTier);
    }

    /** Item magnet pickup radius in blocks. */
    public static double itemMagnetRadius(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 4.0d;
            case 2: return 8.0d;
            case 3: return 12.0d;
            default: return 4.0d;
        }
    }

    /** Experience magnet pickup radius in blocks. */
    public static double xpMagnetRadius(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 6.0d;
            case 2: return 12.0d;
            case 3: return 20.0d;
            default: return 6.0d;
        }
    }

    /** Safety Scanner creeper detection radius in blocks. */
    public static final int SAFETY_SCANNER_CREEPER_RADIUS = 6;

    /** Safety Scanner detail level; equal to the power tier. */
    public static int safetyScannerLevel(int powerTier) {
        return clampPowerTier(powerTier);
    }

    /** Safety Scanner heat detection radius in blocks. */
    public static int safetyScannerHeatRadius(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 4;
            case 2: return 5;
            case 3: return 6;
            default: return 4;
        }
    }

    /** Cooldown (ticks) between Safety Scanner torch placements. */
    public static int safetyScannerTorchCooldownTicks(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 20 : 60;
    }

    /** Mining speed bonus fraction. */
    public static float miningAssistSpeedBonus(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.1f;
            case 2: return 0.35f;
            case 3: return 0.5f;
            default: return 0.1f;
        }
    }

    /** Maximum blocks broken by vein mining; 0 below level 3. */
    public static int miningAssistVeinLimit(int powerTier) {
        return clampPowerTier(powerTier) >= 3 ? 8 : 0;
    }

    /** Effective tool durability bonus fraction. */
    public static float miningAssistDurabilityBonus(int powerTier) {
        switch (clampPowerTier(powerTier)) {
            case 1: return 0.03f;
            case 2: return 0.15f;
            case 3: return 0.25f;
            default: return 0.03f;
        }
    }

    /**
     * Chance to skip a durability loss, chosen so the tool lasts
     * {@code 1 + bonus} times as long.
     */
    public static float miningAssistDurabilitySkipChance(int powerTier) {
        float bonus = miningAssistDurabilityBonus(powerTier);
        // The skip chance is chosen so that the expected uses per durability point equal 1 +
        // bonus. For example, bonus 0.25 gives 1 − 1/1.25 = 0.2, 0.15 gives ≈0.130, and 0.03 gives
        // ≈0.029. A bonus of 0 or less gives 0 and avoids an inverted chance.
        return bonus <= 0.0f ? 0.0f : 1.0f - 1.0f / (1.0f + bonus);
    }

    // ------------------------------------------------------------------
    // Parachute
    // ------------------------------------------------------------------

    /** Horizontal speed while cruising. */
    public static double parachuteCruiseSpeed() { return 0.3d; }
    /** Sink rate while cruising. */
    public static double parachuteCruiseSink() { return 0.08d; }
    /** Horizontal speed while diving. */
    public static double parachuteDiveSpeed() { return 0.55d; }
    /** Sink rate while diving. */
    public static double parachuteDiveSink() { return 0.28d; }
    /** Horizontal speed while braking. */
    public static double parachuteBrakeSpeed() { return 0.14d; }
    /** Sink rate while braking. */
    public static double parachuteBrakeSink() { return 0.06d; }
    /** Minimum sink rate. */
    public static double parachuteMinSink() { return 0.05d; }
    /** Pitch (degrees) at which the parachute dives. */
    public static float parachuteDivePitch() { return 60.0f; }
    /** Pitch (degrees) at which the parachute brakes. */
    public static float parachuteBrakePitch() { return 45.0f; }
    /** Maximum turn rate in degrees per tick. */
    public static float parachuteTurnRateDegrees() { return 4.0f; }
    /** Extra sink applied while turning. */
    public static double parachuteTurnSinkPenalty() { return 0.04d; }
    /** How quickly horizontal speed approaches its target. */
    public static double parachuteSpeedResponse() { return 0.08d; }
    /** How quickly sink rate approaches its target. */
    public static double parachuteSinkResponse() { return 0.18d; }
    /** Maximum visual bank angle in degrees. */
    public static float parachuteMaxBankDegrees() { return 18.0f; }
    /** Cooldown (ticks) between parachute toggles. */
    public static int parachuteToggleCooldownTicks() { return 10; }
    /** Ticks between durability losses while the parachute is open. */
    public static int parachuteDurabilityIntervalTicks() { return 40; }

    // ------------------------------------------------------------------
    // Arrow Chain
    // ------------------------------------------------------------------

    /** Maximum range of the arrow chain in blocks. */
    public static double arrowChainMaxRange(int tier) {
        // Unlike the other helpers, the tier is not clamped here. Any value of 2 or more gets the
        // long range, and anything below 2 gets the short one.
        return tier >= 2 ? 32.0d : 16.0d;
    }

    /** Tether length; equal to the maximum range. */
    public static double arrowChainTetherLength(int tier) {
        // The tether is exactly as long as the range, so a hit at maximum range starts with no
        // slack.
        return arrowChainMaxRange(tier);
    }

    /** Reel-in speed, taken from the config. */
    public static double arrowChainRetractSpeed() {
        // This is read from config on every call instead of being fixed here, so changes to the
        // config take effect without editing this table.
        return AugmentConfig.arrowChainReelSpeed();
    }

    /** Speed at which slack is paid out. */
    public static double arrowChainSlackSpeed() { return 0.3d; }
    /** Distance at which the player counts as arrived. */
    public static double arrowChainArrivalThreshold() { return 0.35d; }
    /** Fraction of fall damage removed while tethered. */
    public static float arrowChainFallDamageReduction() { return 0.9f; }

    /** Cooldown (ticks) between arrow chain shots. */
    public static int arrowChainShotCooldownTicks(int tier) {
        // Level 2 and above fire every 3 s instead of every 8 s.
        return tier >= 2 ? 60 : 160;
    }
}
