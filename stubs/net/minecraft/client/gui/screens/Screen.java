// Stand-in for Minecraft's Screen: widgets, focus, and clicks/keys/typing routed to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen {
    /** Host input: whether shift is held. */
    public static boolean hostShiftDown;
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    /** Host: called when the screen is opened (Minecraft.m_91152_). */
    public void hostInit(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
        // Only Init.Post is posted; Forge also posts a cancellable Init.Pre first, which never
        // fires here.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::m_142416_));
    }

    /** Host: called once per client tick while the screen is open. */
    public void hostTick() {}

    protected void m_7856_() {}

    public Component m_96636_() { return f_96539_; }

    public static boolean m_96638_() { return hostShiftDown; }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    public AbstractWidget m_7222_() { return focused; }

    public void m_264313_(AbstractWidget widget) {
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    public void m_280273_(GuiGraphics graphics) {}

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                m_264313_(widget);
                return true;
            }
        }
        return false;
    }

    /**
     * Release, drag and scroll reach no widget here; Minecraft forwards them to its children.
     */
    public boolean m_6348_(double mouseX, double mouseY, int button) { return false; }
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Escape always closes here, and Tab moves no focus; Minecraft checks shouldCloseOnEsc
        // first.
        if (key == 256) { // GLFW escape
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    public void m_7379_() { f_96541_.m_91152_(null); }
}
