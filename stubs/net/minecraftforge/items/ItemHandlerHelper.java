// Stand-in for Forge's ItemHandlerHelper.
package net.minecraftforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Adds the stack to the player's inventory; what does not fit is dropped at the player. */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (stack.m_41619_()) return;
        // Forge's giveItemToPlayer also plays an item pickup sound when anything goes into the
        // inventory; this stub plays none.
        if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) player.m_36176_(stack, false);
    }

    static ItemStack copyWithCount(ItemStack stack, int count) {
        return count <= 0 ? ItemStack.f_41583_ : stack.m_255036_(count);
    }

    /** Puts a stack into a handler slot; shared by ItemStackHandler and the wrappers. */
    public static ItemStack insert(IItemHandlerModifiable h, int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !h.isItemValid(slot, stack)) return stack;
        ItemStack existing = h.getStackInSlot(slot);
        int limit = Math.min(h.getSlotLimit(slot), stack.m_41741_());
        if (!existing.m_41619_()) {
            if (!ItemStack.m_150942_(stack, existing)) return stack;
            limit -= existing.m_41613_();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            h.setStackInSlot(slot, copyWithCount(stack, existing.m_41619_() ? moved : existing.m_41613_() + moved));
        }
        return copyWithCount(stack, stack.m_41613_() - moved);
    }

    public static ItemStack extract(IItemHandlerModifiable h, int slot, int amount, boolean simulate) {
        ItemStack existing = h.getStackInSlot(slot);
        if (amount <= 0 || existing.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, Math.min(existing.m_41613_(), existing.m_41741_()));
        if (!simulate) h.setStackInSlot(slot, copyWithCount(existing, existing.m_41613_() - taken));
        return copyWithCount(existing, taken);
    }
}
