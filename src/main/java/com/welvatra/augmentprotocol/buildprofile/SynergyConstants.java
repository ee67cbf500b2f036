/*
 * Fixed tuning numbers for synergy effects, named by synergy. Fields ending in TICKS are durations
 * in game ticks, the float fields are multipliers or fractions, and FORTUNE_FINDER_LEVEL is a
 * whole-number level.
 */
package com.welvatra.augmentprotocol.buildprofile;

/** Tunable numeric parameters for synergies. */
public final class SynergyConstants {
    public static final int THREAT_TRACKING_MARK_TTL_TICKS = 60;
    public static final int TRAUMA_RESPONSE_BOOST_TICKS = 200;
    public static final float TRAUMA_RESPONSE_REGEN_MULTIPLIER = 2.0f;
    public static final float BERSERKER_SHIELD_RECHARGE_FRACTION = 0.25f;
    public static final float RUNNER_DASH_COOLDOWN_MULTIPLIER = 0.85f;
    public static final int IRON_WILL_RESISTANCE_BONUS_TICKS = 40;
    public static final int FORTUNE_FINDER_LEVEL = 2;
    public static final float EXPEDITION_HARDENING_BONUS_FRACTION = 0.25f;

    private SynergyConstants() {
    }
}
