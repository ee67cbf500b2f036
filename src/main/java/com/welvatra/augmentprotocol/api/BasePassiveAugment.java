/*
 * Concrete passive augment that reports its identity from an AugmentDefinition and does nothing on
 * equip, unequip or tick. It can be built directly, or subclassed to override only the hooks that
 * need behaviour.
 */
package com.welvatra.augmentprotocol.api;

import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class BasePassiveAugment implements ArmorAugment, TickingPassiveAugment {
    private final AugmentDefinition definition;

    public BasePassiveAugment(AugmentDefinition definition) {
        this.definition = definition;
    }

    @Override public ResourceLocation id() { return definition.id(); }
    @Override public AugmentType type() { return definition.type(); }
    @Override public AugmentCategory category() { return definition.category(); }
    @Override public int tier() { return definition.tier(); }

    @Override public void onEquip(ServerPlayer player) {}
    @Override public void onUnequip(ServerPlayer player) {}
    @Override public void onPlayerTick(ServerPlayer player) {}
}
