/*
 * Validates and applies single-slot active augment changes, and runs the augment equipped in a
 * slot. equip and ActiveLoadoutManager both rely on validateProposedSlot, which checks the slot
 * index, then whether the slot is enabled, then the registry type and tier, and finally conflicts.
 * activate repeats the type and tier checks at use time, builds an instance through
 * AugmentInstanceFactory and translates its ActivationResult. Every successful write calls
 * syncNotifier. The inventory is shared with ActiveLoadoutManager through inventory().
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.api.ActiveAugment;
import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.conflict.AugmentConflictSystem;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentInstanceFactory;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Equip/unequip and qualification checks for up to 3 fixed active slots. */
public class ActiveAugmentManager {
    private final ArmorQualificationResolver qualificationResolver = new ArmorQualificationResolver();
    private final ActiveAugmentInventory inventory = new ActiveAugmentInventory();
    private final AugmentConflictSystem conflictSystem;
    /**
     * Called with the player after each change so the updated state is sent to them;
     * refreshActiveSlots also calls it.
     */
    private final Consumer<ServerPlayer> syncNotifier;

    public ActiveAugmentManager(AugmentConflictSystem conflictSystem, Consumer<ServerPlayer> syncNotifier) {
        this.conflictSystem = conflictSystem;
        this.syncNotifier = syncNotifier;
    }

    /** Whether {@code slotIndex} is within the current active slot capacity. */
    public boolean isSlotEnabled(IPlayerAugmentation augmentation, int slotIndex) {
        // Uses the int capacity stored on the capability. For example, a capacity of 2 enables
        // indices 0 and 1 and disables index 2.
        return qualificationResolver.isActiveSlotActive(slotIndex, augmentation.getActiveSlotCapacity());
    }

    public ActiveAugmentResult equip(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, ResourceLocation augmentId) {
        // Passing null as the loadout makes validation compare against what is currently equipped
        // plus the flex and data augments.
        ActiveAugmentResult validation = validateProposedSlot(augmentation, slotIndex, augmentId, null);
        if (validation != ActiveAugmentResult.SUCCESS) {
            return validation;
        }

        // A newly equipped augment always starts at power tier 1, whatever tier the slot held
        // before. A null augmentId passes validation, so this also empties the slot.
        inventory.setSlot(augmentation, slotIndex, augmentId);
        augmentation.setActivePowerTier(slotIndex, 1);
        syncNotifier.accept(player);
        return ActiveAugmentResult.SUCCESS;
    }

    public ActiveAugmentResult validateProposedSlot(
            IPlayerAugmentation augmentation,
            int slotIndex,
            ResourceLocation augmentId,
            List<ResourceLocation> proposedLoadout
    ) {
        // This range check comes first, so an index such as -1 or 3 is reported as
        // SLOT_OUT_OF_RANGE and never reaches the capacity lookup.
        if (slotIndex < 0 || slotIndex >= ActiveAugmentInventory.MAX_SLOTS) {
            return ActiveAugmentResult.SLOT_OUT_OF_RANGE;
        }
        // A null ID means clearing the slot. This returns before the enabled check, so a disabled
        // slot can still be emptied.
        if (augmentId == null) {
            return ActiveAugmentResult.SUCCESS;
        }
        if (!isSlotEnabled(augmentation, slotIndex)) {
            return ActiveAugmentResult.SLOT_LOCKED;
        }

        // An unknown ID and an ID registered with a non-ACTIVE type both give INVALID_AUGMENT.
        Optional<AugmentDefinition> definition = AugmentRegistry.getDefinition(augmentId);
        if (definition.isEmpty() || definition.get().type() != AugmentType.ACTIVE) {
            return ActiveAugmentResult.INVALID_AUGMENT;
        }
        if (!AugmentTierValidator.canEquip(augmentation.getQualificationTier(), definition.get().tier())) {
            return ActiveAugmentResult.TIER_TOO_LOW;
        }

        // Builds the set of IDs that the new augment must not conflict with.
        Set<ResourceLocation> equipped = new HashSet<>();
        if (proposedLoadout != null) {
            for (int index = 0; index < proposedLoadout.size(); index++) {
                ResourceLocation slotId = proposedLoadout.get(index);
                if (slotId != null) {
                    equipped.add(slotId);
                }
            }
            // Removing the candidate's own ID means a loadout that repeats it in another slot does
            // not count as conflicting with itself. This branch adds no flex or data augments.
            equipped.remove(augmentId);
        } else {
            equipped.addAll(inventory.getEquippedIds(augmentation));
            addFlexAndDataAugments(equipped, augmentation);
            // Whatever currently occupies the target slot is being replaced, so it drops out of
            // the conflict set. For an empty slot, remove(null) changes nothing.
            equipped.remove(inventory.getSlot(augmentation, slotIndex).orElse(null));
        }
        if (conflictSystem.hasConflict(augmentId, equipped)) {
            return ActiveAugmentResult.CONFLICT;
        }
        return ActiveAugmentResult.SUCCESS;
    }

