// Stand-in for Forge's CombinedInvWrapper: several handlers seen as one, slots in order.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class CombinedInvWrapper implements IItemHandlerModifiable {
    protected final IItemHandlerModifiable[] itemHandler;

    public CombinedInvWrapper(IItemHandlerModifiable... itemHandler) { this.itemHandler = itemHandler; }

    /**
     * Forge's CombinedInvWrapper fixes each handler's slot offset once, in its constructor; this
     * stub sums the handlers' current sizes on every call, so a handler that is resized later
     * shifts the slots after it.
     */
    private int handlerFor(int slot) {
        for (int i = 0; i < itemHandler.length; i++) {
            if (slot < itemHandler[i].getSlots()) return i;
            slot -= itemHandler[i].getSlots();
        }
        return -1;
    }

    private int localSlot(int slot, int handler) {
        for (int i = 0; i < handler; i++) slot -= itemHandler[i].getSlots();
        return slot;
    }

    @Override public int getSlots() { int n = 0; for (IItemHandlerModifiable h : itemHandler) n += h.getSlots(); return n; }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int h = handlerFor(slot);
        return h < 0 ? ItemStack.f_41583_ : itemHandler[h].getStackInSlot(localSlot(slot, h));
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int h = handlerFor(slot);
        if (h >= 0) itemHandler[h].setStackInSlot(localSlot(slot, h), stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        int h = handlerFor(slot);
        return h < 0 ? stack : itemHandler[h].insertItem(localSlot(slot, h), stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int h = handlerFor(slot);
        return h < 0 ? ItemStack.f_41583_ : itemHandler[h].extractItem(localSlot(slot, h), amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        int h = handlerFor(slot);
        return h < 0 ? 0 : itemHandler[h].getSlotLimit(localSlot(slot, h));
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int h = handlerFor(slot);
        return h >= 0 && itemHandler[h].isItemValid(localSlot(slot, h), stack);
    }
}
