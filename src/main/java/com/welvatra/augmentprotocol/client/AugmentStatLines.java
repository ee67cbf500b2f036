/*
 * Turns an augment id and tier into a list of display strings by switching on a string key taken
 * from the id. Each case reads its numbers from the passive or active tier-scaling classes, or
 * from the bounty tracker's range. Small private formatters keep the text consistent: percent
 * turns a signed fraction into a rounded, signed percentage, seconds turns a tick count into
 * seconds, roman names levels, and withTier3 appends an extra line only from tier 3 upward.
 * Several cases choose between text variants by comparing the tier to 2 or 3, so tiers outside 1
 * to 3 still reach one of those same branches.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.ActiveAugmentTierScaling;
import com.welvatra.augmentprotocol.augment.BountyTrackerAugment;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Human-readable stat lines for an augment at a given tier, built from the tier scaling
 * values. Unknown augments yield an empty list.
 */
public final class AugmentStatLines {
    private AugmentStatLines() {
    }

    /**
     * Each case builds its own list. List.of results reject changes, and withTier3 may return
     * either its base list unchanged or a fresh ArrayList, so callers should treat the result as
     * read-only.
     */
    public static List<String> linesFor(ResourceLocation augmentId, int tier) {
        return switch (augmentId.m_135815_()) {
            // The reduction is negated before percent so that it reads as a drop: a reduction of
            // 0.25 prints "Fall damage -25%".
            case "impact_dampener" -> withTier3(tier, List.of(percent("Fall damage", -PassiveAugmentTierScaling.fallDamageReduction(tier))), "Hero landing shockwave on high falls");
            case "double_jump" -> withTier3(tier, List.of("Jump impulse " + PassiveAugmentTierScaling.doubleJumpImpulse(tier)), percent("Fall damage", -PassiveAugmentTierScaling.doubleJumpFallDamageReduction(tier)));
            // Speeds are multiplied by 20.0 and rounded, which converts per-tick amounts to blocks
            // per second at 20 ticks per second; a per-tick speed of 0.6 shows as 12 blocks/s.
            case "jetpack" -> List.of(
                    "Energy tank " + PassiveAugmentTierScaling.jetpackEnergyTank(tier),
                    "Regen 1 per " + PassiveAugmentTierScaling.jetpackRegenIntervalTicks(tier) + " ticks",
                    "Climb speed " + Math.round(PassiveAugmentTierScaling.jetpackMaxClimbSpeed(tier) * 20.0) + " blocks/s",
                    "Flight cruise " + Math.round(PassiveAugmentTierScaling.jetpackGlideCruiseSpeed(tier) * 20.0) + " blocks/s",
                    PassiveAugmentTierScaling.jetpackCanHoldAltitude(tier) ? "Hover: brake + altitude hold" : "Hover: brake only (hold unlocks at II)",
                    jetpackFlightLine(tier));
            // Fixed text that ignores the tier.
            case "hunter_pack" -> List.of(
                    "Elite: passive slot only, Netherite qualification",
                    "Acts as Hunter III + Jetpack III",
                    "+ Terrain Assist II + Bounty Tracker II",
                    "Replaces those four; cannot sit beside them");
            // The health and wind-up lines are always present; each switches between its unlocked
            // text and an unlock hint at tier 2 and tier 3 respectively.
            case "bounty_tracker" -> List.of(
                    "Tracks bounty marks within " + BountyTrackerAugment.range(tier) + " blocks",
                    tier >= 2 ? "Shows target health" : "Health readout unlocks at II",
                    tier >= 3 ? "Warns of shield pop / blink wind-ups" : "Wind-up warnings unlock at III",
                    "Works from the Data slot");
            case "terrain_assist" -> withTier3(tier, List.of("Step height +" + PassiveAugmentTierScaling.terrainAssistStepHeight(tier) + " blocks"), percent("Run speed", PassiveAugmentTierScaling.terrainAssistRunSpeedBonus(tier)));
            case "tactical_hud" -> List.of("Info level " + PassiveAugmentTierScaling.tacticalHudInfoLevel(tier) + " / 3");
            case "item_magnet" -> List.of("Pull radius " + (int) PassiveAugmentTierScaling.itemMagnetRadius(tier) + " blocks");
            case "xp_magnet" -> List.of("Pull radius " + (int) PassiveAugmentTierScaling.xpMagnetRadius(tier) + " blocks");
            // From tier 3 the restore-rate line is replaced rather than added to, so the list
            // stays one line long.
            case "oxygen_recycler" -> List.of(tier >= 3 ? "Unlimited air underwater" : percent("Air restore rate", PassiveAugmentTierScaling.oxygenRestoreRate(tier)));
            // Always three lines: the hazard line, the hydration line, and the tier-dependent line
            // from thermalLsoLine.
            case "thermal_protection" -> List.of(tier >= 3 ? "Hazard damage -100% (full immunity)" : percent("Hazard damage", -PassiveAugmentTierScaling.thermalProtectionReduction(tier)), percent("Hydration decay", -PassiveAugmentTierScaling.hydrationDecayMitigation(tier)), thermalLsoLine(tier));
            case "life_support" -> List.of(percent("Hydration decay", -PassiveAugmentTierScaling.hydrationDecayMitigation(tier)), tier >= 3 ? "Suppresses infection symptoms (you still turn)" : "No effect on infection symptoms");
            // The cast binds before the division, so the health value is truncated and then halved
            // with integer division: 6.0 gives 3 hearts and 5.0 gives 2.
            case "advanced_regen" -> List.of("Max HP +" + (int) PassiveAugmentTierScaling.advancedRegenBonusHealth(tier) / 2 + " hearts");
            case "regeneration_system" -> List.of("Heal 1 HP / " + seconds(PassiveAugmentTierScaling.regenerationHealIntervalTicks(tier)), "After " + seconds(PassiveAugmentTierScaling.regenerationIdleDelayTicks(tier)) + " out of combat");
            case "personal_shield" -> List.of("Shield " + (int) PassiveAugmentTierScaling.personalShieldCap(tier) + " absorption", "Recharge delay " + seconds(PassiveAugmentTierScaling.personalShieldRechargeDelayTicks(tier)));
            // The threshold fraction is scaled to a percent, so 0.3 gives 30% HP. Below tier 3 the
            // amplifier is shown plus one, because Minecraft effect amplifiers start at zero;
            // amplifier 0 prints "Resistance 1".
            case "last_stand" -> List.of("Triggers below " + Math.round(PassiveAugmentTierScaling.lastStandHealthThreshold(tier) * 100.0f) + "% HP", tier >= 3 ? "Cancels the lethal hit" : "Resistance " + (PassiveAugmentTierScaling.lastStandResistanceAmplifier(tier) + 1));
            case "knockback_stabilizer" -> List.of(percent("Knockback", -PassiveAugmentTierScaling.knockbackReduction(tier)));
            case "hostile_radar" -> withTier3(tier, List.of("Radar range " + PassiveAugmentTierScaling.radarRange(tier) + " blocks", "Detail level " + PassiveAugmentTierScaling.radarDataLevel(tier) + " / 3"), "Sneak crit 50% chance (2x damage)");
            case "hunter" -> withTier3(tier, List.of("Radar range " + PassiveAugmentTierScaling.radarRange(tier) + " blocks", "Tracker range " + PassiveAugmentTierScaling.hunterTrackerRange() + " blocks", "Track " + PassiveAugmentTierScaling.hunterTrackSlots(tier) + " mob types"), "Detail level " + PassiveAugmentTierScaling.radarDataLevel(tier) + " / 3");
            case "night_vision" -> List.of("Gamma boost " + Math.round(PassiveAugmentTierScaling.nightVisionGamma(tier) * 100.0) + "%", tier >= 3 ? "Fog reduced 65%" : "");
            case "thermal_vision" -> withTier3(tier, List.of("Detection range " + PassiveAugmentTierScaling.thermalVisionRange(tier) + " blocks"), "Players also highlighted");
            case "ore_scanner" -> withTier3(tier, oreScannerBaseLines(tier), "Rare-ore ping radius " + PassiveAugmentTierScaling.oreScannerHighlightRadius(tier));
            // These products are concatenated as doubles without rounding, so a per-tick cruise
            // speed of 0.5 prints as 10.0.
            case "parachute" -> List.of("Glide " + (PassiveAugmentTierScaling.parachuteCruiseSpeed() * 20.0) + " blocks/s forward, " + (PassiveAugmentTierScaling.parachuteCruiseSink() * 20.0) + " blocks/s down", "Look to steer, down to dive, up to brake", "Always descends, opens any time you are falling");
            case "arrow_chain" -> List.of("Anchor range " + (int) PassiveAugmentTierScaling.arrowChainMaxRange(tier) + " blocks", "Rope pays out to " + (int) PassiveAugmentTierScaling.arrowChainTetherLength(tier) + " blocks", "Shot cooldown " + seconds(PassiveAugmentTierScaling.arrowChainShotCooldownTicks(tier)), "Jump reels in " + PassiveAugmentTierScaling.arrowChainRetractSpeed() + " blocks/tick", "Sneak lowers " + PassiveAugmentTierScaling.arrowChainSlackSpeed() + " blocks/tick", percent("Fall damage while reeling", -PassiveAugmentTierScaling.arrowChainFallDamageReduction()));
            case "safety_scanner" -> List.of("Hazard scan radius " + PassiveAugmentTierScaling.safetyScannerHeatRadius(tier) + " blocks", "Behavior level " + PassiveAugmentTierScaling.safetyScannerLevel(tier) + " / 3");
            case "advanced_miner" -> withTier3(tier, List.of(percent("Mining speed", PassiveAugmentTierScaling.miningAssistSpeedBonus(tier)), percent("Tool life", PassiveAugmentTierScaling.miningAssistDurabilityBonus(tier))), "Vein mine up to " + PassiveAugmentTierScaling.miningAssistVeinLimit(tier) + " blocks");
            // %.1f formats with the default locale, so the decimal separator may be a comma.
            case "sprint_enhancement" -> List.of("Momentum cap 25 (" + Math.round(PassiveAugmentTierScaling.sprintMomentumBlocksPerSecond(PassiveAugmentTierScaling.SPRINT_MOMENTUM_MAX_LEVEL)) + " blocks/s)", "Time to cap " + seconds(PassiveAugmentTierScaling.sprintMomentumTicksToCap(tier)), "Crash hurts from level " + (int) PassiveAugmentTierScaling.sprintMomentumDamageStartLevel() + ", lethal at " + (int) PassiveAugmentTierScaling.sprintMomentumLethalLevel(), "Hunger %.1f/s while moving".formatted(PassiveAugmentTierScaling.sprintMomentumHungerPerSecond(tier)));
            case "instant_heal" -> List.of("Heal " + Math.round(ActiveAugmentTierScaling.instantHealPercent(tier) * 100.0f) + "% max HP", "Cooldown " + seconds(ActiveAugmentTierScaling.instantHealCooldownTicks(tier)));
            // From tier 3 the channel time is replaced by the instant text; the cooldown text is
            // fixed for every tier.
            case "recall" -> List.of(tier >= 3 ? "Instant channel" : "Channel " + seconds(ActiveAugmentTierScaling.recallChannelTicks(tier)), "Cooldown 30:00");
            case "rage" -> withTier3(tier, List.of("Damage x" + ActiveAugmentTierScaling.rageOutgoingDamageMultiplier(tier), "Duration " + seconds(ActiveAugmentTierScaling.rageDurationTicks(tier)), "Cooldown " + seconds(ActiveAugmentTierScaling.rageCooldownTicks(tier))), percent("Incoming damage", -ActiveAugmentTierScaling.rageIncomingDamageReduction(tier)));
            case "dash" -> withTier3(tier, List.of("Impulse " + ActiveAugmentTierScaling.dashImpulse(tier), "Cooldown " + seconds(ActiveAugmentTierScaling.dashCooldownTicks(tier))), "Melee +10% for 3s after dash");
            case "plasma_blade" -> plasmaBladeLines(tier);
            case "plasma_shot" -> List.of("Bow acts as Power " + roman(ActiveAugmentTierScaling.plasmaShotPowerLevel(tier)) + ", Punch " + roman(ActiveAugmentTierScaling.plasmaShotPunchLevel(tier)), "Flame, Infinity, Unbreaking " + roman(ActiveAugmentTierScaling.plasmaShotUnbreakingLevel(tier)), percent("Headshot damage", ActiveAugmentTierScaling.plasmaShotHeadshotBonus(tier)), "Quiver " + ActiveAugmentTierScaling.plasmaShotQuiverSize(tier) + " shots", "Recharge " + seconds(ActiveAugmentTierScaling.plasmaShotRechargeTicks(tier)));
            case "plasma_crossbow" -> List.of("Crossbow fires with no reload, 1 arrow per shot", percent("Bolt damage", ActiveAugmentTierScaling.plasmaCrossbowDamageBonus(tier)), "Flame, bolts dissolve on impact", percent("Headshot damage", ActiveAugmentTierScaling.plasmaCrossbowHeadshotBonus(tier)), "Energy cells " + ActiveAugmentTierScaling.plasmaCrossbowCellCount(tier) + " shots", "Recharge " + seconds(ActiveAugmentTierScaling.plasmaCrossbowRechargeTicks(tier)));
            // Unrecognised keys fall through to an empty list rather than an error.
            default -> List.of();
        };
    }