    public ActiveAugmentResult unequip(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= ActiveAugmentInventory.MAX_SLOTS) {
            return ActiveAugmentResult.SLOT_OUT_OF_RANGE;
        }

        // Unequip skips the enabled check, so an augment left in a slot that is now disabled can
        // still be removed.
        Optional<ResourceLocation> currentId = inventory.getSlot(augmentation, slotIndex);
        if (currentId.isEmpty()) {
            return ActiveAugmentResult.SLOT_EMPTY;
        }

        inventory.clearSlot(augmentation, slotIndex);
        syncNotifier.accept(player);
        return ActiveAugmentResult.SUCCESS;
    }

    /** Invoke the behavior for the active augment in {@code slotIndex}. */
    public ActiveAugmentResult activate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= ActiveAugmentInventory.MAX_SLOTS) {
            return ActiveAugmentResult.SLOT_OUT_OF_RANGE;
        }
        // A disabled slot reports NOT_QUALIFIED here, while validateProposedSlot reports
        // SLOT_LOCKED for the same condition.
        if (!isSlotEnabled(augmentation, slotIndex)) {
            return ActiveAugmentResult.NOT_QUALIFIED;
        }

        Optional<ResourceLocation> augmentId = inventory.getSlot(augmentation, slotIndex);
        if (augmentId.isEmpty()) {
            return ActiveAugmentResult.NO_AUGMENT_EQUIPPED;
        }

        // The type and tier are checked again because qualification can drop after the augment was
        // equipped, for example when armor is removed.
        Optional<AugmentDefinition> definition = AugmentRegistry.getDefinition(augmentId.get());
        if (definition.isEmpty() || definition.get().type() != AugmentType.ACTIVE) {
            return ActiveAugmentResult.INVALID_AUGMENT;
        }
        if (!AugmentTierValidator.canEquip(augmentation.getQualificationTier(), definition.get().tier())) {
            return ActiveAugmentResult.TIER_TOO_LOW;
        }

        // If the factory returns nothing, or returns an instance that is not an ActiveAugment, the
        // result is INVALID_AUGMENT.
        return AugmentInstanceFactory.create(augmentId.get())
                .filter(instance -> instance instanceof ActiveAugment)
                .map(instance -> mapActivationResult(((ActiveAugment) instance).activate(player, augmentation, slotIndex)))
                .orElse(ActiveAugmentResult.INVALID_AUGMENT);
    }

    /** Called after armor recalculation; syncs when a disabled slot still holds an augment. */
    public void refreshActiveSlots(ServerPlayer player, IPlayerAugmentation augmentation) {
        // Stored augments are left where they are. Only one sync is sent, no matter how many
        // disabled slots still hold an augment.
        boolean changed = false;
        for (int slotIndex = 0; slotIndex < ActiveAugmentInventory.MAX_SLOTS; slotIndex++) {
            if (!isSlotEnabled(augmentation, slotIndex) && inventory.getSlot(augmentation, slotIndex).isPresent()) {
                changed = true;
            }
        }
        if (changed) {
            syncNotifier.accept(player);
        }
    }

    ActiveAugmentInventory inventory() {
        return inventory;
    }

    /**
     * Null IDs are skipped so that the set contains only real IDs.
     */
    private static void addFlexAndDataAugments(Set<ResourceLocation> equipped, IPlayerAugmentation augmentation) {
        ResourceLocation flexId = augmentation.getFlexAugmentId();
        if (flexId != null) {
            equipped.add(flexId);
        }
        ResourceLocation dataId = augmentation.getDataAugmentId();
        if (dataId != null) {
            equipped.add(dataId);
        }
    }

    /**
     * The switch has no default branch, so adding a constant to ActivationResult stops compilation
     * until a mapping is added here. INVALID_TIER maps to TIER_TOO_LOW.
     */
    private static ActiveAugmentResult mapActivationResult(ActivationResult result) {
        return switch (result) {
            case SUCCESS -> ActiveAugmentResult.SUCCESS;
            case NOT_QUALIFIED -> ActiveAugmentResult.NOT_QUALIFIED;
            case NO_AUGMENT_EQUIPPED -> ActiveAugmentResult.NO_AUGMENT_EQUIPPED;
            case INVALID_TIER -> ActiveAugmentResult.TIER_TOO_LOW;
            case ON_COOLDOWN -> ActiveAugmentResult.ON_COOLDOWN;
            case INSUFFICIENT_CHARGE -> ActiveAugmentResult.INSUFFICIENT_CHARGE;
            case CONDITIONS_NOT_MET -> ActiveAugmentResult.CONDITIONS_NOT_MET;
            case CONFLICT -> ActiveAugmentResult.CONFLICT;
        };
    }
}
