/*
 * Applies or checks a whole three-slot active loadout in one call. applyActiveLoadout first checks
 * every changed slot against the slot lock and ActiveAugmentManager.validateProposedSlot, and
 * writes only after all of them pass, so a rejected loadout leaves the capability unchanged.
 * validateActiveLoadout performs the same checks without writing. syncRegisterLoadout writes
 * without any checks. Slot writes go through the ActiveAugmentInventory shared with
 * ActiveAugmentManager, and a single sync is sent when anything changed.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.augment.ActiveAugmentTierScaling;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Bulk active loadout apply — same slot/conflict rules as {@link ActiveAugmentManager}. */
public class ActiveLoadoutManager {
    private final ActiveAugmentManager activeManager;
    private final ActiveAugmentInventory inventory;
    private final Consumer<ServerPlayer> syncNotifier;

    public ActiveLoadoutManager(
            ActiveAugmentManager activeManager,
            Consumer<ServerPlayer> syncNotifier
    ) {
        this.activeManager = activeManager;
        // Shares the manager's inventory instance instead of creating a second one.
        this.inventory = activeManager.inventory();
        this.syncNotifier = syncNotifier;
    }

    public ActiveAugmentResult applyActiveLoadout(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            List<ResourceLocation> proposedSlots
    ) {
        return applyActiveLoadout(player, augmentation, proposedSlots, null);
    }

    public ActiveAugmentResult applyActiveLoadout(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            List<ResourceLocation> proposedSlots,
            int[] proposedPowerTiers
    ) {
        // The proposal must list exactly MAX_SLOTS entries, using null for an empty slot.
        if (proposedSlots.size() != ActiveAugmentInventory.MAX_SLOTS) {
            return ActiveAugmentResult.SLOT_OUT_OF_RANGE;
        }

        List<ResourceLocation> currentSlots = augmentation.getActiveSlots();
        // When neither the IDs nor any requested tiers change, nothing is written and no sync is
        // sent.
        if (slotsEqual(currentSlots, proposedSlots)
                && !powerTiersDiffer(augmentation, proposedSlots, proposedPowerTiers)) {
            return ActiveAugmentResult.SUCCESS;
        }

        // First pass, which only validates: nothing is written until every changed slot has
        // passed.
        for (int slotIndex = 0; slotIndex < ActiveAugmentInventory.MAX_SLOTS; slotIndex++) {
            ResourceLocation current = currentSlots.get(slotIndex);
            ResourceLocation proposed = proposedSlots.get(slotIndex);
            if (!Objects.equals(current, proposed)) {
                // The lock check applies only when a slot already holds an augment, so filling an
                // empty locked slot is not blocked here.
                if (current != null
                        && AugmentSlotLockManager.isSlotLocked(
                        player,
                        augmentation,
                        AugmentSlotKind.ACTIVE,
                        slotIndex
                )) {
                    return ActiveAugmentResult.SLOT_BOOTUP_LOCKED;
                }
                // The full proposed list is passed in, so conflicts are judged against the new
                // loadout rather than the one currently stored.
                ActiveAugmentResult validation = activeManager.validateProposedSlot(
                        augmentation,
                        slotIndex,
                        proposed,
                        proposedSlots
                );
                if (validation != ActiveAugmentResult.SUCCESS) {
                    return validation;
                }
            }
        }

        // Second pass, which writes: it runs only after every changed slot has passed validation.
        boolean changed = false;
        for (int slotIndex = 0; slotIndex < ActiveAugmentInventory.MAX_SLOTS; slotIndex++) {
            ResourceLocation proposed = proposedSlots.get(slotIndex);
            ResourceLocation current = currentSlots.get(slotIndex);
            // For example, with tiers {2, 3} and slot index 2 the array is too short, so the tier
            // falls back to 1.
            int proposedTier = resolveProposedPowerTier(proposed, proposedPowerTiers, slotIndex);
            if (Objects.equals(proposed, current)) {
                // An unchanged slot only updates its tier, and only when tiers are part of the
                // request; empty slots keep whatever tier was stored.
                if (proposed != null && proposedPowerTiers != null
                        && augmentation.getActivePowerTier(slotIndex) != proposedTier) {
                    augmentation.setActivePowerTier(slotIndex, proposedTier);
                    changed = true;
                }
            } else {
                // Clearing a slot leaves its stored power tier untouched.
                if (proposed == null) {
                    inventory.clearSlot(augmentation, slotIndex);
                } else {
                    inventory.setSlot(augmentation, slotIndex, proposed);
                    augmentation.setActivePowerTier(slotIndex, proposedTier);
                }
                changed = true;
            }
        }

        if (changed) {
            syncNotifier.accept(player);
        }
        return ActiveAugmentResult.SUCCESS;
    }

