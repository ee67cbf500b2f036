/*
 * Draws a boot-up panel over the augment gear screen after that screen renders, as long as the
 * client state reports a bootup lock and a player exists. onRenderGearScreen filters the event and
 * wraps drawing in blending. renderPanel lays out, top to bottom, a header, a subtitle, six
 * scrolling log lines, a progress bar and a seconds count, and drawBorder outlines the panel.
 * Progress, scroll seed and remaining time are read from ClientAugmentationState on every frame,
 * so the panel keeps no state of its own.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.AugmentSlotLockManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Boot-sequence panel drawn on top of the augment gear screen while any
 * bootup lock is active: a scrolling pseudo boot log, a progress bar and the
 * remaining seconds.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AugmentBootupOverlay {

    private static final int PANEL_PADDING = 6;
    private static final int LINE_HEIGHT = 10;
    private static final int PANEL_WIDTH = 196;
    private static final int VISIBLE_LINES = 6;
    private static final int BAR_HEIGHT = 8;

    /**
     * Colours are ARGB. The panel fill, bar background and bar fill have partial alpha, which is
     * why drawing is wrapped in blending.
     */
    private static final int PANEL_FILL_COLOR = 0x88001020;
    private static final int PANEL_BORDER_COLOR = 0xFF00CCFF;
    private static final int HEADER_COLOR = 0xFF00CCFF;
    private static final int BODY_TEXT_COLOR = 0xFF88CCAA;
    private static final int MUTED_TEXT_COLOR = 0xFF557766;
    private static final int BAR_BG_COLOR = 0x66000000;
    private static final int BAR_FILL_COLOR = 0xCC00CCFF;

    /** Pseudo boot log lines, scrolled through while the lock runs. */
    private static final String[] CODE_LINES = {
            "> init neural_link...",
            "> calibrate synapse_map[]",
            "> load augment_driver.sys",
            "> verify bio_compat checksum",
            "> mount passive_buffer @0x4F",
            "> sync active_channel mux",
            "> handshake armor_bus OK",
            "> deploy runtime hooks",
            "> flush cache lines",
            "> await slot_stabilize()",
            "> boot sequence complete"
    };

    private AugmentBootupOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGearScreen(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AugmentGearScreen)) {
            return;
        }
        if (!ClientAugmentationState.hasAnyBootupLock()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        RenderSystem.enableBlend();
        renderPanel(event.getGuiGraphics(), minecraft, event.getScreen().f_96543_, event.getScreen().f_96544_);
        // Blending is switched off again after the panel so later drawing on the screen is not
        // blended.
        RenderSystem.disableBlend();
    }

    private static void renderPanel(GuiGraphics graphics, Minecraft minecraft, int screenWidth, int screenHeight) {
        int remaining = ClientAugmentationState.maxBootupLockRemainingTicks();
        // Fraction of the lock already elapsed. The min clamp keeps progress at 0 instead of going
        // negative when remaining exceeds BOOTUP_LOCK_TICKS; remaining at half of
        // BOOTUP_LOCK_TICKS gives 0.5.
        float progress = 1.0F - Math.min(1.0F, remaining / (float) AugmentSlotLockManager.BOOTUP_LOCK_TICKS);

        // 12 for padding, 20 for the two header lines, 60 for the log, 4 for gaps, 8 for the bar
        // and 10 for the seconds line, giving 114 pixels.
        int panelHeight = PANEL_PADDING * 2 + LINE_HEIGHT * 2 + LINE_HEIGHT * VISIBLE_LINES + 4 + BAR_HEIGHT + LINE_HEIGHT;
        // Right-aligned with an 8 pixel margin from the screen edge.
        int panelX = screenWidth - PANEL_WIDTH - 8;
        // Centred vertically but never closer than 8 pixels to the top; on a 100-pixel-tall
        // screen, (100 - 114) / 2 = -7 is raised to 8.
        int panelY = Math.max(8, (screenHeight - panelHeight) / 2);

        graphics.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, PANEL_FILL_COLOR);
        drawBorder(graphics, panelX, panelY, PANEL_WIDTH, panelHeight);

        int textX = panelX + PANEL_PADDING;
        int textY = panelY + PANEL_PADDING;
        graphics.m_280614_(minecraft.f_91062_,
                Component.m_237115_("hud.fok_augment_protocol.bootup_header"),
                textX, textY, HEADER_COLOR, false);
        textY += LINE_HEIGHT;
        graphics.m_280614_(minecraft.f_91062_,
                Component.m_237115_("hud.fok_augment_protocol.bootup_subtitle"),
                textX, textY, MUTED_TEXT_COLOR, false);
        textY += LINE_HEIGHT + 2;

        int lineSeed = ClientAugmentationState.bootupLockLineSeed();
        // Dividing game time by 4 moves the window on by one line every 4 ticks, and the seed
        // shifts the starting line. With no level loaded, the scroll stays still at the seed.
        int offset = lineSeed + (int) (minecraft.f_91073_ == null ? 0 : minecraft.f_91073_.m_46467_() / 4);
        for (int lineIndex = 0; lineIndex < VISIBLE_LINES; lineIndex++) {
            String line = CODE_LINES[(offset + lineIndex) % CODE_LINES.length];
            graphics.m_280056_(minecraft.f_91062_, line, textX, textY, BODY_TEXT_COLOR, false);
            textY += LINE_HEIGHT;
        }
        textY += 2;

        int barX = textX;
        int barWidth = PANEL_WIDTH - PANEL_PADDING * 2;
        graphics.m_280509_(barX, textY, barX + barWidth, textY + BAR_HEIGHT, BAR_BG_COLOR);
        // The bar is 196 - 12 = 184 pixels wide, so progress 0.5 fills 92 pixels. At least 1 pixel
        // is always filled, so the bar is visible from the start.
        int filled = Math.max(1, (int) (barWidth * progress));
        graphics.m_280509_(barX, textY, barX + filled, textY + BAR_HEIGHT, BAR_FILL_COLOR);
        textY += LINE_HEIGHT;

        // Converts ticks to whole seconds at 20 per second, rounding up: 21 ticks gives 2, and 0
        // ticks still shows 1 instead of 0.
        int seconds = Math.max(1, (remaining + 19) / 20);
        graphics.m_280614_(minecraft.f_91062_,
                Component.m_237110_("hud.fok_augment_protocol.bootup_progress", seconds),
                textX, textY, HEADER_COLOR, false);
    }

    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height) {
        // Draws four 1-pixel strips along the top, bottom, left and right edges; the corners are
        // covered twice by the opaque border colour.
        graphics.m_280509_(x, y, x + width, y + 1, PANEL_BORDER_COLOR);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, PANEL_BORDER_COLOR);
        graphics.m_280509_(x, y, x + 1, y + height, PANEL_BORDER_COLOR);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, PANEL_BORDER_COLOR);
    }
}
