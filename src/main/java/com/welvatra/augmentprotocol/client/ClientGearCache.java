/*
 * Holds the local player's augment-container stacks in a fixed array of TOTAL_SLOTS entries.
 * update fills it from server lists, and callers read it by index through get, getAmmo or the
 * AMMO_VIEW item handler. The static block calls clear so that each slot starts as
 * ItemStack.f_41583_ rather than null.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/** The local player's extra vanilla-inventory slots, synchronised from the server. */
public final class ClientGearCache {
    private static final ItemStack[] STACKS = new ItemStack[AugmentSlotContainer.TOTAL_SLOTS];

    /** Read-only view of the 4 ammo slots. Inserts are rejected. */
    private static final IItemHandler AMMO_VIEW = new IItemHandler() {
        @Override public int getSlots() {
            return AugmentSlotContainer.AMMO_COUNT;
        }

        @Override public ItemStack getStackInSlot(int slot) {
            return getAmmo(slot);
        }

        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return stack;
        }

        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // extractItem never writes to STACKS, whatever simulate is. It returns a stack built
            // from the cached one, with the amount capped at stack.m_41613_().
            ItemStack stack = getAmmo(slot);
            if (stack.m_41619_()) {
                return ItemStack.f_41583_;
            }

            ItemStack out = stack.m_41777_();
            out.m_41764_(Math.min(amount, stack.m_41613_()));
            return out;
        }

        @Override public int getSlotLimit(int slot) {
            return 64;
        }

        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return false;
        }
    };

    static {
        clear();
    }

    private ClientGearCache() {
    }

    public static void update(List<ItemStack> stacks) {
        // Only the overlapping prefix is copied. A list shorter than STACKS leaves the remaining
        // slots with their earlier values, and extra list entries are ignored.
        int size = Math.min(STACKS.length, stacks.size());
        for (int i = 0; i < size; i++) {
            STACKS[i] = stacks.get(i);
        }
    }

    public static ItemStack get(int containerIndex) {
        // Any index outside 0..TOTAL_SLOTS-1 yields ItemStack.f_41583_ instead of throwing.
        return containerIndex >= 0 && containerIndex < STACKS.length ? STACKS[containerIndex] : ItemStack.f_41583_;
    }

    public static ItemStack getAmmo(int ammoSlot) {
        // Ammo slots start at container index 9.
        return get(AugmentSlotContainer.AMMO_START + ammoSlot);
    }

    public static void clear() {
        for (int i = 0; i < STACKS.length; i++) {
            STACKS[i] = ItemStack.f_41583_;
        }
    }

    public static IItemHandler ammoHandler() {
        return AMMO_VIEW;
    }
}
