/*
 * Draws the vitals panel right after the vanilla hotbar overlay renders, at x =
 * HudPanelRenderer.SCREEN_MARGIN. Height and top position come from HudLayout, text comes from
 * ClientAugmentationState's synced vitals lines and tier, and border and spacing come from
 * HudPanelRenderer. Panel width follows the widest text plus 8 px, clamped between HudLayout's
 * minimum and maximum. A line still wider than the room left is scaled down rather than wrapped.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.VitalsSyncPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Shows the synced vitals lines in a HUD panel after the hotbar is drawn. */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class VitalsHudOverlay {
    private VitalsHudOverlay() {
    }

    /** True when the vitals panel has a height to render. */
    public static boolean isShowing() {
        return HudLayout.vitalsPanelHeight() > 0;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // The Post event fires after each overlay; filtering on the hotbar id draws the panel once
        // per frame, directly after the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Also skips drawing when the options flag f_92062_ is set.
        if (minecraft.f_91074_ == null || minecraft.m_91268_() == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        int panelHeight = HudLayout.vitalsPanelHeight();
        if (panelHeight <= 0) {
            return;
        }
        int screenHeight = minecraft.m_91268_().m_85446_();
        int panelY = HudLayout.vitalsPanelTopY(screenHeight);
        // A negative top Y from HudLayout is treated as no room, so nothing is drawn.
        if (panelY < 0) {
            return;
        }

        List<VitalsSyncPacket.Line> lines = ClientAugmentationState.vitalsLines();
        Component header = Component.m_237110_("hud.fok_augment_protocol.vitals.header", ClientAugmentationState.vitalsTier());
        int widest = minecraft.f_91062_.m_92852_(header);
        for (VitalsSyncPacket.Line line : lines) {
            widest = Math.max(widest, minecraft.f_91062_.m_92852_(line.text()));
        }
        // Example: if the widest text is 200 px and the maximum were 150, the panel is 150 wide
        // and maxText is 142, so any line wider than 142 goes through the scaling path in
        // drawFitted.
        int panelWidth = Math.max(HudLayout.VITALS_PANEL_MIN_WIDTH, Math.min(HudLayout.VITALS_PANEL_MAX_WIDTH, widest + 8));
        int maxText = panelWidth - 8;
        int x = HudPanelRenderer.SCREEN_MARGIN;

        GuiGraphics graphics = event.getGuiGraphics();
        RenderSystem.enableBlend();
        HudPanelRenderer.drawPanelBorder(graphics, x, panelY, panelWidth, panelHeight);
        int tx = x + HudPanelRenderer.PANEL_PADDING;
        int ty = panelY + HudPanelRenderer.PANEL_PADDING;
        // The header is drawn at the padded origin in a fixed cyan and is never scaled. Each
        // vitals line starts one LINE_HEIGHT below the previous one.
        graphics.m_280430_(minecraft.f_91062_, header, tx, ty, 0xFF00CCFF);
        for (VitalsSyncPacket.Line line : lines) {
            ty += HudPanelRenderer.LINE_HEIGHT;
            drawFitted(graphics, minecraft, line.text(), tx, ty, maxText, line.color());
        }
        // Blending is turned off again so later overlays are not drawn with blending still
        // enabled.
        RenderSystem.disableBlend();
    }

    /** Scales a text line down to fit maxWidth without wrapping. */
    private static void drawFitted(GuiGraphics graphics, Minecraft minecraft, Component text, int x, int y, int maxWidth, int color) {
        int width = minecraft.f_91062_.m_92852_(text);
        if (width <= maxWidth) {
            graphics.m_280430_(minecraft.f_91062_, text, x, y, color);
            return;
        }
        // Example: a 150 px line with maxWidth 120 gives scale 0.8. The Y offset (1 - 0.8) * 4 =
        // 0.8 px moves the shrunken text down toward the middle of its original line slot.
        float scale = (float) maxWidth / width;
        // The pose is pushed before the translate and scale and popped after the draw, so the
        // scaling applies to this one line only.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y + (1f - scale) * 4f, 0f);
        graphics.m_280168_().m_85841_(scale, scale, 1f);
        graphics.m_280430_(minecraft.f_91062_, text, 0, 0, color);
        graphics.m_280168_().m_85849_();
    }
}
