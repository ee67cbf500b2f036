/*
 * Bridges the Personal Shield augment's equip, unequip and tick lifecycle hooks to
 * PersonalShieldHandler. Each hook runs only when the player has the augmentation capability and
 * is silently skipped otherwise; equip and tick look up the stored power tier by ID first.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Personal Shield: a recharging damage buffer absorbed before the wearer's
 * health. Equip, unequip and tick handling is delegated to
 * {@link PersonalShieldHandler} with the augment's power tier.
 */
public class PersonalShieldAugment extends BasePassiveAugment {

    /**
     * Key passed to PassiveAugmentHelper.getPowerTier, so the tier read here is whatever is stored
     * under this exact location.
     */
    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "personal_shield");

    public PersonalShieldAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onEquip(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent((IPlayerAugmentation data) -> {
            int level = PassiveAugmentHelper.getPowerTier(data, ID);
            PersonalShieldHandler.onEquip(player, data, level);
        });
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        // Unequip needs no tier, so none is looked up.
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent((IPlayerAugmentation data) ->
                PersonalShieldHandler.onUnequip(player, data));
    }

    @Override
    public void onPlayerTick(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent((IPlayerAugmentation data) -> {
            // The tier is re-read on every tick instead of cached, so a tier change reaches the
            // handler on the next tick.
            int level = PassiveAugmentHelper.getPowerTier(data, ID);
            PersonalShieldHandler.tick(player, data, level);
        });
    }
}
