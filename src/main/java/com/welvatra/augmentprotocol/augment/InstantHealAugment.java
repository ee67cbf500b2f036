/*
 * An active augment that heals by a tier-scaled fraction of m_21233_ and, at higher tiers, calls
 * m_21195_ to remove mob effects. BaseActiveAugment drives it through canActivate, applyEffect and
 * cooldownTicks.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BaseActiveAugment;
import com.welvatra.augmentprotocol.buildprofile.SynergyDetector;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

public class InstantHealAugment extends BaseActiveAugment {

    public InstantHealAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public int cooldownTicks(int powerTier) {
        // The cooldown comes only from the tier scaling table; this class adds no extra delay.
        return ActiveAugmentTierScaling.instantHealCooldownTicks(powerTier);
    }

    @Override
    protected boolean canActivate(ServerPlayer player,
                                  IPlayerAugmentation capability,
                                  int slotIndex,
                                  int tier) {
        // Refuses activation when m_21223_ is not below m_21233_, so the cooldown is not spent on
        // a player who cannot gain anything.
        return player.m_21223_() < player.m_21233_();
    }

    @Override
    protected void applyEffect(ServerPlayer player,
                               IPlayerAugmentation capability,
                               int slotIndex,
                               int tier) {

        // For example, with m_21233_ at 20 and a tier percent of 0.25, m_5634_ receives 5.
        float healAmount = player.m_21233_() * ActiveAugmentTierScaling.instantHealPercent(tier);
        player.m_5634_(healAmount);

        // The tier checks add up: tier 3 removes both f_19614_ and f_19613_, tier 2 only the
        // first, and tier 1 neither.
        if (tier >= 2) {
            player.m_21195_(MobEffects.f_19614_);
        }
        if (tier >= 3) {
            player.m_21195_(MobEffects.f_19613_);
        }

        // Runs after the heal and effect removal, and only when the "trauma_response" synergy is
        // present in the capability.
        if (SynergyDetector.hasSynergy(capability, "trauma_response")) {
            TraumaResponseHandler.triggerBoost(player);
        }
    }
}