    /** Applies the proposed active loadout and power tiers without validation. */
    public void syncRegisterLoadout(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            List<ResourceLocation> proposedSlots,
            int[] proposedPowerTiers
    ) {
        // A list of the wrong size is ignored silently, with no result code.
        if (proposedSlots.size() != ActiveAugmentInventory.MAX_SLOTS) {
            return;
        }
        boolean changed = false;
        for (int slotIndex = 0; slotIndex < ActiveAugmentInventory.MAX_SLOTS; slotIndex++) {
            ResourceLocation proposed = proposedSlots.get(slotIndex);
            // The list is read again on each iteration because setSlot replaces the stored list.
            ResourceLocation current = augmentation.getActiveSlots().get(slotIndex);
            int proposedTier = resolveProposedPowerTier(proposed, proposedPowerTiers, slotIndex);
            // Unlike applyActiveLoadout, tiers are compared even when proposedPowerTiers is null.
            // The resolved tier is then 1, so an occupied slot stored at tier 3 is reset to 1.
            if (!Objects.equals(proposed, current)
                    || (proposed != null && augmentation.getActivePowerTier(slotIndex) != proposedTier)) {
                if (proposed == null) {
                    inventory.clearSlot(augmentation, slotIndex);
                } else {
                    inventory.setSlot(augmentation, slotIndex, proposed);
                    augmentation.setActivePowerTier(slotIndex, proposedTier);
                }
                changed = true;
            }
        }
        if (changed) {
            syncNotifier.accept(player);
        }
    }

    public ActiveAugmentResult applySingleSlotChange(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            int slotIndex,
            ResourceLocation augmentId
    ) {
        if (slotIndex < 0 || slotIndex >= ActiveAugmentInventory.MAX_SLOTS) {
            return ActiveAugmentResult.SLOT_OUT_OF_RANGE;
        }
        // Copies the current slots, so every other slot is proposed unchanged and only this index
        // counts as a change.
        List<ResourceLocation> proposed = new ArrayList<>(augmentation.getActiveSlots());
        proposed.set(slotIndex, augmentId);
        // Uses the two-argument apply: the changed slot gets tier 1, the others keep theirs.
        return applyActiveLoadout(player, augmentation, proposed);
    }

    public ActiveAugmentResult validateActiveLoadout(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            List<ResourceLocation> proposedSlots
    ) {
        // This runs the same checks as the first pass of applyActiveLoadout. It ignores power
        // tiers and never writes.
        if (proposedSlots.size() != ActiveAugmentInventory.MAX_SLOTS) {
            return ActiveAugmentResult.SLOT_OUT_OF_RANGE;
        }

        List<ResourceLocation> currentSlots = augmentation.getActiveSlots();
        if (slotsEqual(currentSlots, proposedSlots)) {
            return ActiveAugmentResult.SUCCESS;
        }

        for (int slotIndex = 0; slotIndex < ActiveAugmentInventory.MAX_SLOTS; slotIndex++) {
            ResourceLocation current = currentSlots.get(slotIndex);
            ResourceLocation proposed = proposedSlots.get(slotIndex);
            if (!Objects.equals(current, proposed)) {
                if (current != null
                        && AugmentSlotLockManager.isSlotLocked(
                        player,
                        augmentation,
                        AugmentSlotKind.ACTIVE,
                        slotIndex
                )) {
                    return ActiveAugmentResult.SLOT_BOOTUP_LOCKED;
                }
                ActiveAugmentResult validation = activeManager.validateProposedSlot(
                        augmentation,
                        slotIndex,
                        proposed,
                        proposedSlots
                );
                if (validation != ActiveAugmentResult.SUCCESS) {
                    return validation;
                }
            }
        }
        return ActiveAugmentResult.SUCCESS;
    }

    private static int resolveProposedPowerTier(
            ResourceLocation proposedAugmentId,
            int[] proposedPowerTiers,
            int slotIndex
    ) {
        // Empty slots and missing tier data both fall back to tier 1. A value that is present goes
        // through clampPowerTier.
        if (proposedAugmentId == null) {
            return 1;
        }
        if (proposedPowerTiers == null || slotIndex < 0 || slotIndex >= proposedPowerTiers.length) {
            return 1;
        }
        return ActiveAugmentTierScaling.clampPowerTier(proposedPowerTiers[slotIndex]);
    }

    private static boolean powerTiersDiffer(
            IPlayerAugmentation augmentation,
            List<ResourceLocation> proposedSlots,
            int[] proposedPowerTiers
    ) {
        // With no tier array the request says nothing about tiers, so they never count as
        // differing.
        if (proposedPowerTiers == null) {
            return false;
        }
        for (int slotIndex = 0; slotIndex < ActiveAugmentInventory.MAX_SLOTS; slotIndex++) {
            // Empty proposed slots are skipped, so a tier stored for an empty slot never forces a
            // write.
            if (proposedSlots.get(slotIndex) != null) {
                int proposedTier = resolveProposedPowerTier(
                        proposedSlots.get(slotIndex),
                        proposedPowerTiers,
                        slotIndex
                );
                if (augmentation.getActivePowerTier(slotIndex) != proposedTier) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares entry by entry with Objects.equals, so two empty slots (both null) count as equal.
     */
    private static boolean slotsEqual(List<ResourceLocation> left, List<ResourceLocation> right) {
        if (left.size() != right.size()) {
            return false;
        }
        for (int index = 0; index < left.size(); index++) {
            if (!Objects.equals(left.get(index), right.get(index))) {
                return false;
            }
        }
        return true;
    }
}
