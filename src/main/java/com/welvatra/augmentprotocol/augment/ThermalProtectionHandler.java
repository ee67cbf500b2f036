/*
 * Reduces or cancels damage a server player takes from a fixed set of damage types while the
 * thermal protection augment is in an active slot. onLivingHurt filters by entity and damage type,
 * then reads the power tier. Tier 3 or higher cancels the event, and lower tiers scale the amount
 * by one minus the reduction. thermalProtectionReduction adds a flat synergy bonus to the
 * tier-scaled base.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.buildprofile.SynergyDetector;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ThermalProtectionHandler {

    public static final ResourceLocation ID = new ResourceLocation("fok_augment_protocol", "thermal_protection");

    private ThermalProtectionHandler() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Non-player and client-side entities pass through untouched.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only the listed hazard damage types are reduced
        if (!event.getSource().m_276093_(DamageTypes.f_268631_)
                && !event.getSource().m_276093_(DamageTypes.f_268468_)
                && !event.getSource().m_276093_(DamageTypes.f_268546_)
                && !event.getSource().m_276093_(DamageTypes.f_268434_)
                && !event.getSource().m_276093_(DamageTypes.f_268444_)
                && !event.getSource().m_276093_(DamageTypes.f_268585_)
                && !event.getSource().m_276093_(DamageTypes.f_268469_)) {
            return;
        }
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, ID).isEmpty()) {
                return;
            }
            int tier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
            // Cancelling drops the damage entirely, so tiers 3 and up never reach the reduction
            // formula.
            if (isFullHazardImmunity(tier)) {
                event.setCanceled(true);
                return;
            }
            float reduction = thermalProtectionReduction(augmentation, tier);
            // Example: a base reduction of 0.5 with the expedition_hardening synergy becomes 0.75,
            // so 8 damage becomes 8 × 0.25 = 2.
            event.setAmount(event.getAmount() * (1.0F - reduction));
        });
    }

    public static boolean isFullHazardImmunity(int tier) {
        return tier >= 3;
    }

    public static float thermalProtectionReduction(IPlayerAugmentation augmentation, int tier) {
        float reduction = PassiveAugmentTierScaling.thermalProtectionReduction(tier);
        if (SynergyDetector.hasSynergy(augmentation, "expedition_hardening")) {
            // The cap keeps 1 - reduction from going below zero. A base of 0.9 plus 0.25 clamps to
            // 1.0, and the damage becomes 0.
            reduction = Math.min(1.0F, reduction + 0.25F);
        }
        return reduction;
    }
}
