/*
 * Defines an active augment that, on activation, hands control to PlasmaBladeHandler.toggle and
 * returns its result, with no cooldown between uses.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BaseActiveAugment;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

public final class PlasmaBladeAugment extends BaseActiveAugment {

    public PlasmaBladeAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public int cooldownTicks(int powerTier) {
        // Zero cooldown at every tier, so the blade can be switched on or off again right away.
        return 0;
    }

    // Activation toggles the blade; the base canActivate / applyEffect hooks
    // below are not used.
    @Override
    public com.welvatra.augmentprotocol.api.ActivationResult activate(
            net.minecraft.server.level.ServerPlayer player,
            com.welvatra.augmentprotocol.capability.IPlayerAugmentation augmentation,
            int slotIndex) {
        // The toggle result is returned unchanged, so success or failure comes entirely from
        // PlasmaBladeHandler.
        return PlasmaBladeHandler.toggle(player, augmentation);
    }

    @Override
    protected boolean canActivate(
            net.minecraft.server.level.ServerPlayer player,
            com.welvatra.augmentprotocol.capability.IPlayerAugmentation augmentation,
            int slotIndex,
            int powerTier) {
        return false;
    }

    @Override
    protected void applyEffect(
            net.minecraft.server.level.ServerPlayer player,
            com.welvatra.augmentprotocol.capability.IPlayerAugmentation augmentation,
            int slotIndex,
            int powerTier) {}
}
