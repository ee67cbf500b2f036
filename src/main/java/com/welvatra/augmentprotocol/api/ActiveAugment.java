/*
 * Contract for augments the player triggers: activate runs on the server for one slot, and the
 * cooldown length scales with power tier.
 */
package com.welvatra.augmentprotocol.api;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public interface ActiveAugment extends ArmorAugment {
    ResourceLocation requiredCharge();

    int cooldownTicks(int powerTier);

    ActivationResult activate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex);
}
