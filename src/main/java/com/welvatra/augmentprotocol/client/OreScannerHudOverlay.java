/*
 * Draws the ore scanner radar as a semicircle centered horizontally in the HUD while the scanner
 * passive is active. It hooks the post-render of the item-name overlay so it draws once per frame.
 * The layers are two filled semicircles, an outline, three range rings, a forward marker, then one
 * blip per synced ore and a tier label. Blip offsets from ClientAugmentationState are rotated by
 * the player's yaw, only ore in front is shown, and offsets are scaled by radar radius over scan
 * radius.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.OreScannerAugment;
import com.welvatra.augmentprotocol.network.OreScannerSyncPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class OreScannerHudOverlay {

    private static final int RADAR_RADIUS = 44;
    private static final int DEFAULT_STACK_HEIGHT = 49;
    private static final int LABEL_CLEARANCE = 16;
    private static final int CROSSHAIR_CLEARANCE = 12;

    private OreScannerHudOverlay() {}

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.ITEM_NAME.id())) {
            return;
        }
        if (!ClientAugmentationState.isPassiveEffectActive(OreScannerAugment.ID)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.m_91268_() == null) {
            return;
        }
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        int centerX = width / 2;
        int baselineY = baselineY(minecraft, height);
        GuiGraphics graphics = event.getGuiGraphics();
        RenderSystem.enableBlend();
        graphics.m_286007_(() -> {
            fillSemicircle(graphics, centerX, baselineY, RADAR_RADIUS + 2, 0x88000000);
            fillSemicircle(graphics, centerX, baselineY, RADAR_RADIUS, 0x55221100);
            drawSemicircleOutline(graphics, centerX, baselineY, RADAR_RADIUS, 0x66FFAA44);
            renderRangeRings(graphics, centerX, baselineY);
            renderForwardIndicator(graphics, centerX, baselineY);
            float yawRadians = (float) Math.toRadians(minecraft.f_91074_.m_146908_());
            renderBlips(graphics, minecraft, centerX, baselineY, yawRadians);
            graphics.m_280430_(minecraft.f_91062_,
                    Component.m_237110_("hud.fok_augment_protocol.ore_scanner_tier",
                            ClientAugmentationState.equippedOreScannerPowerTier()),
                    centerX - RADAR_RADIUS, baselineY + 4, 0xFFFFCC66);
        });
        RenderSystem.disableBlend();
    }

    /**
     * Places the radar base above the HUD stack reported by ForgeGui, or above 49 pixels if the
     * gui is not a ForgeGui, but never higher than just below the crosshair. At a screen height of
     * 240 with a stack of 49, the lowest allowed base is 120 + 12 + 44 + 2 = 178 and the
     * stack-based base is 240 − 49 − 16 = 175, so 178 is used.
     */
    private static int baselineY(Minecraft minecraft, int screenHeight) {
        int stack = DEFAULT_STACK_HEIGHT;
        if (minecraft.f_91065_ instanceof ForgeGui forgeGui) {
            stack = Math.max(forgeGui.leftHeight, forgeGui.rightHeight);
        }
        int highest = screenHeight / 2 + CROSSHAIR_CLEARANCE + RADAR_RADIUS + 2;
        return Math.max(highest, screenHeight - stack - LABEL_CLEARANCE);
    }

    private static void renderRangeRings(GuiGraphics graphics, int centerX, int baselineY) {
        // The rings have radii of 14, 29 and 44 pixels after truncation.
        float[] ringScales = {0.33F, 0.66F, 1.0F};
        for (float scale : ringScales) {
            int ringRadius = (int) (RADAR_RADIUS * scale);
            drawSemicircleOutline(graphics, centerX, baselineY, ringRadius, 0x44FFAA44);
        }
    }

    /**
     * Draws a small white marker just inside the arc's top, marking straight ahead.
     */
    private static void renderForwardIndicator(GuiGraphics graphics, int centerX, int baselineY) {
        int tipY = baselineY - RADAR_RADIUS + 1;
        graphics.m_280509_(centerX - 2, tipY, centerX + 2, tipY + 1, 0xFFFFFFFF);
        graphics.m_280509_(centerX - 1, tipY + 1, centerX + 1, tipY + 3, 0xFFFFFFFF);
    }

    private static void renderBlips(GuiGraphics graphics, Minecraft minecraft, int centerX, int baselineY, float yawRadians) {
        float cos = Mth.m_14089_(yawRadians);
        float sin = Mth.m_14031_(yawRadians);
        // The scan radius is kept at least 1 so the scale never divides by zero. For example, a
        // radius of 32 gives a scale of 44 / 32 = 1.375 pixels per block.
        int scanRadius = Math.max(1, ClientAugmentationState.oreScannerDisplayRadius());
        float scale = RADAR_RADIUS / (float) scanRadius;
        for (OreScannerSyncPacket.OreBlip blip : ClientAugmentationState.oreScannerBlips()) {
            if (blip == null) {
                continue;
            }
            float worldX = blip.relativeX();
            float worldZ = blip.relativeZ();
            // The blip offset is projected onto the facing direction. At yaw 0, an ore 16 blocks
            // along +Z gives forwardDot = 16 and is kept. Zero or negative values are behind or
            // beside the player and are dropped.
            float forwardDot = -worldX * sin + worldZ * cos;
            if (forwardDot <= 0.0F) {
                continue;
            }
            // screenY works out to −forwardDot, so kept blips rise above the base. In the yaw 0
            // example, screenY = −16, and the dot lands 22 pixels above the base.
            float screenX = -(worldX * cos + worldZ * sin);
            float screenY = worldX * sin - worldZ * cos;
            float maxRange = 40.0F;
            float distance = Mth.m_14116_(screenX * screenX + screenY * screenY);
            // Offsets longer than 40 blocks are shortened along the same direction to 40 before
            // scaling.
            if (distance > maxRange && distance > 0.0F) {
                float clampScale = maxRange / distance;
                screenX *= clampScale;
                screenY *= clampScale;
            }
            float dotX = (float) centerX + screenX * scale;
            float dotY = (float) baselineY + screenY * scale;
            if (dotY > baselineY) {
                continue;
            }
            int color = OreScannerColors.argb(blip.blockId());
            graphics.m_280509_((int) dotX - 2, (int) dotY - 2, (int) dotX + 3, (int) dotY + 3, color);
            renderHeightLabel(graphics, minecraft, dotX, dotY, blip.relativeY());
        }
    }

    /**
     * The height offset is rounded, so 2.6 shows as "+3" in blue and −1.4 shows as "-1" in orange.
     * An offset that rounds to 0 gets no label.
     */
    private static void renderHeightLabel(GuiGraphics graphics, Minecraft minecraft, float dotX, float dotY, float relativeY) {
        int heightBlocks = Math.round(relativeY);
        if (heightBlocks == 0) {
            return;
        }
        String label = heightBlocks > 0 ? ("+" + heightBlocks) : Integer.toString(heightBlocks);
        int color = heightBlocks > 0 ? 0xFF44AAFF : 0xFFFFAA44;
        int labelX = (int) dotX + 4;
        int labelY = (int) dotY - 4;
        graphics.m_280488_(minecraft.f_91062_, label, labelX, labelY, color);
    }

    /**
     * Fills one 1-pixel row per dy from the top of the arc to the base. Each row's half-width is
     * the truncated sqrt(r² − dy²), so at a radius of 44 the base row spans 89 pixels.
     */
    private static void fillSemicircle(GuiGraphics graphics, int centerX, int baselineY, int radius, int color) {
        for (int dy = -radius; dy <= 0; dy++) {
            int halfWidth = (int) Math.sqrt((double) radius * radius - (double) dy * dy);
            graphics.m_280509_(centerX - halfWidth, baselineY + dy, centerX + halfWidth + 1, baselineY + dy + 1, color);
        }
    }

    private static void drawSemicircleOutline(GuiGraphics graphics, int centerX, int baselineY, int radius, int color) {
        // Screen y grows downward, so angles from 180° to 360° give negative sines and trace the
        // upper half. Stepping by 3° plots 61 single dots, and the line after the loop closes the
        // base.
        for (int angle = 180; angle <= 360; angle += 3) {
            double radians = Math.toRadians(angle);
            int px = centerX + (int) (Math.cos(radians) * radius);
            int py = baselineY + (int) (Math.sin(radians) * radius);
            graphics.m_280509_(px, py, px + 1, py + 1, color);
        }
        graphics.m_280509_(centerX - radius, baselineY, centerX + radius + 1, baselineY + 1, color);
    }
}
