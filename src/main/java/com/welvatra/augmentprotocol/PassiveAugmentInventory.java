package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads and writes the 3-slot passive augment inventory of a player's augmentation state.
 *
 * This class only stores and retrieves the assigned augment IDs.
 */
public class PassiveAugmentInventory {

    /** Maximum number of passive slots available. */
    public static final int MAX_SLOTS = 3;

    /**
     * Retrieves the augment ID in a given slot, or empty if the slot is unassigned.
     *
     * @param augmentation the player's augmentation capability
     * @param slotIndex 0-2 (slot index)
     * @return Optional containing the ResourceLocation, or empty if the slot is vacant or the index is out of range
     */
    public Optional<ResourceLocation> getSlot(IPlayerAugmentation augmentation, int slotIndex) {
        if (!isValidIndex(slotIndex)) {
            return Optional.empty();
        }
        // An index in range is assumed to fit the list, so getPassiveSlots must hold MAX_SLOTS
        // entries or get() throws.
        return Optional.ofNullable(augmentation.getPassiveSlots().get(slotIndex));
    }

    /**
     * Assigns an augment ID to a slot.
     *
     * @param augmentation the player's augmentation capability
     * @param slotIndex 0-2
     * @param augmentId the ResourceLocation to assign, or null to clear the slot
     */
    public void setSlot(IPlayerAugmentation augmentation, int slotIndex, ResourceLocation augmentId) {
        if (!isValidIndex(slotIndex)) {
            // Unlike getSlot, which returns empty, writes with a bad index throw.
            throw new IndexOutOfBoundsException("Passive slot index out of range: " + slotIndex);
        }
        // Works on a copy and writes back through setPassiveSlots, so the stored list is replaced
        // in one step and never changed in place.
        var slots = new ArrayList<ResourceLocation>(augmentation.getPassiveSlots());
        slots.set(slotIndex, augmentId);
        augmentation.setPassiveSlots(slots);
    }

    /**
     * Clears a slot.
     *
     * @param augmentation the player's augmentation capability
     * @param slotIndex 0-2
     */
    public void clearSlot(IPlayerAugmentation augmentation, int slotIndex) {
        setSlot(augmentation, slotIndex, null);
    }

    /**
     * Gets the set of all currently equipped passive augment IDs (non-null only).
     *
     * @param augmentation the player's augmentation capability
     * @return set of ResourceLocations for all equipped passive augments
     */
    public Set<ResourceLocation> getEquippedIds(IPlayerAugmentation augmentation) {
        // Empty slots are skipped and duplicates collapse; three empty slots give an empty set.
        var equipped = new HashSet<ResourceLocation>();
        for (var slot : augmentation.getPassiveSlots()) {
            if (slot != null) {
                equipped.add(slot);
            }
        }
        return equipped;
    }

    private static boolean isValidIndex(int slotIndex) {
        // Valid indices are 0, 1 and 2 when MAX_SLOTS is 3.
        return slotIndex >= 0 && slotIndex < MAX_SLOTS;
    }
}
