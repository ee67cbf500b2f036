/*
 * Draws a button whose position is stored as offsets from the container screen's GUI origin. The
 * offsets are re-applied on every render, so the button follows the container when that origin
 * moves. The render override recomputes hover against the new bounds, then paints a glow, a fill,
 * a border, corner ticks, an underline and the centred message. It uses DISABLED colours when
 * f_93623_ is false.
 */
package com.welvatra.augmentprotocol.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

/**
 * The entry button on the augment inventory screen, drawn in the cyber look,
 * with an {@link AbstractContainerScreen} reference and window-relative
 * coordinates so it tracks the screen's position.
 */
public class CyberInventoryButton extends Button {
    private static final int FILL = 0xF00A1018;
    private static final int FILL_HOVER = 0xF010293C;
    private static final int BORDER = 0xFF2C7A9E;
    private static final int ACCENT = 0xFF66CCFF;
    private static final int GLOW = 0x5566CCFF;
    private static final int TEXT_HOVER = 0xFFFFFFFF;
    private static final int DISABLED = 0xFF4A5A64;

    private final AbstractContainerScreen<?> screen;
    /**
     * Both offsets are relative to screen.getGuiLeft() and getGuiTop(), not to the window.
     */
    private final int offsetX;
    private final int offsetY;

    public CyberInventoryButton(AbstractContainerScreen<?> screen, int offsetX, int offsetY, int width, int height,
            Component message, Button.OnPress onPress) {
        super(screen.getGuiLeft() + offsetX, screen.getGuiTop() + offsetY, width, height, message, onPress,
                Button.f_252438_);
        this.screen = screen;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The screen can in theory resize; keep the widget window-relative.
        m_252865_(screen.getGuiLeft() + offsetX);
        m_253211_(screen.getGuiTop() + offsetY);

        // Recompute hover against the repositioned bounds.
        this.f_93622_ = mouseX >= m_252754_() && mouseY >= m_252907_()
                && mouseX < m_252754_() + f_93618_ && mouseY < m_252907_() + f_93619_;
        int x = m_252754_();
        int y = m_252907_();
        int x2 = x + f_93618_;
        int y2 = y + f_93619_;
        // The hover bounds are half-open, so a mouse at exactly x + width is outside. hovered also
        // needs f_93623_, so a button with f_93623_ false never shows the glow or the hover
        // colours.
        boolean hovered = f_93623_ && m_198029_();

        if (hovered) {
            // The glow reaches one pixel past each edge and is drawn before the fill, which covers
            // its interior.
            graphics.m_280509_(x - 1, y - 1, x2 + 1, y2 + 1, GLOW);
        }

        graphics.m_280509_(x, y, x2, y2, hovered ? FILL_HOVER : FILL);

        int border = !f_93623_ ? DISABLED : hovered ? ACCENT : BORDER;
        graphics.m_280509_(x, y, x2, y + 1, border);
        graphics.m_280509_(x, y2 - 1, x2, y2, border);
        graphics.m_280509_(x, y, x + 1, y2, border);
        graphics.m_280509_(x2 - 1, y, x2, y2, border);

        int corner = f_93623_ ? ACCENT : DISABLED;
        // Draws 4-pixel corner ticks at the top-left and bottom-right, then a 1-pixel underline
        // from x+3 to x2-5, three pixels above the bottom edge.
        graphics.m_280509_(x, y, x + 4, y + 1, corner);
        graphics.m_280509_(x, y, x + 1, y + 4, corner);
        graphics.m_280509_(x2 - 4, y2 - 1, x2, y2, corner);
        graphics.m_280509_(x2 - 1, y2 - 4, x2, y2, corner);
        graphics.m_280509_(x + 3, y2 - 3, x2 - 5, y2 - 2, hovered ? ACCENT : 0x662C7A9E);

        Font font = Minecraft.m_91087_().f_91062_;
        int textColor = !f_93623_ ? DISABLED : hovered ? TEXT_HOVER : ACCENT;
        // A 20-pixel-high button puts the text at y + (20-8)/2 - 1 = y + 5. Horizontal centring
        // uses font.m_92852_ of the message.
        graphics.m_280614_(font, m_6035_(), x + (f_93618_ - font.m_92852_(m_6035_())) / 2,
                y + (f_93619_ - 8) / 2 - 1, textColor, false);
    }
}
