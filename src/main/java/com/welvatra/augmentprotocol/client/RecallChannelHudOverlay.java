/*
 * Draws a progress bar centered below mid-screen, with a label above it, while a recall channel is
 * active. It runs after the hotbar overlay, reads total and remaining ticks from
 * ClientAugmentationState, clamps them, and fills the bar in proportion to elapsed time. The label
 * text depends on the channel kind.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.RecallChannelSyncPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
/**
 * Horizontal channel progress bar for Recall Augment / Recall Pad warp casts.
 *
 * Drawn after the hotbar overlay, with a label above the bar.
 * Driven entirely by {@link ClientAugmentationState}; shown only
 * while a channel is in progress.
 */
public final class RecallChannelHudOverlay {
    private static final int BAR_WIDTH = 160;
    private static final int BAR_HEIGHT = 8;
    private static final int LABEL_GAP = 12;
    /**
     * The bar's top edge is 58% of the screen height plus 20 pixels; on a 240-pixel-high screen,
     * round(139.2) + 20 gives 159.
     */
    private static final float BAR_Y_FRACTION = 0.58F;
    private static final int BAR_Y_OFFSET = 20;

    private static final int BAR_BG_COLOR = 0x66000000;
    private static final int BAR_FILL_COLOR = 0xCC00CCFF;
    private static final int LABEL_COLOR = 0xFF00CCFF;

    private RecallChannelHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        if (!ClientAugmentationState.isRecallChannelActive()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91268_() == null) {
            return;
        }

        // Forces a total of at least 1 so that the division below never divides by zero.
        int totalTicks = Math.max(1, ClientAugmentationState.recallChannelTotalTicks());
        // Clamps remaining ticks to the range 0 to total, so progress stays between 0 and 1.
        int remainingTicks = Math.max(0,
                Math.min(totalTicks, ClientAugmentationState.recallChannelRemainingTicks()));
        // Worked example: total 60 and remaining 15 give 1 - 0.25 = 0.75, which fills round(160 *
        // 0.75) = 120 pixels.
        float progress = 1.0F - ((float) remainingTicks / (float) totalTicks);

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        int barX = (screenWidth - BAR_WIDTH) / 2;
        int barY = Math.round(screenHeight * BAR_Y_FRACTION) + BAR_Y_OFFSET;

        GuiGraphics g = event.getGuiGraphics();
        RenderSystem.enableBlend();

        // Any kind other than PAD_WARP, including null, uses the recall augment label.
        String labelKey = ClientAugmentationState.recallChannelKind()
                == RecallChannelSyncPacket.Kind.PAD_WARP
                ? "hud.fok_augment_protocol.recall_channel.pad_warp"
                : "hud.fok_augment_protocol.recall_channel.recall_augment";
        Component label = Component.m_237115_(labelKey);
        int labelWidth = mc.f_91062_.m_92852_(label);
        int labelX = (screenWidth - labelWidth) / 2;
        // The label sits 12 pixels above the bar's top edge.
        int labelY = barY - LABEL_GAP;
        g.m_280430_(mc.f_91062_, label, labelX, labelY, LABEL_COLOR);

        // The full-width background is drawn first so the fill covers its left part.
        g.m_280509_(barX, barY, barX + BAR_WIDTH, barY + BAR_HEIGHT, BAR_BG_COLOR);

        // At least 1 pixel is filled, so the bar shows a sliver even at zero progress.
        int filled = Math.max(1, Math.round(BAR_WIDTH * progress));
        g.m_280509_(barX, barY, barX + filled, barY + BAR_HEIGHT, BAR_FILL_COLOR);

        RenderSystem.disableBlend();
    }
}
