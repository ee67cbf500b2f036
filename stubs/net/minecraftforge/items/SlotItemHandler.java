// Stand-in for Forge's SlotItemHandler: a menu slot backed by an item handler slot.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.Slot;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        // Forge passes a shared empty container to Slot here; this stub passes null.
        super(null, index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override public ItemStack m_7993_() { return itemHandler.getStackInSlot(index); }

    @Override
    public void m_5852_(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        m_6654_();
    }

    @Override public void m_6654_() {}
    @Override public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && itemHandler.isItemValid(index, stack); }
    @Override public int m_6641_() { return itemHandler.getSlotLimit(index); }
    @Override public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }
    @Override public ItemStack m_6201_(int amount) { return itemHandler.extractItem(index, amount, false); }
}
