/*
 * Turns an ultimate's base recharge time into the ticks to use, scaled by recharge and synergy
 * multipliers. Also exposes the XP acceleration multiplier.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import net.minecraft.resources.ResourceLocation;

public final class UltimateCooldownResolver {

    private UltimateCooldownResolver() {
    }

    public static int resolveRechargeTicks(IPlayerAugmentation augmentation, ResourceLocation ultimateId) {
        int baseTicks = UltimateRechargeDefinitions.baseRechargeTicks(ultimateId);
        // An ultimate without a positive base has no recharge and yields 0.
        if (baseTicks <= 0) {
            return 0;
        }

        float multiplier = computeRechargeMultiplier(augmentation)
                * computeSynergyMultiplier(augmentation);

        // Both multipliers return 1.0F, so SELF_DESTRUCT's 6000 ticks resolves to 6000. Any
        // positive base rounds to at least 1 tick.
        return Math.max(1, Math.round(baseTicks * multiplier));
    }

    private static float computeRechargeMultiplier(IPlayerAugmentation augmentation) {
        return 1.0F;
    }

    private static float computeSynergyMultiplier(IPlayerAugmentation augmentation) {
        return 1.0F;
    }

    public static float xpAccelerationMultiplier(IPlayerAugmentation augmentation) {
        return 1.0F;
    }
}
