// Stand-in for Minecraft's InventoryScreen: the player's inventory screen (over a slotless menu; no caller reads its slots).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class InventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    /**
     * The menu is a new untyped one, not the player's inventoryMenu that Minecraft's screen uses.
     */
    public InventoryScreen(Player player) {
        super(new AbstractContainerMenu(null, 0) {
            @Override
            public ItemStack m_7648_(Player p, int index) { return ItemStack.f_41583_; }

            @Override
            public boolean m_6875_(Player p) { return true; }
        }, player.m_150109_(), Component.m_237115_("container.crafting"));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {}
}
