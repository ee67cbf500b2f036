/*
 * Draws a warning ring around the crosshair while the Tactical HUD passive effect is active, and
 * highlights the arc for each direction that has an alert. The ring and all four arcs are
 * rasterized once, when the class loads, into row spans relative to the center; each frame only
 * offsets those spans by the screen center and fills them. The alert directions and the impact
 * flag are read from ClientAugmentationState each frame. A direction index is compared with enum
 * ordinals, and an impact alert overrides a preempt alert in the same direction.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.ProjectileDirection;
import com.welvatra.augmentprotocol.augment.TacticalHudAugment;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
/**
 * Radial ring for projectile warnings with directional arcs.
 *
 * Draws a translucent ring around the crosshair and highlights the
 * EAST/SOUTH/WEST/NORTH arc where threats originate.
 */
public final class ProjectileAlertHudOverlay {
    /**
     * Ring band in GUI pixels; a pixel is inside when its distance from the center is between 34
     * and 42 inclusive.
     */
    private static final int RING_OUTER_RADIUS = 42;
    private static final int RING_INNER_RADIUS = 34;
    /**
     * Each arc covers 72 of its 90 degrees, leaving an 18 degree gap between neighbouring arcs.
     */
    private static final float ARC_SPAN_DEGREES = 72.0F;
    /**
     * Colors are ARGB; the base ring uses low alpha so it stays faint under the highlights.
     */
    private static final int BASE_RING_COLOR = 0x44FFFFFF;
    private static final int PREEMPT_COLOR = 0xCCFFCC00;
    private static final int IMPACT_COLOR = 0xCCFF2222;

    // Precomputed spans of the base ring and of each direction's arc.
    private static final int[][] BASE_RING_SPANS = ringSpans(RING_INNER_RADIUS, RING_OUTER_RADIUS, 0.0F, 360.0F);
    /**
     * Indexed by ProjectileDirection ordinal, which is the same index that drawAlerts uses for
     * lookup.
     */
    private static final int[][][] ARC_SPANS = arcSpans();

