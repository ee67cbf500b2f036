// Stand-in for Minecraft's ResultContainer: the one-slot crafting result.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.f_41583_;

    @Override public int m_6643_() { return 1; }
    @Override public boolean m_7983_() { return item.m_41619_(); }
    @Override public ItemStack m_8020_(int slot) { return item; }

    @Override public ItemStack m_7407_(int slot, int amount) { return m_8016_(slot); }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack out = item;
        item = ItemStack.f_41583_;
        return out;
    }

    @Override public void m_6836_(int slot, ItemStack stack) { item = stack; }
    @Override public void m_6596_() {}
    @Override public boolean m_6542_(Player player) { return true; }
    @Override public void m_6211_() { item = ItemStack.f_41583_; }
}
