/*
 * Holds the spacing and colour constants that HudLayout and the panel renderers share, plus
 * primitives that draw a bordered panel, a fill bar and an inventory-colour choice from packed
 * ARGB values.
 */
package com.welvatra.augmentprotocol.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Shared styling and primitives for bottom-right FOK HUD panels.
 */
public final class HudPanelRenderer {
    public static final int SCREEN_MARGIN = 8;
    public static final int PANEL_PADDING = 4;
    public static final int LINE_HEIGHT = 10;
    public static final int STACK_GAP = 4;

    public static final int PANEL_FILL_COLOR = 0x88001020;
    public static final int PANEL_BORDER_COLOR = 0xFF00CCFF;
    public static final int BODY_TEXT_COLOR = 0xFFCCCCCC;
    public static final int SEPARATOR_COLOR = 0x4400CCFF;
    public static final int BAR_HEIGHT = 5;

    private HudPanelRenderer() {
    }

    public static void drawPanelBorder(GuiGraphics graphics, int panelX, int panelY, int panelWidth, int panelHeight) {
        // The fill is drawn first, then four one-pixel edges inside the same rectangle, so the
        // border never enlarges the panel.
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_FILL_COLOR);
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + 1, PANEL_BORDER_COLOR);
        graphics.m_280509_(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, PANEL_BORDER_COLOR);
        graphics.m_280509_(panelX, panelY, panelX + 1, panelY + panelHeight, PANEL_BORDER_COLOR);
        graphics.m_280509_(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_BORDER_COLOR);
    }

    public static void drawHorizontalBar(GuiGraphics graphics, int barX, int barY, int barWidth, int barHeight,
            float fillRatio, int fillColor) {
        graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0x66000000);
        // The ratio is clamped to 0..1 before rounding, so a 100 pixel bar at 0.456 fills 46
        // pixels, and a ratio at or below 0 draws only the dark track.
        int filledWidth = Math.round(barWidth * Mth.m_14036_(fillRatio, 0.0F, 1.0F));
        if (filledWidth > 0) {
            graphics.m_280509_(barX, barY, barX + filledWidth, barY + barHeight, fillColor);
        }
    }

    public static int inventoryColor(int freeSlots) {
        // Zero to 2 free slots is red, 3 to 8 is amber, and 9 or more is green.
        if (freeSlots <= 2) {
            return 0xFFFF6666;
        }
        if (freeSlots <= 8) {
            return 0xFFFFCC66;
        }
        return 0xFF88FF88;
    }
}
