// Stand-in for Minecraft's AbstractContainerScreen: a screen over a client-side menu, centred in the window.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;
    protected int f_97726_ = 176, f_97727_ = 166;
    protected int f_97735_, f_97736_;
    protected int f_97728_ = 8, f_97729_ = 6, f_97730_ = 8, f_97731_ = 72;
    protected Slot f_97734_;
    protected int slotColor = 0x80FFFFFF;
    protected final Component f_169604_ = Component.m_237115_("container.inventory");

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public int getGuiLeft() { return f_97735_; }
    public int getGuiTop() { return f_97736_; }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void hostTick() { m_181908_(); }

    protected void m_181908_() {}

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the title is drawn, at image-relative coordinates. Minecraft also draws the
        // f_169604_ inventory label.
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
    }

    /**
     * Minecraft draws the hovered slot's item tooltip here; this stub draws nothing.
     */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {}

    protected List<Component> m_280553_(ItemStack stack) { return List.of(stack.m_41786_()); }

    protected boolean m_6774_(int x, int y, int width, int height, double mouseX, double mouseY) {
        mouseX -= f_97735_;
        mouseY -= f_97736_;
        return mouseX >= x - 1 && mouseX < x + width + 1 && mouseY >= y - 1 && mouseY < y + height + 1;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.f_40220_, y = f_97736_ + slot.f_40221_;
            // The hover test uses the exact 16-pixel square with no one-pixel margin and no active
            // check, unlike Minecraft.
            if (mouseX >= x && mouseY >= y && mouseX < x + 16 && mouseY < y + 16) f_97734_ = slot;
        }
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280003_(graphics, mouseX, mouseY);
    }
}
