/*
 * Draws the jetpack energy panel right after the hotbar overlay whenever ClientAugmentationState
 * reports a jetpack with a positive maximum energy. It reads energy from ClientAugmentationState
 * and positions the panel through HudLayout. HudPanelRenderer draws the border and bar,
 * JetpackFuelWarningHandler's thresholds pick the status line, and ClientJetpackVisualCache
 * supplies the local player's mode label. Blending stays enabled for the whole panel.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.JetpackMode;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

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
public final class JetpackEnergyHudOverlay
{
    /**
     * Bar width in GUI pixels; the panel is 8 wider, and the mode label is right-aligned to the
     * bar's end.
     */
    private static final int BAR_WIDTH = 112;
    private static final int MODE_TEXT_COLOR = 0xFF50FFFF;
    private static final int LOW_FUEL_TEXT_COLOR = 0xFFFFAA00;
    private static final int EXHAUSTED_TEXT_COLOR = 0xFFFF4444;
    // Dim frame of the flashing exhaustion warning.
    private static final int EXHAUSTED_TEXT_DIM_COLOR = 0xFF992222;
    // Warning text alternates every 250 ms, keyed to the wall clock.
    private static final long WARNING_FLASH_MILLIS = 250L;

    private JetpackEnergyHudOverlay()
    {
    }

    @SubscribeEvent
    public static void onRenderOverlay(final RenderGuiOverlayEvent.Post event)
    {
        // Reacts only to the hotbar's post event, so the panel is drawn once per GUI pass.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id()))
        {
            return;
        }
        if (!ClientAugmentationState.isJetpackEquipped())
        {
            return;
        }

        final Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.m_91268_() == null)
        {
            return;
        }
        final int maxEnergy = ClientAugmentationState.jetpackEnergyMax();
        // A zero maximum would otherwise divide by zero in the ratio below.
        if (maxEnergy <= 0)
        {
            return;
        }

        final int screenHeight = minecraft.m_91268_().m_85446_();
        final int panelHeight = HudLayout.jetpackPanelHeight();
        final int panelX = HudPanelRenderer.SCREEN_MARGIN;
        final int panelY = HudLayout.jetpackPanelTopY(screenHeight);
        // A negative top from HudLayout hides the panel entirely.
        if (panelY < 0)
        {
            return;
        }

        final GuiGraphics graphics = event.getGuiGraphics();
        final int currentEnergy = Math.max(0, ClientAugmentationState.jetpackEnergyCurrent());
        // Ratio is clamped to 1 when current exceeds max; current was already clamped at 0.
        final float ratio = Math.min(1.0F, (float) currentEnergy / (float) maxEnergy);
        // Example: 30 of 100 energy gives 0.30 and picks the orange bar; at or below 0.20 the bar
        // is red, above 0.50 blue.
        final int barColor = ratio <= 0.20F ? 0xCCFF4444 : ratio <= 0.50F ? 0xCCFFAA00 : 0xCC44CCFF;

        RenderSystem.enableBlend();
        HudPanelRenderer.drawPanelBorder(graphics, panelX, panelY, BAR_WIDTH + 8, panelHeight);
        final int textX = panelX + HudPanelRenderer.PANEL_PADDING;
        final int textY = panelY + HudPanelRenderer.PANEL_PADDING;

        // Wall-clock milliseconds split into 250 ms slots; even slots are bright, odd slots dim.
        final boolean warningBright = Util.m_137550_() / WARNING_FLASH_MILLIS % 2L == 0L;
        final Component stateText;
        final int stateColor;
        if (JetpackFuelWarningHandler.isFuelExhausted(currentEnergy))
        {
            stateText = Component.m_237115_("hud.fok_augment_protocol.jetpack_fuel_exhausted");
            stateColor = warningBright ? EXHAUSTED_TEXT_COLOR : EXHAUSTED_TEXT_DIM_COLOR;
        }
        else if (JetpackFuelWarningHandler.isFuelLow(currentEnergy, maxEnergy))
        {
            stateText = Component.m_237115_("hud.fok_augment_protocol.jetpack_fuel_low");
            // Low fuel flashes between orange and the exhausted red rather than a dim shade.
            stateColor = warningBright ? LOW_FUEL_TEXT_COLOR : EXHAUSTED_TEXT_COLOR;
        }
        else
        {
            stateText = Component.m_237115_("hud.fok_augment_protocol.jetpack_energy");
            stateColor = 0xFFCCCCCC;
        }
        graphics.m_280430_(minecraft.f_91062_, stateText, textX, textY, stateColor);

        final JetpackMode mode = ClientJetpackVisualCache.mode(minecraft.f_91074_.m_19879_());
        if (mode.isActive())
        {
            // The key suffix is the lower-case enum name, so BOOST maps to
            // hud.fok_augment_protocol.jetpack_mode.boost.
            final Component modeLabel = Component.m_237115_("hud.fok_augment_protocol.jetpack_mode." + mode.name().toLowerCase(Locale.ROOT));
            // X is moved left by the label's text width so the label ends at the bar's right edge.
            graphics.m_280430_(minecraft.f_91062_, modeLabel, textX + BAR_WIDTH - minecraft.f_91062_.m_92852_(modeLabel), textY, MODE_TEXT_COLOR);
        }

        HudPanelRenderer.drawHorizontalBar(graphics, textX, textY + HudLayout.JETPACK_BAR_OFFSET_Y, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, ratio, barColor);
        graphics.m_280430_(minecraft.f_91062_, Component.m_237110_("hud.fok_augment_protocol.jetpack_energy_value", currentEnergy, maxEnergy),
                textX, textY + HudLayout.JETPACK_VALUE_OFFSET_Y, 0xFFAAAAAA);
        RenderSystem.disableBlend();
    }
}
