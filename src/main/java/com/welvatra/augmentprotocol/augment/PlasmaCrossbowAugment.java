package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.api.BaseActiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.server.level.ServerPlayer;

/**
 * Plasma crossbow. The installed augment lets a plain crossbow fire plasma
 * bolts from quiver ammo, spending energy cells that recharge automatically;
 * activating the augment starts a manual recharge.
 */
public final class PlasmaCrossbowAugment extends BaseActiveAugment {

    public PlasmaCrossbowAugment(AugmentDefinition definition) {
        super(definition);
    }

    /**
     * Zero so the base augment applies no activation cooldown of its own.
     */
    @Override
    public int cooldownTicks(int powerTier) {
        return 0; // shot pacing comes from the energy cells and the item cooldown
    }

    @Override
    public ActivationResult activate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex) {
        // Activation never fires; it only asks for a manual recharge of the crossbow cells.
        return PlasmaCrossbowHandler.tryManualRecharge(player, augmentation);
    }

    @Override
    protected boolean canActivate(ServerPlayer player, IPlayerAugmentation augmentation,
                                  int slotIndex, int powerTier) {
        // Always false, so the base activation path never reaches applyEffect.
        return false; // firing is handled by PlasmaCrossbowHandler via right-click
    }

    @Override
    protected void applyEffect(ServerPlayer player, IPlayerAugmentation augmentation,
                               int slotIndex, int powerTier) {
        // no-op
    }
}
