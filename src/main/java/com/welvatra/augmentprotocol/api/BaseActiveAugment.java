/*
 * Supplies the activation flow for active augments, with identity read from an AugmentDefinition.
 * activate checks the cooldown, picks a power tier from stored charge or from the slot, asks the
 * subclass's canActivate, runs applyEffect, then consumes charge and starts the cooldown.
 * Subclasses supply only the condition, the effect and cooldownTicks.
 */
package com.welvatra.augmentprotocol.api;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.ChargeManager;
import com.welvatra.augmentprotocol.CooldownManager;
import com.welvatra.augmentprotocol.augment.ActiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.ActiveAugmentTierScaling;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public abstract class BaseActiveAugment implements ActiveAugment {
    private final AugmentDefinition definition;

    protected BaseActiveAugment(AugmentDefinition definition) {
        this.definition = definition;
    }

    @Override public ResourceLocation id() { return definition.id(); }
    @Override public AugmentType type() { return definition.type(); }
    @Override public AugmentCategory category() { return definition.category(); }
    @Override public int tier() { return definition.tier(); }

    @Override
    public ResourceLocation requiredCharge() {
        // An absent or non-string requiredCharge property yields null, meaning the augment needs
        // no charge and takes its tier from the slot.
        Object value = definition.properties().get("requiredCharge");
        if (value instanceof String s) return ResourceLocation.m_135820_(s);
        return null;
    }

    @Override public void onEquip(ServerPlayer player) {}
    @Override public void onUnequip(ServerPlayer player) {}

    @Override
    public ActivationResult activate(ServerPlayer player, IPlayerAugmentation data, int slot) {
        CooldownManager cooldownManager = ActiveAugmentServices.cooldownManager();
        ChargeManager chargeManager = ActiveAugmentServices.chargeManager();

        if (cooldownManager.isOnCooldown(player, data, id())) {
            return ActivationResult.ON_COOLDOWN;
        }

        int powerTier;
        ResourceLocation requiredCharge = requiredCharge();
        if (requiredCharge != null) {
            OptionalInt resolved = chargeManager.resolveAvailableTier(player, requiredCharge);
            if (resolved.isEmpty()) return ActivationResult.INSUFFICIENT_CHARGE;
            // The tier comes from the charge found and is clamped before use; that clamped value
            // is also the tier consumed later.
            powerTier = ActiveAugmentTierScaling.clampPowerTier(resolved.getAsInt());
        } else {
            powerTier = ActiveAugmentHelper.getPowerTier(data, slot);
        }

        // Failing here returns before any effect, charge use or cooldown, so a refused activation
        // costs nothing.
        if (!canActivate(player, data, slot, powerTier)) {
            return ActivationResult.CONDITIONS_NOT_MET;
        }

        applyEffect(player, data, slot, powerTier);

        // Charge is spent only after applyEffect returns; if applyEffect throws, no charge is
        // spent and no cooldown starts.
        if (requiredCharge != null) {
            chargeManager.consumeSpecificTier(player, requiredCharge, powerTier);
        }

        int cooldown = cooldownTicks(powerTier);
        // A zero or negative cooldown means no cooldown is started at all.
        if (cooldown > 0) {
            cooldownManager.startCooldown(player, data, id(), cooldown);
        }

        return ActivationResult.SUCCESS;
    }

    protected abstract boolean canActivate(ServerPlayer player, IPlayerAugmentation data, int slot, int powerTier);
    protected abstract void applyEffect(ServerPlayer player, IPlayerAugmentation data, int slot, int powerTier);

    protected AugmentDefinition definition() { return definition; }
}