    /** The filter line is only listed when the tier has at least one filter slot. */
    private static List<String> oreScannerBaseLines(int tier) {
        // Both variants start with the same radius line. Only a positive slot count adds the
        // filter line, so zero or negative slots yield a single line.
        int slots = PassiveAugmentTierScaling.oreScannerFilterSlots(tier);
        return slots > 0
                ? List.of("Scan radius " + PassiveAugmentTierScaling.oreScannerRadius(tier)
                        + " blocks", "Filter up to " + slots + " ore types")
                : List.of("Scan radius " + PassiveAugmentTierScaling.oreScannerRadius(tier) + " blocks");
    }

    private static String jetpackFlightLine(int tier) {
        // The boost check comes first, so a tier that can boost never shows a climb-angle line,
        // even if it also has a climb limit.
        if (PassiveAugmentTierScaling.jetpackCanBoost(tier)) {
            return "Flight: full climb + boost "
                    + Math.round(PassiveAugmentTierScaling.jetpackGlideBoostSpeed(tier) * 20.0) + " blocks/s";
        }
        // The limit is rounded to whole degrees before the test, so a limit of 0.4 counts as no
        // climb.
        int degrees = Math.round(PassiveAugmentTierScaling.jetpackFlightClimbLimitDegrees(tier));
        return degrees <= 0
                ? "Flight: glide assist, no climb (climb unlocks at II)"
                : "Flight: climbs up to " + degrees + " degrees (boost unlocks at III)";
    }

