/*
 * Passive Life Support augment driven by per-tick callbacks. Every VitalsCollector.INTERVAL_TICKS
 * ticks, while the augment sits in an active slot, it passes the clamped power tier to
 * VitalsCollector. On each tick that the player is in the fluid tag and m_20146_() is below
 * m_6062_(), it adds a tier-based rate to a per-player credit and restores one air point per whole
 * unit of credit. Unequipping drops both the credit and the player's VitalsCollector state.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;

public class LifeSupportAugment extends BasePassiveAugment {

    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "life_support");

    /**
     * Static, so one map serves every player, keyed by UUID; it holds the fractional restore
     * carried from tick to tick.
     */
    private static final Map<UUID, Float> RESTORE_CREDIT = new ConcurrentHashMap<>();

    public LifeSupportAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        RESTORE_CREDIT.remove(player.m_20148_());
        VitalsCollector.clear(player);
    }

    /**
     * Vitals context every second; restores air while the eyes are in water.
     */
    @Override
    public void onPlayerTick(ServerPlayer player) {
        if (player.f_19797_ % VitalsCollector.INTERVAL_TICKS == 0) {
            player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(aug -> {
                if (PassiveAugmentHelper.findActiveSlot(aug, ID).isEmpty()) return;
                int tier = PassiveAugmentTierScaling.clampPowerTier(
                        PassiveAugmentHelper.getPowerTier(aug, ID));
                VitalsCollector.tick(player, tier);
            });
        }

        if (!player.m_204029_(FluidTags.f_13131_) || player.m_20146_() >= player.m_6062_()) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(aug -> {
            int tier = PassiveAugmentHelper.getPowerTier(aug, ID);
            float rate = PassiveAugmentTierScaling.oxygenRestoreRate(tier);
            UUID uuid = player.m_20148_();
            // Fractional rates accumulate until a whole air point can be restored
            float credit = RESTORE_CREDIT.getOrDefault(uuid, 0f) + rate;
            // With rate 0.3 the credit runs 0.3, 0.6, 0.9, then 1.2, which restores one point and
            // keeps 0.2. The loop also stops once air reaches m_6062_(), and the unspent credit is
            // stored.
            while (credit >= 1f && player.m_20146_() < player.m_6062_()) {
                player.m_20301_(Math.min(player.m_6062_(), player.m_20146_() + 1));
                credit -= 1f;
            }
            RESTORE_CREDIT.put(uuid, credit);
        });
    }
}
