/*
 * Finds where an active augment sits among a player's regular active slots and the separate flex
 * slot, and turns that slot into a power tier clamped to 1..3. findEquippedSlot is the lookup the
 * other methods build on, and it reports the flex slot as the sentinel -1. findPoweredTier also
 * requires the slot to be within the player's unlocked capacity. Both getPowerTier overloads fall
 * back to MIN_POWER_TIER when the slot is unknown.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ActiveAugmentInventory;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;

public final class ActiveAugmentHelper {
    public static final ResourceLocation INSTANT_HEAL = new ResourceLocation("fok_augment_protocol", "instant_heal");
    public static final ResourceLocation RECALL = new ResourceLocation("fok_augment_protocol", "recall");
    public static final ResourceLocation RAGE = new ResourceLocation("fok_augment_protocol", "rage");
    public static final ResourceLocation PARACHUTE = new ResourceLocation("fok_augment_protocol", "parachute");
    public static final ResourceLocation ARROW_CHAIN = new ResourceLocation("fok_augment_protocol", "arrow_chain");
    public static final ResourceLocation DASH = new ResourceLocation("fok_augment_protocol", "dash");
    public static final ResourceLocation PLASMA_SHOT = new ResourceLocation("fok_augment_protocol", "plasma_shot");
    public static final ResourceLocation PLASMA_CROSSBOW = new ResourceLocation("fok_augment_protocol", "plasma_crossbow");
    public static final ResourceLocation PLASMA_BLADE = new ResourceLocation("fok_augment_protocol", "plasma_blade");

    /**
     * Sentinel returned for the flex slot; it is negative so it cannot collide with a regular
     * index 0..MAX_SLOTS-1.
     */
    public static final int FLEX_SLOT_INDEX = -1;

    private ActiveAugmentHelper() {}

    /**
     * Regular slots are scanned before the flex id, so an id present in both reports the lowest
     * regular index; empty slots never match because augmentId.equals(null) is false.
     */
    public static OptionalInt findEquippedSlot(IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        for (int slotIndex = 0; slotIndex < ActiveAugmentInventory.MAX_SLOTS; ++slotIndex) {
            ResourceLocation equipped = augmentation.getActiveSlots().get(slotIndex);
            if (augmentId.equals(equipped)) return OptionalInt.of(slotIndex);
        }
        if (augmentId.equals(augmentation.getFlexAugmentId())) return OptionalInt.of(FLEX_SLOT_INDEX);
        return OptionalInt.empty();
    }

    /**
     * Indices other than -1 that fall outside 0..MAX_SLOTS-1 (e.g. -2 or MAX_SLOTS) yield
     * MIN_POWER_TIER without reading getActivePowerTier.
     */
    public static int getPowerTier(IPlayerAugmentation augmentation, int slotIndex) {
        if (slotIndex == FLEX_SLOT_INDEX) {
            return ActiveAugmentTierScaling.clampPowerTier(augmentation.getFlexPowerTier());
        }
        if (slotIndex < 0 || slotIndex >= ActiveAugmentInventory.MAX_SLOTS) {
            return ActiveAugmentTierScaling.MIN_POWER_TIER;
        }
        return ActiveAugmentTierScaling.clampPowerTier(augmentation.getActivePowerTier(slotIndex));
    }

    /**
     * Being equipped is not enough here: with an active capacity of 2, an augment in slot 2
     * returns empty, while a flex augment needs a flex capacity above 0.
     */
    public static OptionalInt findPoweredTier(IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        OptionalInt slot = findEquippedSlot(augmentation, augmentId);
        if (slot.isEmpty()) return OptionalInt.empty();
        int slotIndex = slot.getAsInt();
        // Capacity is capped at MAX_SLOTS, so a capacity larger than the slot count still only
        // covers the real slots.
        boolean powered = slotIndex == FLEX_SLOT_INDEX
            ? augmentation.getFlexSlotCapacity() > 0
            : slotIndex < Math.min(ActiveAugmentInventory.MAX_SLOTS, augmentation.getActiveSlotCapacity());
        if (!powered) return OptionalInt.empty();
        return OptionalInt.of(getPowerTier(augmentation, slotIndex));
    }

    /**
     * Unlike findPoweredTier this ignores capacity, so an equipped but unpowered augment still
     * reports its stored tier.
     */
    public static int getPowerTier(IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        OptionalInt slotIndex = findEquippedSlot(augmentation, augmentId);
        if (slotIndex.isEmpty()) return ActiveAugmentTierScaling.MIN_POWER_TIER;
        return getPowerTier(augmentation, slotIndex.getAsInt());
    }
}
