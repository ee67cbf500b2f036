/*
 * Draws a circular radar of Hunter blips near the top-right corner after the hotbar renders, while
 * the Hunter passive is active and a living player is present. The centre moves further left when
 * the hostile radar passive or threat radar is active. Backdrop discs, three range rings, a
 * forward marker, the blips and a level label are drawn in that order, each layer over the ones
 * before it. Blips are rotated by the player's yaw so the top of the radar is the facing
 * direction.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.network.HunterSyncPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Top-right radar for Hunter Tracker; shifts left when the threat radar is also shown.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HunterRadarHudOverlay {

    /**
     * The radar is 64 pixels across, radius 32, and its edge sits 8 pixels from the screen's top
     * and right edges.
     */
    private static final int RADAR_DIAMETER = 64;
    private static final int RADAR_RADIUS = RADAR_DIAMETER / 2;
    private static final int RADAR_MARGIN = 8;

    private HunterRadarHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        if (!ClientAugmentationState.isPassiveEffectActive(PassiveAugmentHelper.HUNTER)) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91268_() == null) {
            return;
        }
        if (mc.f_91074_.m_21224_()) {
            return;
        }

        boolean hasThreatRadar = ClientAugmentationState.isPassiveEffectActive(PassiveAugmentHelper.HOSTILE_RADAR)
                || ClientAugmentationState.threatRadarActive();
        int screenW = mc.m_91268_().m_85445_();
        // With the other radar present the centre sits at screenW - 96, otherwise at screenW - 40
        // (radius plus margin); the centre y is 40 either way.
        int radarX = hasThreatRadar
                ? screenW - 80 - 16
                : screenW - RADAR_RADIUS - RADAR_MARGIN;
        int radarY = RADAR_MARGIN + RADAR_RADIUS;
        int cx = radarX;
        int cy = radarY;

        GuiGraphics gfx = event.getGuiGraphics();
        RenderSystem.enableBlend();
        gfx.m_286007_(() -> {
            // A dark disc of radius 34 under a tinted disc of radius 32 leaves a 2-pixel rim.
            fillCircle(gfx, cx, cy, RADAR_RADIUS + 2, 0x88000000);
            fillCircle(gfx, cx, cy, RADAR_RADIUS, 0x55002244);

            renderRangeRings(gfx, cx, cy);

            float yawRad = (float) Math.toRadians(mc.f_91074_.m_146908_());
            renderForwardIndicator(gfx, cx, cy);
            renderBlips(gfx, mc, cx, cy, yawRad);

            Component levelLabel = Component.m_237110_("hud.fok_augment_protocol.hunter_radar_tier",
                    ClientAugmentationState.hunterDataLevel());
            gfx.m_280430_(mc.f_91062_, levelLabel, cx - RADAR_RADIUS, cy + RADAR_RADIUS + 4, 0xFF88AAFF);
        });

        RenderSystem.disableBlend();
    }

    /**
     * Rings at 0.33, 0.66 and 1.0 of the radius, truncated to 10, 21 and 32 pixels.
     */
    private static void renderRangeRings(GuiGraphics gfx, int cx, int cy) {
        float[] baselineScales = {0.33f, 0.66f, 1.0f};
        for (float scale : baselineScales) {
            drawCircleOutline(gfx, cx, cy, (int) (RADAR_RADIUS * scale), 0x440044FF);
        }
    }

    private static void renderForwardIndicator(GuiGraphics gfx, int cx, int cy) {
        // A small white notch just inside the top edge marks the facing direction.
        int y = cy - RADAR_RADIUS + 1;
        gfx.m_280509_(cx - 2, y, cx + 2, y + 1, 0xFFFFFFFF);
        gfx.m_280509_(cx - 1, y + 1, cx + 1, y + 3, 0xFFFFFFFF);
    }

    private static void renderBlips(GuiGraphics gfx, Minecraft mc, int cx, int cy, float yawRad) {
        float yawCos = Mth.m_14089_(yawRad);
        float yawSin = Mth.m_14031_(yawRad);
        // Half a pixel per block, so the 28-pixel usable radius covers 56 blocks.
        float blipScale = 0.5f;

        for (HunterSyncPacket.HunterBlip blip : ClientAugmentationState.hunterBlips()) {
            float lx = blip.relativeX() * blipScale;
            float lz = blip.relativeZ() * blipScale;
            // This is the same yaw rotation the nearest-target arrows use: forward maps to
            // negative y, which is up on screen, e.g. at yaw 0 a target 5 blocks along +Z lands
            // 2.5 pixels above centre.
            float rx = -(lx * yawCos + lz * yawSin);
            float ry = lx * yawSin - lz * yawCos;

            int blipSize = 2;
            // Blips beyond 28 pixels are pulled to the rim along the same direction; a target 80
            // blocks ahead maps to 40 pixels and is scaled by 28/40 to 28.
            int maxRadius = RADAR_RADIUS - blipSize - 2;
            float dist = Mth.m_14116_(rx * rx + ry * ry);
            if (dist > maxRadius && dist > 0F) {
                float scale = maxRadius / dist;
                rx *= scale;
                ry *= scale;
            }

            float px = cx + rx;
            float py = cy + ry;
            int px0 = (int) px;
            int py0 = (int) py;
            // Each blip is a 5 by 5 square centred on the truncated position.
            gfx.m_280509_(px0 - blipSize, py0 - blipSize, px0 + blipSize + 1, py0 + blipSize + 1, 0xFF66AAFF);

            // Targets at least 2 blocks above or below get a small tick: blue above the blip when
            // higher, orange below it when lower.
            if (Math.abs(blip.relativeY()) >= 2f) {
                int tickColor = blip.relativeY() > 0f ? 0xFF44AAFF : 0xFFFFAA44;
                int tickY = blip.relativeY() > 0f ? py0 - blipSize - 4 : py0 + blipSize + 3;
                gfx.m_280509_(px0 - 1, tickY, px0 + 2, tickY + 2, tickColor);
            }

            // A letter is drawn over the blip only when the packet carries a non-empty entity type
            // string.
            if (!blip.entityType().isEmpty()) {
                String glyph = entityGlyph(blip.entityType());
                gfx.m_280488_(mc.f_91062_, glyph, px0 - 2, py0 - 3, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Fills a disc row by row; each row spans 2 * half + 1 pixels with half = floor(sqrt(r*r -
     * dy*dy)), so radius 32 at dy 0 gives 65 pixels.
     */
    private static void fillCircle(GuiGraphics gfx, int cx, int cy, int radius, int argb) {
        for (int dy = -radius; dy <= radius; dy++) {
            int half = (int) Math.sqrt((double) radius * radius - (double) dy * dy);
            gfx.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, argb);
        }
    }

    /**
     * Approximates an outline with one pixel every 4 degrees, 90 dots per ring.
     */
    private static void drawCircleOutline(GuiGraphics gfx, int cx, int cy, int radius, int argb) {
        for (int deg = 0; deg < 360; deg += 4) {
            double rad = Math.toRadians(deg);
            int px = cx + (int) (Math.cos(rad) * radius);
            int py = cy + (int) (Math.sin(rad) * radius);
            gfx.m_280509_(px, py, px + 1, py + 1, argb);
        }
    }

    /**
     * Names containing zombie, skeleton or creeper get fixed letters. Any other string falls back
     * to the first letter after its last dot, or to the first letter of the whole string when it
     * has no dot.
     */
    private static String entityGlyph(String entityType) {
        if (entityType == null || entityType.isEmpty()) {
            return "?";
        }
        String lower = entityType.toLowerCase();
        if (lower.contains("zombie")) {
            return "Z";
        }
        if (lower.contains("skeleton")) {
            return "S";
        }
        if (lower.contains("creeper")) {
            return "C";
        }
        int idx = lower.lastIndexOf('.');
        String s = idx >= 0 ? lower.substring(idx + 1) : lower;
        return s.isEmpty() ? "?" : s.substring(0, 1).toUpperCase();
    }
}
