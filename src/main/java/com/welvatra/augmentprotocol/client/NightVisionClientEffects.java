/*
 * Turns the night vision passive's active flag and equipped power tier from
 * ClientAugmentationState into two render factors. The brightness factor is 0 when inactive, 0.75
 * at clamped tier 1 and 1.0 otherwise. The fog factor is 1.0 when inactive and 0.25 at clamped
 * tier 3 or above with the player's eyes in water. Otherwise the fog factor comes from
 * PassiveAugmentTierScaling.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;

import net.minecraft.client.Minecraft;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;

public final class NightVisionClientEffects {

    private static final float UNDERWATER_FOG_SCALE = 0.25F;

    private NightVisionClientEffects() {}

    public static float getNightVisionScale() {
        if (!ClientAugmentationState.isPassiveEffectActive(PassiveAugmentHelper.NIGHT_VISION)) {
            return 0.0F;
        }
        int tier = ClientAugmentationState.getEquippedPowerTier(PassiveAugmentHelper.NIGHT_VISION);
        return PassiveAugmentTierScaling.clampPowerTier(tier) == 1 ? 0.75F : 1.0F;
    }

    public static float getFogScale() {
        if (!ClientAugmentationState.isPassiveEffectActive(PassiveAugmentHelper.NIGHT_VISION)) {
            return 1.0F;
        }
        int tier = ClientAugmentationState.getEquippedPowerTier(PassiveAugmentHelper.NIGHT_VISION);
        // Both conditions must hold. A tier 3 holder on land, or a tier 2 holder underwater, falls
        // through to the tier-based fog scale.
        if (PassiveAugmentTierScaling.clampPowerTier(tier) >= 3 && isPlayerEyeInWater()) {
            return UNDERWATER_FOG_SCALE;
        }
        // The raw tier is passed here, so any clamping is left to nightVisionFogScale.
        return PassiveAugmentTierScaling.nightVisionFogScale(tier);
    }

    private static boolean isPlayerEyeInWater() {
        Player player = Minecraft.m_91087_().f_91074_;
        return player != null && player.m_204029_(FluidTags.f_13131_);
    }
}
