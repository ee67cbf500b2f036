/*
 * Common contract for every augment: identity from id, type, category and tier, plus equip and
 * unequip hooks for a server player.
 */
package com.welvatra.augmentprotocol.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public interface ArmorAugment {
    ResourceLocation id();
    AugmentType type();
    AugmentCategory category();
    int tier();

    void onEquip(ServerPlayer player);
    void onUnequip(ServerPlayer player);
}
