/*
 * Active augment whose activation is handed entirely to ArrowChainHandler.tryAdvance. Its cooldown
 * comes from PassiveAugmentTierScaling, and unequipping clears the handler's per-player state.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.api.BaseActiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.server.level.ServerPlayer;

public final class ArrowChainAugment extends BaseActiveAugment {
    public ArrowChainAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public int cooldownTicks(int powerTier) {
        // The cooldown comes from the passive tier table, not ActiveAugmentTierScaling.
        return PassiveAugmentTierScaling.arrowChainShotCooldownTicks(powerTier);
    }

    @Override
    public ActivationResult activate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex) {
        // slotIndex is ignored; the handler alone decides the ActivationResult.
        return ArrowChainHandler.tryAdvance(player, augmentation);
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        // Clearing here removes the player's state in ArrowChainHandler when the augment is
        // removed.
        ArrowChainHandler.clearForPlayer(player);
    }

    @Override
    protected boolean canActivate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, int powerTier) {
        return false;
    }

    @Override
    protected void applyEffect(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, int powerTier) {}
}
