/*
 * Scales down the knockback taken by server players who have Knockback Stabilizer in an active
 * slot, by a fraction set by the augment's power tier. Other entities, and players without the
 * augment, keep their full knockback.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.ModCapabilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Knockback reduction while Knockback Stabilizer is equipped.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KnockbackStabilizerHandler {

    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "knockback_stabilizer");

    private KnockbackStabilizerHandler() {}

    @SubscribeEvent
    public static void onLivingKnockBack(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(aug -> {
            if (PassiveAugmentHelper.findActiveSlot(aug, ID).isEmpty()) return;
            int tier = PassiveAugmentHelper.getPowerTier(aug, ID);
            float pct = PassiveAugmentTierScaling.knockbackReduction(tier);
            // The reduction multiplies the strength rather than subtracting from it: a tier
            // reduction of 0.25 turns strength 0.4 into 0.3.
            event.setStrength(event.getStrength() * (1f - pct));
        });
    }
}
