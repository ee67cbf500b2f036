// Stand-in for Forge's RangedWrapper: a slot range [min, max) of another handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class RangedWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable handler;
    private final int min, max;

    /**
     * Unlike Forge's RangedWrapper, which throws unless maxSlotExclusive exceeds minSlot, this
     * stub accepts any bounds.
     */
    public RangedWrapper(IItemHandlerModifiable handler, int minSlot, int maxSlotExclusive) {
        this.handler = handler;
        this.min = minSlot;
        this.max = maxSlotExclusive;
    }

    private boolean in(int slot) { return slot >= 0 && slot < max - min; }

    @Override public int getSlots() { return max - min; }
    @Override public ItemStack getStackInSlot(int slot) { return in(slot) ? handler.getStackInSlot(slot + min) : ItemStack.f_41583_; }
    @Override public void setStackInSlot(int slot, ItemStack stack) { if (in(slot)) handler.setStackInSlot(slot + min, stack); }
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return in(slot) ? handler.insertItem(slot + min, stack, simulate) : stack; }
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return in(slot) ? handler.extractItem(slot + min, amount, simulate) : ItemStack.f_41583_; }
    @Override public int getSlotLimit(int slot) { return in(slot) ? handler.getSlotLimit(slot + min) : 0; }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return in(slot) && handler.isItemValid(slot + min, stack); }
}
