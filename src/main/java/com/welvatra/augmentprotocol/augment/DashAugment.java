/*
 * Active dash augment whose activate does its own work instead of calling canActivate or
 * applyEffect. It checks the shared cooldown, applies the dash at the slot's power tier, and then
 * starts a cooldown whose length can be shortened by a synergy.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.CooldownManager;
import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.api.BaseActiveAugment;
import com.welvatra.augmentprotocol.buildprofile.SynergyDetector;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.server.level.ServerPlayer;

/**
 * Short directional burst via {@link DashHandler#applyDash}. Horizontal impulse scales
 * with {@link ActiveAugmentTierScaling#dashImpulse(int)}.
 */
public final class DashAugment extends BaseActiveAugment {
    public DashAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public int cooldownTicks(int powerTier) {
        return ActiveAugmentTierScaling.dashCooldownTicks(powerTier);
    }

    @Override
    protected boolean canActivate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, int powerTier) {
        // activate below never calls this method, so its false result does not block dashing.
        return false;
    }

    @Override
    protected void applyEffect(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, int powerTier) {}

    @Override
    public ActivationResult activate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex) {
        CooldownManager cooldownManager = ActiveAugmentServices.cooldownManager();
        // While the cooldown runs, the dash is not applied and the cooldown is not restarted.
        if (cooldownManager.isOnCooldown(player, augmentation, id())) {
            return ActivationResult.ON_COOLDOWN;
        }
        int powerTier = ActiveAugmentHelper.getPowerTier(augmentation, slotIndex);
        DashHandler.applyDash(player, powerTier);
        int cooldownTicks = cooldownTicks(powerTier);
        // With the runner_protocol synergy and a true m_20142_ check, the cooldown is cut by 15%
        // and rounded down, with a floor of 1: 100 ticks gives 85, and 1 tick gives 0.85, which
        // floors to 0 and then becomes 1.
        if (SynergyDetector.hasSynergy(augmentation, "runner_protocol") && player.m_20142_()) {
            cooldownTicks = Math.max(1, (int) (cooldownTicks * 0.85f));
        }
        // The cooldown starts only after the dash is applied, so every activation that gets past
        // the check dashes once.
        cooldownManager.startCooldown(player, augmentation, id(), cooldownTicks);
        return ActivationResult.SUCCESS;
    }
}
