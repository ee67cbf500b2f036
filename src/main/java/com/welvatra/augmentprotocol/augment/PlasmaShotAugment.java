package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.api.BaseActiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.server.level.ServerPlayer;

/**
 * Plasma shot. Firing is handled by PlasmaShotHandler; activating the augment
 * starts a manual recharge of its energy cells.
 */
public final class PlasmaShotAugment extends BaseActiveAugment {

    public PlasmaShotAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public int cooldownTicks(int powerTier) {
        // Zero so the base augment adds no cooldown on top of the cells.
        return 0; // no timer: firing rate is gated by recharging energy cells
    }

    @Override
    public ActivationResult activate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex) {
        // Activation only asks for a manual recharge; shots come from the bow handler.
        return PlasmaShotHandler.tryManualRecharge(player, augmentation);
    }

    @Override
    protected boolean canActivate(ServerPlayer player, IPlayerAugmentation augmentation,
                                  int slotIndex, int powerTier) {
        // Always false, so the base activation never reaches applyEffect.
        return false; // handled by the event handlers
    }

    @Override
    protected void applyEffect(ServerPlayer player, IPlayerAugmentation augmentation,
                               int slotIndex, int powerTier) {
        // no-op
    }
}
