/*
 * Draws a circular radar near the top-right corner after the hotbar overlay renders, plotting the
 * blips that the client state holds. The hook exits early unless threat radar or the hostile-radar
 * passive is active and a live player and window exist. It then layers two background discs, range
 * rings, a forward tick, the blips and a label under the disc. Blips are rotated by the angle read
 * into yawRadians so the top of the disc points forward, scaled and clamped to the rim, and styled
 * by substring matches on their entity type string.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.network.HostileRadarSyncPacket;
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

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HostileRadarHudOverlay {
    private static final int RADAR_DIAMETER = 64;
    private static final int RADAR_RADIUS = RADAR_DIAMETER / 2;
    private static final int RADAR_MARGIN = 8;

    private HostileRadarHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Only the post pass of the hotbar overlay draws the radar, so it draws once per frame
        // rather than once for every overlay.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }

        boolean threatRadar = ClientAugmentationState.threatRadarActive();
        // Threat radar alone is enough to show the disc; without it the passive must be active.
        // threatRadar also picks the label text and colour below.
        if (!threatRadar && !ClientAugmentationState.isPassiveEffectActive(PassiveAugmentHelper.HOSTILE_RADAR)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.m_91268_() == null || minecraft.f_91074_.m_21224_()) {
            return;
        }

        // The disc sits RADAR_MARGIN from the right edge, so its centre is the window width minus
        // 40, at a fixed 40 pixels down.
        int centerX = minecraft.m_91268_().m_85445_() - RADAR_RADIUS - RADAR_MARGIN;
        int centerY = 40;
        GuiGraphics graphics = event.getGuiGraphics();
        // Blending lets the translucent fills such as 0x88000000 mix with the view behind them; it
        // is switched off again once the batch is drawn.
        RenderSystem.enableBlend();
        graphics.m_286007_(() -> {
            // The outer disc is two pixels wider than the inner green one, leaving a dark rim
            // around it.
            fillCircle(graphics, centerX, centerY, RADAR_RADIUS + 2, 0x88000000);

            fillCircle(graphics, centerX, centerY, RADAR_RADIUS, 0x55002200);
            renderRangeRings(graphics, centerX, centerY);
            float yawRadians = (float) Math.toRadians(minecraft.f_91074_.m_146908_());
            renderForwardIndicator(graphics, centerX, centerY);

            renderBlips(graphics, minecraft, centerX, centerY, yawRadians);

            Component label = threatRadar
                    ? Component.m_237110_("hud.fok_augment_protocol.threat_radar",
                            ClientAugmentationState.radarBlips().size())
                    : Component.m_237110_("hud.fok_augment_protocol.radar_tier",
                            ClientAugmentationState.radarDataLevel());
            // The label turns red only in threat-radar mode with at least one blip; otherwise it
            // is green.
            graphics.m_280430_(minecraft.f_91062_, label, centerX - RADAR_RADIUS, centerY + RADAR_RADIUS + 4,
                    threatRadar && !ClientAugmentationState.radarBlips().isEmpty() ? 0xFFFF8888 : 0xFF88FF88);
        });
        RenderSystem.disableBlend();
    }

    private static void renderRangeRings(GuiGraphics graphics, int centerX, int centerY) {
        // With a radius of 32 the rings land at 10, 21 and 32 pixels after truncation.
        float[] ringScales = {0.33f, 0.66f, 1.0f};
        for (float scale : ringScales) {
            drawCircleOutline(graphics, centerX, centerY, (int) (RADAR_RADIUS * scale), 0x4400FF00);
        }
    }

    private static void renderForwardIndicator(GuiGraphics graphics, int centerX, int centerY) {
        // The tick sits one pixel inside the top of the disc: a 4-wide line with a 2-wide stub
        // below it, marking the forward direction.
        int tipY = centerY - RADAR_RADIUS + 1;
        graphics.m_280509_(centerX - 2, tipY, centerX + 2, tipY + 1, 0xFFFFFFFF);
        graphics.m_280509_(centerX - 1, tipY + 1, centerX + 1, tipY + 3, 0xFFFFFFFF);
    }

    private static void renderBlips(GuiGraphics graphics, Minecraft minecraft, int centerX, int centerY, float yawRadians) {
        float cos = Mth.m_14089_(yawRadians);
        float sin = Mth.m_14031_(yawRadians);
        // Each block of offset maps to half a radar pixel, so a target 64 blocks away would reach
        // the 32 pixel rim before clamping.
        float worldToRadarScale = 0.5f;

        for (HostileRadarSyncPacket.HostileRadarBlip blip : ClientAugmentationState.radarBlips()) {
            float worldX = blip.relativeX() * worldToRadarScale;
            float worldZ = blip.relativeZ() * worldToRadarScale;

            // At a yaw of 0 a blip at relativeZ 10 gives worldZ 5, screenX 0 and screenY -5, five
            // pixels above centre toward the forward tick.
            float screenX = -(worldX * cos + worldZ * sin);
            float screenY = (worldX * sin - worldZ * cos);

            int blipSize = blipSize(blip.entityType());
            // Blips past maxDistance are pulled back along the same bearing so they stay inside
            // the disc; a size 1 blip gets 32 - 1 - 2 = 29, so one at 58 pixels is halved. The
            // distance > 0 check keeps the division away from zero.
            int maxDistance = RADAR_RADIUS - blipSize - 2;
            float distance = Mth.m_14116_(screenX * screenX + screenY * screenY);
            if (distance > maxDistance && distance > 0) {
                float scale = maxDistance / distance;
                screenX *= scale;
                screenY *= scale;
            }

            float dotX = centerX + screenX;
            float dotY = centerY + screenY;

            int color = blipColor(blip.entityType());
            // The square spans size pixels on each side of the dot, so a size 1 blip is 3x3 and a
            // size 3 blip is 7x7.
            graphics.m_280509_(
                    (int) dotX - blipSize,
                    (int) dotY - blipSize,
                    (int) dotX + blipSize + 1,
                    (int) dotY + blipSize + 1,
                    color);

            renderElevationIndicator(graphics, dotX, dotY, blip.relativeY());

            // Only player and boss-type blips, of size 2 or 3, get a glyph drawn over the dot.
            if (blipSize >= 2) {
                String glyph = entityGlyph(blip.entityType());
                graphics.m_280488_(minecraft.f_91062_, glyph, (int) dotX - 2, (int) dotY - 3, 0xFFFFFFFF);
            }
        }
    }

    private static void renderElevationIndicator(GuiGraphics graphics, float dotX, float dotY, float relativeY) {
        // Targets within 2 blocks vertically get no marker; higher ones get a blue bar 6 pixels
        // above the dot, lower ones an orange bar 5 pixels below.
        if (Math.abs(relativeY) < 2.0f) {
            return;
        }
        int indicatorColor = relativeY > 0 ? 0xFF44AAFF : 0xFFFFAA44;
        int indicatorY = relativeY > 0 ? (int) dotY - 6 : (int) dotY + 5;
        graphics.m_280509_((int) dotX - 1, indicatorY, (int) dotX + 2, indicatorY + 2, indicatorColor);
    }

    private static void fillCircle(GuiGraphics graphics, int centerX, int centerY, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            // Each row dy gets a half-width of sqrt(r² - dy²); for radius 32 the row at dy 0 is 65
            // pixels wide and the rows at dy ±32 are one pixel.
            int halfWidth = (int) Math.sqrt(radius * radius - dy * dy);
            graphics.m_280509_(centerX - halfWidth, centerY + dy, centerX + halfWidth + 1, centerY + dy + 1, color);
        }
    }

    private static void drawCircleOutline(GuiGraphics graphics, int centerX, int centerY, int radius, int color) {
        // The outline is 90 single pixels at 4-degree steps, so the larger rings show as dotted
        // rather than solid.
        for (int angleDegrees = 0; angleDegrees < 360; angleDegrees += 4) {
            double radians = Math.toRadians(angleDegrees);
            int px = centerX + (int) (Math.cos(radians) * radius);
            int py = centerY + (int) (Math.sin(radians) * radius);
            graphics.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    private static int blipColor(String entityType) {
        // The match ignores case; creepers are green, and every other type, including null, is
        // white.
        if (entityType != null && entityType.toLowerCase().contains("creeper")) {
            return 0xFF44FF44;
        }
        return 0xFFFFFFFF;
    }

    private static int blipSize(String entityType) {
        if (entityType == null || entityType.isEmpty()) {
            return 1;
        }
        // Checks run in order, so a type containing both "boss" and "player" is size 3.
        if (entityType.contains("boss") || entityType.contains("wither") || entityType.contains("dragon")) {
            return 3;
        }
        if (entityType.contains("player")) {
            return 2;
        }
        return 1;
    }

    private static String entityGlyph(String entityType) {
        if (entityType == null || entityType.isEmpty()) {
            return "?";
        }
        String lower = entityType.toLowerCase();
        // The first match wins in this order, and "Sp" is the only two-letter glyph.
        if (lower.contains("player")) return "P";
        if (lower.contains("creeper")) return "C";
        if (lower.contains("skeleton")) return "S";
        if (lower.contains("zombie")) return "Z";
        if (lower.contains("spider")) return "Sp";
        // Otherwise the first letter after the last dot is used, so "entity.minecraft.witch" gives
        // "W"; a string ending in a dot gives "?".
        int dot = lower.lastIndexOf('.');
        String simple = dot >= 0 ? lower.substring(dot + 1) : lower;
        return simple.isEmpty() ? "?" : simple.substring(0, 1).toUpperCase();
    }
}
