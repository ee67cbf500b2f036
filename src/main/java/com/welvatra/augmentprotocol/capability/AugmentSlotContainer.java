/*
 * Fourteen-slot item handler for a player's augment gear: typed getters read fixed slot groups,
 * static helpers convert between container indices and augment slot kinds, and every slot holds
 * one item except the ammo belt. Loading saved data always ends with exactly fourteen slots, so
 * the index constants stay valid.
 */
package com.welvatra.augmentprotocol.capability;

import com.welvatra.augmentprotocol.AugmentSlotKind;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Real inventory for functional augment slots backed by {@link ItemStackHandler}.
 * Slots <strong>0–8</strong>: Passive (0–2), Active (3–5), Flex (6), Ultimate (7), Back (8).
 * Slot <strong>9–12</strong>: Ammo belt; accepts up to 64 per slot.
 * Slot <strong>13</strong>: Data.
 */
public class AugmentSlotContainer extends ItemStackHandler {
    public static final int PASSIVE_START = 0;
    public static final int PASSIVE_COUNT = 3;
    public static final int ACTIVE_START = 3;
    public static final int ACTIVE_COUNT = 3;
    public static final int FLEX_SLOT = 6;
    public static final int ULTIMATE_SLOT = 7;
    public static final int BACK_SLOT = 8;
    public static final int AMMO_START = 9;
    public static final int AMMO_COUNT = 4;
    public static final int DATA_SLOT = 13;
    /**
     * Must stay DATA_SLOT + 1, since both the constructor and deserializeNBT size the list from
     * it.
     */
    public static final int TOTAL_SLOTS = 14;

    public AugmentSlotContainer() {
        super(TOTAL_SLOTS);
    }

    public ItemStack getPassive(int index) {
        // Index is relative to the passive group; anything outside 0–2 returns the fallback stack
        // instead of reading an active slot.
        return index >= 0 && index < PASSIVE_COUNT ? getStackInSlot(PASSIVE_START + index) : ItemStack.f_41583_;
    }

    public ItemStack getActive(int index) {
        return index >= 0 && index < ACTIVE_COUNT ? getStackInSlot(ACTIVE_START + index) : ItemStack.f_41583_;
    }

    public ItemStack getFlex() {
        return getStackInSlot(FLEX_SLOT);
    }

    public ItemStack getUltimate() {
        return getStackInSlot(ULTIMATE_SLOT);
    }

    public ItemStack getData() {
        return getStackInSlot(DATA_SLOT);
    }

    public ItemStack getBack() {
        return getStackInSlot(BACK_SLOT);
    }

    public ItemStack getAmmo(int index) {
        return index >= 0 && index < AMMO_COUNT ? getStackInSlot(AMMO_START + index) : ItemStack.f_41583_;
    }

    /**
     * Index is not range-checked, so PASSIVE with 3 would give slot 3, the first active slot;
     * FLEX, ULTIMATE and DATA ignore it.
     */
    public static int slotIndexFor(AugmentSlotKind kind, int index) {
        return switch (kind) {
            case PASSIVE -> PASSIVE_START + index;
            case ACTIVE -> ACTIVE_START + index;
            case FLEX -> FLEX_SLOT;
            case ULTIMATE -> ULTIMATE_SLOT;
            case DATA -> DATA_SLOT;
        };
    }

    /**
     * True for 0–7 and 13; the back slot and ammo belt (8–12) are excluded.
     */
    public static boolean isAugmentSlot(int containerIndex) {
        return (containerIndex >= PASSIVE_START && containerIndex <= ULTIMATE_SLOT) || containerIndex == DATA_SLOT;
    }

    /**
     * Tests run in ascending order, so each needs only an upper bound: 4 passes the passive test
     * and falls below 6, giving ACTIVE.
     */
    public static AugmentSlotKind kindFor(int containerIndex) {
        if (containerIndex == DATA_SLOT) {
            return AugmentSlotKind.DATA;
        }
        if (containerIndex < ACTIVE_START) {
            return AugmentSlotKind.PASSIVE;
        }
        if (containerIndex < FLEX_SLOT) {
            return AugmentSlotKind.ACTIVE;
        }
        if (containerIndex == FLEX_SLOT) {
            return AugmentSlotKind.FLEX;
        }
        return AugmentSlotKind.ULTIMATE;
    }

    /**
     * Reverses slotIndexFor's offset: 4 gives 1, while single-slot indices such as 7 or 13 give 0.
     */
    public static int kindIndexFor(int containerIndex) {
        if (containerIndex < ACTIVE_START) {
            return containerIndex - PASSIVE_START;
        }
        if (containerIndex < FLEX_SLOT) {
            return containerIndex - ACTIVE_START;
        }
        return 0;
    }

    public void copyFrom(AugmentSlotContainer other) {
        for (int index = 0; index < TOTAL_SLOTS; index++) {
            setStackInSlot(index, other.getStackInSlot(index));
        }
    }

    @Override
    public int getSlotLimit(int slot) {
        if (slot >= AMMO_START && slot < AMMO_START + AMMO_COUNT) {
            return 64;
        }
        return 1;
    }

    @Override
    public void deserializeNBT(net.minecraft.nbt.CompoundTag nbt) {
        super.deserializeNBT(nbt);
        if (stacks.size() != TOTAL_SLOTS) {
            // setSize swaps in a list of empty stacks, so the loaded list is kept first and its
            // leading entries are copied back: a 9-slot save keeps 0–8 and leaves 9–13 empty.
            net.minecraft.core.NonNullList<ItemStack> loaded = stacks;
            setSize(TOTAL_SLOTS);
            for (int index = 0; index < Math.min(loaded.size(), TOTAL_SLOTS); index++) {
                stacks.set(index, loaded.get(index));
            }
        }
    }
}
