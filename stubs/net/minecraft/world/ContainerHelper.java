// Stand-in for Minecraft's ContainerHelper: list-backed slot helpers and their NBT form.
package net.minecraft.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class ContainerHelper {
    public static ItemStack m_18969_(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).m_41619_() && amount > 0
                ? items.get(slot).m_41620_(amount) : ItemStack.f_41583_;
    }

    public static ItemStack m_18966_(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.f_41583_;
        return items.set(slot, ItemStack.f_41583_);
    }

    /** Writes the non-empty stacks, each with its "Slot", under "Items". */
    public static CompoundTag m_18973_(CompoundTag tag, List<ItemStack> items) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            // Written as an int here; Minecraft writes the slot as a byte.
            entry.m_128405_("Slot", i);
            list.add(items.get(i).m_41739_(entry));
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    public static void m_18980_(CompoundTag tag, List<ItemStack> items) {
        for (Tag t : tag.m_128437_("Items", 10)) {
            CompoundTag entry = (CompoundTag) t;
            // Read as an int here; Minecraft reads a byte masked to 0 to 255.
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.m_41712_(entry));
        }
    }
}
