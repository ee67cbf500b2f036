package com.welvatra.augmentprotocol.augment;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/// Encapsulates ultimate-specific recharge configuration.
/// Add new ultimates here when they are integrated.
public final class UltimateRechargeDefinitions {

    // --- Recharge times ---
    // @formatter:off
    private static final Map<ResourceLocation, Integer> BASE_RECHARGE_TICKS = Map.of(
            UltimateAugmentHelper.SELF_DESTRUCT, 6000
    );
    // @formatter:on

    // --- Language keys ---
    // @formatter:off
    private static final Map<ResourceLocation, String> LANG_PREFIXES = Map.of(
            UltimateAugmentHelper.SELF_DESTRUCT, "self_destruct"
    );
    // @formatter:on

    private UltimateRechargeDefinitions() {
    }

    /// Returns the base recharge time in ticks for the given ultimate, or 0 if it has no recharge mechanics.
    public static int baseRechargeTicks(ResourceLocation ultimateId) {
        // Unlisted ultimates get 0, which the resolver treats as no recharge.
        return BASE_RECHARGE_TICKS.getOrDefault(ultimateId, 0);
    }

    /// Returns the language key prefix for display messages related to the given ultimate.
    public static String langPrefix(ResourceLocation ultimateId) {
        // Unlisted ultimates fall back to the shared "ultimate" prefix.
        return LANG_PREFIXES.getOrDefault(ultimateId, "ultimate");
    }
}