    private static List<String> withTier3(int tier, List<String> base, String tier3Line) {
        // Returns base itself here, so a tier below 3 or an empty tier-3 line yields exactly the
        // caller's list.
        if (tier < 3 || tier3Line.isEmpty()) {
            return base;
        }
        // Copies first because base usually comes from List.of, which rejects add. At tier 3, a
        // base of [a, b] returns [a, b, tier3Line].
        List<String> lines = new ArrayList<>(base);
        lines.add(tier3Line);
        return lines;
    }

    /**
     * Tier 3 and above, exactly tier 2, and everything else (including tier 1, zero and negative
     * tiers) map to three distinct lines.
     */
    private static String thermalLsoLine(int tier) {
        if (tier >= 3) {
            return "LSO heat/cold immunity (global)";
        }
        if (tier == 2) {
            return "LSO heat/cold immunity (4/4 diamond+ armor)";
        }
        return "LSO heat/cold resistance";
    }

    private static List<String> plasmaBladeLines(int tier) {
        // Wrapped in an ArrayList so that the optional Fire Aspect line and then the closing
        // key-hint line can be appended in that order.
        List<String> lines = new ArrayList<>(List.of(
                "Sword acts as Sharpness " + roman(ActiveAugmentTierScaling.plasmaBladeSharpnessLevel(tier))
                        + ", Sweeping Edge " + roman(ActiveAugmentTierScaling.plasmaBladeSweepingLevel(tier)),
                "Looting " + roman(ActiveAugmentTierScaling.plasmaBladeLootingLevel(tier))
                        + ", Unbreaking " + roman(ActiveAugmentTierScaling.plasmaBladeUnbreakingLevel(tier)) + ", Mending"));
        // Only a positive Fire Aspect level adds this line, and the knockback level rides along on
        // it, so knockback is never listed without Fire Aspect.
        if (ActiveAugmentTierScaling.plasmaBladeFireAspectLevel(tier) > 0) {
            lines.add("Fire Aspect " + roman(ActiveAugmentTierScaling.plasmaBladeFireAspectLevel(tier))
                    + ", Knockback " + roman(ActiveAugmentTierScaling.plasmaBladeKnockbackLevel(tier)));
        }
        lines.add("Active key switches the edge off / on");
        return lines;
    }

    private static String roman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            // Levels outside 1 to 5 fall back to plain digits: 0 gives "0" and 6 gives "6".
            default -> String.valueOf(level);
        };
    }

    private static String percent(String label, double fraction) {
        // Math.round rounds ties toward positive infinity: 0.125 gives 13, while -0.125 gives -12.
        long whole = Math.round(fraction * 100.0);
        // A plus sign is added for zero and above, so 0.0 prints +0%, and -0.001 also prints +0%
        // because it rounds to 0.
        return label + " " + (whole >= 0 ? "+" : "") + whole + "%";
    }

    private static String seconds(int ticks) {
        double seconds = ticks / 20.0;
        // Whole results drop the decimal: 40 ticks gives "2s" and 30 ticks gives "1.5s". Other
        // values print to one decimal place in the default locale.
        return seconds == Math.floor(seconds) ? (int) seconds + "s" : "%.1fs".formatted(seconds);
    }
}
