/*
 * Reads and changes the power tier stored for an occupied passive or active augment slot. Setters
 * reject out-of-range or empty slots with false, clamp the tier through the matching tier-scaling
 * class, store it on the capability and only then call the injected syncNotifier, so the player
 * receives the new value. Getters clamp what is stored and return 1 for a bad index.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.augment.ActiveAugmentTierScaling;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public class AugmentUpgradeManager {
    /**
     * Called with the player after every successful tier change.
     */
    private final Consumer<ServerPlayer> syncNotifier;

    public AugmentUpgradeManager(Consumer<ServerPlayer> syncNotifier) {
        this.syncNotifier = syncNotifier;
    }

    public boolean setPassivePowerTier(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            int slotIndex,
            int powerTier) {
        if (slotIndex < 0 || slotIndex >= PassiveAugmentInventory.MAX_SLOTS) {
            return false;
        }

        // Only a slot holding an augment id can carry a tier.
        if (augmentation.getPassiveSlots().get(slotIndex) == null) {
            return false;
        }

        augmentation.setPassivePowerTier(slotIndex, PassiveAugmentTierScaling.clampPowerTier(powerTier));
        syncNotifier.accept(player);
        return true;
    }

    public int getPassivePowerTier(IPlayerAugmentation augmentation, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= PassiveAugmentInventory.MAX_SLOTS) {
            // An invalid index reads as the base tier 1 instead of failing.
            return 1;
        }
        return PassiveAugmentTierScaling.clampPowerTier(augmentation.getPassivePowerTier(slotIndex));
    }

    public boolean setActivePowerTier(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            int slotIndex,
            int powerTier) {
        if (slotIndex < 0 || slotIndex >= ActiveAugmentInventory.MAX_SLOTS) {
            return false;
        }

        if (augmentation.getActiveSlots().get(slotIndex) == null) {
            return false;
        }

        augmentation.setActivePowerTier(slotIndex, ActiveAugmentTierScaling.clampPowerTier(powerTier));
        syncNotifier.accept(player);
        return true;
    }

    /**
     * Same bounds and fallback as the passive getter, using ActiveAugmentInventory.MAX_SLOTS.
     */
    public int getActivePowerTier(IPlayerAugmentation augmentation, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= ActiveAugmentInventory.MAX_SLOTS) {
            return 1;
        }
        return ActiveAugmentTierScaling.clampPowerTier(augmentation.getActivePowerTier(slotIndex));
    }
}
