/*
 * Keeps per-augment cooldowns as expiry ticks in the capability's cooldown tag, keyed by the
 * augment id string. Remaining time is always computed against the player's current world tick, so
 * entries never count down themselves, and expired entries stay in the tag until cleared. Changes
 * build an updated tag and hand it to setCooldownData.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class CooldownManager {
    public boolean isOnCooldown(ServerPlayer player, IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        return getRemainingTicks(player, augmentation, augmentId) > 0;
    }

    public int getRemainingTicks(ServerPlayer player, IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        CompoundTag cooldownData = augmentation.getCooldownData();
        String key = augmentId.toString();
        if (!cooldownData.m_128441_(key)) {
            return 0;
        }

        long expiryTick = cooldownData.m_128454_(key);
        long currentTick = player.m_284548_().m_46467_();
        // Example: expiry 1200 at tick 1000 gives 200; any past expiry gives 0.
        return (int) Math.max(0, expiryTick - currentTick);
    }

    public void startCooldown(ServerPlayer player, IPlayerAugmentation augmentation, ResourceLocation augmentId, int cooldownTicks) {
        // A non-positive duration leaves any existing cooldown untouched rather than clearing it.
        if (cooldownTicks <= 0) {
            return;
        }

        CompoundTag cooldownData = augmentation.getCooldownData().m_6426_();
        long expiryTick = player.m_284548_().m_46467_() + cooldownTicks;
        // Overwrites any earlier expiry for the same id, so a new start replaces a longer
        // cooldown.
        cooldownData.m_128356_(augmentId.toString(), expiryTick);
        augmentation.setCooldownData(cooldownData);
    }

    public void clearCooldown(IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        CompoundTag cooldownData = augmentation.getCooldownData();
        String key = augmentId.toString();
        if (!cooldownData.m_128441_(key)) {
            return;
        }

        CompoundTag updated = cooldownData.m_6426_();
        updated.m_128473_(key);
        augmentation.setCooldownData(updated);
    }

    public void clearAllCooldowns(IPlayerAugmentation augmentation) {
        augmentation.setCooldownData(new CompoundTag());
    }

    public void reduceCooldown(ServerPlayer player, IPlayerAugmentation augmentation, ResourceLocation augmentId, int ticksToReduce) {
        if (ticksToReduce <= 0) {
            return;
        }

        CompoundTag cooldownData = augmentation.getCooldownData();
        String key = augmentId.toString();
        if (!cooldownData.m_128441_(key)) {
            return;
        }

        long currentTick = player.m_284548_().m_46467_();
        long expiryTick = cooldownData.m_128454_(key);
        // Never moves expiry before now: expiry 1200 at tick 1000 reduced by 300 becomes 1000, so
        // the cooldown ends immediately.
        long newExpiryTick = Math.max(currentTick, expiryTick - ticksToReduce);

        CompoundTag updated = cooldownData.m_6426_();
        updated.m_128356_(key, newExpiryTick);
        augmentation.setCooldownData(updated);
    }
}
