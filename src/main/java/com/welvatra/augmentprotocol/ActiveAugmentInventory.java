/*
 * Reads and writes the active slot list held by an IPlayerAugmentation and keeps no state of its
 * own: every read goes through getActiveSlots, and every write replaces the whole list through
 * setActiveSlots. Indices outside 0..MAX_SLOTS-1 give an empty result on read and an exception on
 * write.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Flat active slot storage on the capability. */
public class ActiveAugmentInventory {
    public static final int MAX_SLOTS = 3;

    public Optional<ResourceLocation> getSlot(IPlayerAugmentation augmentation, int index) {
        if (!isValidIndex(index)) {
            return Optional.empty();
        }
        // A null entry marks an empty slot and becomes Optional.empty(). get(index) requires the
        // capability's list to already have an entry at this index.
        return Optional.ofNullable(augmentation.getActiveSlots().get(index));
    }

    public void setSlot(IPlayerAugmentation augmentation, int index, ResourceLocation id) {
        if (!isValidIndex(index)) {
            throw new IndexOutOfBoundsException("Active slot index out of range: " + index);
        }
        // Copies the list, changes one entry and stores the copy, so this class never edits the
        // capability's list in place. set also requires an existing entry at index.
        List<ResourceLocation> slots = new ArrayList<>(augmentation.getActiveSlots());
        slots.set(index, id);
        augmentation.setActiveSlots(slots);
    }

    public void clearSlot(IPlayerAugmentation augmentation, int index) {
        setSlot(augmentation, index, null);
    }

    /** Set of the non-empty active slot IDs. */
    public Set<ResourceLocation> getEquippedIds(IPlayerAugmentation augmentation) {
        // Duplicate IDs across slots collapse to a single entry, and a loadout with every slot
        // empty gives an empty set.
        Set<ResourceLocation> equipped = new HashSet<>();
        for (ResourceLocation slot : augmentation.getActiveSlots()) {
            if (slot != null) {
                equipped.add(slot);
            }
        }
        return equipped;
    }

    private static boolean isValidIndex(int index) {
        return index >= 0 && index < MAX_SLOTS;
    }
}