    private ProjectileAlertHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Runs only after the crosshair overlay, so the ring is drawn once per frame and on top of
        // the crosshair.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.CROSSHAIR.id())) {
            return;
        }
        if (!ClientAugmentationState.isPassiveEffectActive(TacticalHudAugment.ID)) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91268_() == null) {
            return;
        }

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        // Integer halves; on an odd width the center falls on the left of the two middle pixels.
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;
        GuiGraphics g = event.getGuiGraphics();

        // Alert state is read once and captured by the draw lambda, so the whole ring uses one
        // consistent snapshot.
        int preemptDirection = ClientAugmentationState.projectileAlertPreemptDirection();
        int impactDirection = ClientAugmentationState.projectileAlertImpactDirection();
        boolean impactActive = ClientAugmentationState.projectileAlertImpactActive();
        // Blending is enabled around the drawing so that the translucent ARGB colors blend with
        // the scene.
        RenderSystem.enableBlend();
        g.m_286007_(() -> drawAlerts(g, centerX, centerY, preemptDirection, impactDirection, impactActive));
        RenderSystem.disableBlend();
    }

    /** Draws the base ring and the highlighted direction arcs for the given alert state. */
    private static void drawAlerts(GuiGraphics g, int centerX, int centerY,
                                   int preemptDirection, int impactDirection, boolean impactActive) {
        // Base ring is drawn first so that highlighted arcs paint over it.
        drawSpans(g, centerX, centerY, BASE_RING_SPANS, BASE_RING_COLOR);

        for (ProjectileDirection direction : ProjectileDirection.values()) {
            int color = segmentColor(direction, preemptDirection, impactDirection, impactActive);
            // Zero means no alert; a direction index that matches no ordinal leaves every arc
            // unhighlighted.
            if (color == 0) {
                continue;
            }

            float centerAngle = directionCenterAngle(direction);

            // Filled arc plus a brighter round cap so direction reads clearly.
            drawSpans(g, centerX, centerY, ARC_SPANS[direction.ordinal()], color);
            // Start and end average to the center angle, so the cap sits at the middle of the arc
            // on the outer edge.
            drawRingCap(g, centerX, centerY, RING_OUTER_RADIUS,
                    centerAngle - ARC_SPAN_DEGREES / 2.0F,
                    centerAngle + ARC_SPAN_DEGREES / 2.0F,
                    color);
        }
    }

    private static int segmentColor(ProjectileDirection direction, int preemptDirection, int impactDirection, boolean impactActive) {
        // Impact is checked first, so a direction with both alerts shows the impact color.
        if (impactActive && impactDirection == direction.ordinal()) {
            return IMPACT_COLOR;
        }
        if (preemptDirection == direction.ordinal()) {
            return PREEMPT_COLOR;
        }
        return 0;
    }

    /** Spans filling each direction's arc between the inner and outer ring radius. */
    private static int[][][] arcSpans() {
        ProjectileDirection[] directions = ProjectileDirection.values();
        int[][][] spans = new int[directions.length][][];
        for (ProjectileDirection direction : directions) {
            float centerAngle = directionCenterAngle(direction);
            spans[direction.ordinal()] = ringSpans(RING_INNER_RADIUS, RING_OUTER_RADIUS,
                    centerAngle - ARC_SPAN_DEGREES / 2.0F, centerAngle + ARC_SPAN_DEGREES / 2.0F);
        }
        return spans;
    }

    /**
     * Angles follow atan2 in screen space, where y grows downward, so 90 degrees is below the
     * center and SOUTH is drawn at the bottom.
     */
    private static float directionCenterAngle(ProjectileDirection direction) {
        return switch (direction) {
            case EAST -> 0.0F;
            case SOUTH -> 90.0F;
            case WEST -> 180.0F;
            case NORTH -> 270.0F;
        };
    }

    private static void drawRingCap(GuiGraphics g, int centerX, int centerY, int radius, float startDegrees, float endDegrees, int color) {
        float midDegrees = (startDegrees + endDegrees) / 2.0F;
        double midRadians = Math.toRadians(midDegrees);
        int capRadius = 5;
        // Casts truncate toward zero; for SOUTH, cos 90 is 0 and sin 90 is 1, so the cap center is
        // (centerX, centerY + 42).
        int capCenterX = centerX + (int) (Math.cos(midRadians) * radius);
        int capCenterY = centerY + (int) (Math.sin(midRadians) * radius);
        fillCircle(g, capCenterX, capCenterY, capRadius, brighten(color));
    }

    /** Fills precomputed screen-space row spans [y, startX, endX] with {@code color}. */
    private static void drawSpans(GuiGraphics g, int centerX, int centerY, int[][] spans, int color) {
        for (int[] span : spans) {
            // The fill's right and bottom edges are exclusive, so adding 1 makes endX inclusive
            // and each row one pixel tall.
            g.m_280509_(centerX + span[1], centerY + span[0], centerX + span[2] + 1, centerY + span[0] + 1, color);
        }
    }

    /**
     * Rasterizes the circular band between {@code innerRadius} and {@code outerRadius} that falls within the
     * [{@code startDegrees}, {@code endDegrees}] angular range into horizontal row spans [y, startX, endX].
     */
    private static int[][] ringSpans(int innerRadius, int outerRadius, float startDegrees, float endDegrees) {
        List<int[]> spans = new ArrayList<>();
        // Scans each row left to right and records runs of consecutive in-ring pixels as [dy,
        // startX, endX].
        for (int dy = -outerRadius; dy <= outerRadius; dy++) {
            // Integer.MIN_VALUE marks that no run is open.
            int runStart = Integer.MIN_VALUE;
            // The loop goes one column past outerRadius, and that column is forced outside, so a
            // run touching the right edge is still closed; for the full ring at dy = 0 this gives
            // runs -42..-34 and 34..42, the second closed at dx = 43.
            for (int dx = -outerRadius; dx <= outerRadius + 1; dx++) {
                boolean inRing = dx <= outerRadius && inRing(dx, dy, innerRadius, outerRadius, startDegrees, endDegrees);
                if (inRing && runStart == Integer.MIN_VALUE) {
                    runStart = dx;
                } else if (!inRing && runStart != Integer.MIN_VALUE) {
                    spans.add(new int[]{dy, runStart, dx - 1});
                    runStart = Integer.MIN_VALUE;
                }
            }
        }
        return spans.toArray(new int[0][]);
    }

    private static boolean inRing(int dx, int dy, int innerRadius, int outerRadius, float startDegrees, float endDegrees) {
        double distance = Math.sqrt((double) dx * dx + (double) dy * dy);
        if (distance < innerRadius || distance > outerRadius) {
            return false;
        }
        // atan2 returns -180 to 180 degrees; angleInRange normalizes it before comparing.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        return angleInRange(angle, startDegrees, endDegrees);
    }

    /** Fills a small circle of row spans (used for the arc end caps). */
    private static void fillCircle(GuiGraphics g, int centerX, int centerY, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            // For radius 5 and dy = 3, sqrt(25 - 9) gives a half width of 4, so that row is 9
            // pixels wide; the rows at dy = ±5 are a single pixel.
            int halfWidth = (int) Math.sqrt((double) radius * radius - (double) dy * dy);
            g.m_280509_(centerX - halfWidth, centerY + dy, centerX + halfWidth + 1, centerY + dy + 1, color);
        }
    }

    private static boolean angleInRange(float angle, float startDegrees, float endDegrees) {
        // Must come before normalization, because 0 to 360 would normalize to 0 to 0 and accept
        // only 0 degrees.
        if (endDegrees - startDegrees >= 360.0F) {
            return true;
        }
        float normalized = normalizeAngle(angle);
        float start = normalizeAngle(startDegrees);
        float end = normalizeAngle(endDegrees);

        if (start <= end) {
            return normalized >= start && normalized <= end;
        }
        // Wrapped range: the EAST arc -36 to 36 becomes start 324 and end 36, so angles of at
        // least 324 or at most 36 pass.
        return normalized >= start || normalized <= end;
    }

    private static float normalizeAngle(float degrees) {
        // Java's % keeps the sign of the dividend, so -36 % 360 gives -36 and the correction turns
        // it into 324.
        float wrapped = degrees % 360.0F;
        if (wrapped < 0.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /**
     * Adds 40 to each color channel, capped at 255, and keeps alpha; IMPACT_COLOR 0xCCFF2222
     * becomes 0xCCFF4A4A.
     */
    private static int brighten(int color) {
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, ((color >> 16) & 0xFF) + 40);
        int g = Math.min(255, ((color >> 8) & 0xFF) + 40);
        int b = Math.min(255, (color & 0xFF) + 40);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
