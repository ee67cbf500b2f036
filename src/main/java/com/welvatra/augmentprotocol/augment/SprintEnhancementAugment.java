/*
 * Forwards every player tick to SprintMomentumHandler along with the augment's power tier, and
 * clears that handler's state for the player on unequip. ID is taken from the handler, so the tier
 * lookup and the handler share one key.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Passive augment that drives {@link SprintMomentumHandler} for the
 * {@code fok_augment_protocol:sprint_enhancement} augment.
 */
public class SprintEnhancementAugment extends BasePassiveAugment {
    public static final ResourceLocation ID = SprintMomentumHandler.ID;

    public SprintEnhancementAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onPlayerTick(ServerPlayer player) {
        // Unlike the safety scanner, this makes no tick-interval or active-slot check; the tier is
        // passed straight to the handler on every call.
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            int tier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
            SprintMomentumHandler.tick(player, augmentation, tier);
        });
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        SprintMomentumHandler.clear(player);
    }
}
