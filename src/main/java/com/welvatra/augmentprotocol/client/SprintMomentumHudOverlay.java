/*
 * Draws a sprint momentum panel on the client after the vanilla hotbar overlay. The panel holds a
 * title, the floored level out of the maximum, a filled bar with two markers, and a speed readout.
 * Its position and height come from HudLayout, and nothing is drawn when either gives no room. The
 * level from ClientAugmentationState is compared with thresholds from PassiveAugmentTierScaling to
 * pick a colour band. In the lethal band the bar, title and level text flash together.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SprintMomentumHudOverlay {
    private static final int BAR_WIDTH = 112;
    private static final int SAFE_COLOR = 0xCC44CC66;
    private static final int HURT_COLOR = 0xCCFFAA00;
    private static final int LETHAL_COLOR = 0xCCFF4444;
    private static final int LETHAL_DIM_COLOR = 0xCC992222;
    private static final int MARKER_COLOR = 0xFFFFFFFF;
    private static final int LETHAL_TEXT_COLOR = 0xFFFF4444;
    private static final int LETHAL_TEXT_DIM_COLOR = 0xFF992222;
    private static final long LETHAL_FLASH_MILLIS = 200L;

    private SprintMomentumHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Post fires for every overlay; filtering on the hotbar id keeps the panel from being
        // drawn once per overlay.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.m_91268_() == null) {
            return;
        }

        int panelHeight = HudLayout.momentumPanelHeight();
        // A non-positive height, or a negative top y below, means there is no panel to show. Both
        // checks run before blending is enabled, so early returns leave that state untouched.
        if (panelHeight <= 0) {
            return;
        }
        int screenHeight = minecraft.m_91268_().m_85446_();
        int panelX = HudPanelRenderer.SCREEN_MARGIN;
        int panelY = HudLayout.momentumPanelTopY(screenHeight);
        if (panelY < 0) {
            return;
        }

        double level = ClientAugmentationState.sprintMomentumLevel();
        int maxLevel = PassiveAugmentTierScaling.SPRINT_MOMENTUM_MAX_LEVEL;
        double damageStart = PassiveAugmentTierScaling.sprintMomentumDamageStartLevel();
        double lethal = PassiveAugmentTierScaling.sprintMomentumLethalLevel();
        // Clamped so that levels above the maximum fill the bar exactly once; with a maximum of
        // 20, level 15 gives 0.75.
        float ratio = (float) Math.min(1.0, level / (double) maxLevel);
        boolean inLethal = level >= lethal;
        // Whole steps of LETHAL_FLASH_MILLIS alternate on and off. A clock value of 1,000,350
        // gives step 5001, which is odd, so the dim colours show.
        boolean flashOn = (Util.m_137550_() / LETHAL_FLASH_MILLIS) % 2L == 0L;
        int barColor;
        // Lethal is checked first, so once both thresholds are reached the flashing colours win
        // over HURT_COLOR.
        if (inLethal) {
            barColor = flashOn ? LETHAL_COLOR : LETHAL_DIM_COLOR;
        } else if (level >= damageStart) {
            barColor = HURT_COLOR;
        } else {
            barColor = SAFE_COLOR;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        RenderSystem.enableBlend();
        HudPanelRenderer.drawPanelBorder(graphics, panelX, panelY,
            HudLayout.MOMENTUM_PANEL_WIDTH, panelHeight);

        int textX = panelX + HudPanelRenderer.PANEL_PADDING;
        int textY = panelY + HudPanelRenderer.PANEL_PADDING;

        Component title;
        int titleColor;
        if (inLethal) {
            title = Component.m_237115_("hud.fok_augment_protocol.momentum_lethal");
            titleColor = flashOn ? LETHAL_TEXT_COLOR : LETHAL_TEXT_DIM_COLOR;
        } else {
            title = Component.m_237115_("hud.fok_augment_protocol.momentum");
            titleColor = 0xFFCCCCCC;
        }
        graphics.m_280430_(minecraft.f_91062_, title, textX, textY, titleColor);

        Component levelLabel = Component.m_237110_(
            "hud.fok_augment_protocol.momentum_level",
            (int) Math.floor(level),
            maxLevel
        );
        // Right-aligned to the bar's end by subtracting the label's pixel width. In the lethal
        // band it takes the flashing title colour.
        graphics.m_280430_(minecraft.f_91062_, levelLabel,
            textX + BAR_WIDTH - minecraft.f_91062_.m_92852_(levelLabel),
            textY,
            inLethal ? titleColor : 0xFFAAAAAA
        );

        int barY = textY + HudLayout.MOMENTUM_BAR_OFFSET_Y;
        HudPanelRenderer.drawHorizontalBar(graphics, textX, barY, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT,
            ratio, barColor);

        // Draw damage-start and lethal markers on the bar
        drawMarker(graphics, textX, barY, damageStart / maxLevel);
        // Markers are drawn after the bar, so they stay visible over the fill.
        drawMarker(graphics, textX, barY, lethal / maxLevel);

        double blocksPerSecond = PassiveAugmentTierScaling.sprintMomentumBlocksPerSecond(level);
        Component bps = Component.m_237110_(
            "hud.fok_augment_protocol.momentum_speed",
            String.format("%.1f", blocksPerSecond)
        );
        graphics.m_280430_(minecraft.f_91062_, bps, textX, textY + HudLayout.MOMENTUM_VALUE_OFFSET_Y, 0xFFAAAAAA);

        RenderSystem.disableBlend();
    }

    private static void drawMarker(GuiGraphics graphics, int barX, int barY, double fraction) {
        // Example: a fraction of 10/25 gives x = barX + 45. The marker is 1 px wide and reaches
        // 1 px above and below the 5 px bar.
        int x = barX + (int) Math.round(BAR_WIDTH * fraction);
        graphics.m_280509_(x, barY - 1, x + 1, barY + HudPanelRenderer.BAR_HEIGHT + 1, MARKER_COLOR);
    }
}
