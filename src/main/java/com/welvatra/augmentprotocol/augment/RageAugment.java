/*
 * Starts a timed rage state for the player when the augment is activated. The activation is
 * refused if the augment is on cooldown, if the player is already raging, or if the required
 * charge is absent. Otherwise it starts the rage through RageEffectHandler at the slot's power
 * tier, consumes the charge and starts a cooldown scaled by the same tier.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.ChargeManager;
import com.welvatra.augmentprotocol.CooldownManager;
import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.api.BaseActiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.server.level.ServerPlayer;

/**
 * Augment Rage — timed berserker state whose effects are handled by {@link RageEffectHandler}.
 *
 * <p>While raging, outgoing damage is multiplied and movement speed may be boosted.
 * When the tier enables immunities, knockback and certain damage types are cancelled
 * and other incoming damage is reduced.
 */
public class RageAugment extends BaseActiveAugment {

    public RageAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public int cooldownTicks(int slotPowerTier) {
        return ActiveAugmentTierScaling.rageCooldownTicks(slotPowerTier);
    }

    @Override
    public ActivationResult activate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex) {
        CooldownManager cooldownManager = ActiveAugmentServices.cooldownManager();
        ChargeManager chargeManager = ActiveAugmentServices.chargeManager();

        // The order of the checks decides which result is reported. A player who is on cooldown
        // and also raging gets ON_COOLDOWN.
        if (cooldownManager.isOnCooldown(player, augmentation, id())) return ActivationResult.ON_COOLDOWN;
        if (RageEffectHandler.isRaging(player)) return ActivationResult.CONDITIONS_NOT_MET; // already raging

        // A null required charge is reported as INSUFFICIENT_CHARGE, just like a missing charge.
        if (requiredCharge() == null || !chargeManager.hasCharge(player, requiredCharge())) {
            return ActivationResult.INSUFFICIENT_CHARGE;
        }

        // The tier comes from the activating slot and sets both the rage's duration and effects
        // and the cooldown length.
        int slotPowerTier = ActiveAugmentHelper.getPowerTier(augmentation, slotIndex);
        RageEffectHandler.startRage(player, slotPowerTier);
        chargeManager.consumeCharge(player, requiredCharge());

        int cd = cooldownTicks(slotPowerTier);
        // A cooldown of zero or less starts no cooldown, so the only gate left is the
        // already-raging check.
        if (cd > 0) cooldownManager.startCooldown(player, augmentation, id(), cd);
        return ActivationResult.SUCCESS;
    }

    /**
     * All activation logic lives in the overridden activate, so this hook returns false and the
     * applyEffect hook does nothing.
     */
    @Override protected boolean canActivate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, int powerTier) { return false; }
    @Override protected void applyEffect(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, int powerTier) {}
}
