/*
 * Draws bounty target rows on the client HUD once per frame, right after the hotbar layer renders,
 * using the rows held in ClientAugmentationState. onRenderOverlay places the stack below screen
 * centre, pushed further down by one slot per Hunter target when that effect is active, and calls
 * renderRow for each row. renderRow draws a rotated arrow whose angle comes from bearing and a
 * centred label that also uses compass. It then adds a health bar and a wind-up warning only when
 * the row's values call for them.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.network.BountyTrackerSyncPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.List;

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
 * Renders the Bounty Tracker HUD: a direction arrow, distance, and vertical offset per
 * tracked marked target, relative to the player's facing, plus an optional health bar and
 * wind-up warning.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BountyTrackerHudOverlay {
    private static final int ARROW_SIZE = 12;
    private static final int ROW_HEIGHT = 28;
    private static final int HUNTER_ROW_HEIGHT = 24;
    /**
     * ARGB colours indexed by row kind; the index is wrapped with floorMod.
     */
    private static final int[] KIND_COLOURS = {0xFFE8B640, 0xFFE05050, 0xFFB0B8C0};
    /**
     * Eight 45-degree sectors in clockwise order, starting at N.
     */
    private static final String[] COMPASS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private BountyTrackerHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Post fires after every overlay; filtering on the hotbar id draws the rows once per frame
        // instead of once per layer.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        List<BountyTrackerSyncPacket.Row> rows = ClientAugmentationState.bountyRows();
        Minecraft minecraft = Minecraft.m_91087_();
        // Without rows there is nothing to draw, and the null check guards the yaw read below.
        if (rows.isEmpty() || minecraft.f_91074_ == null) {
            return;
        }
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        int x = screenWidth / 2;
        // Leave room for the Hunter tracker rows when that augment is active.
        int hunterRows = ClientAugmentationState.isPassiveEffectActive(PassiveAugmentHelper.HUNTER)
                ? ClientAugmentationState.hunterTargets().size() : 0;
        // A 480-pixel-high screen with two hunter targets starts the stack at 240 + 40 + 48 = 328.
        int y = screenHeight / 2 + 40 + hunterRows * HUNTER_ROW_HEIGHT;
        // Converted to radians because bearing feeds it to sine and cosine.
        float yaw = (float) Math.toRadians(minecraft.f_91074_.m_146908_());
        GuiGraphics graphics = event.getGuiGraphics();
        RenderSystem.enableBlend();
        for (int index = 0; index < rows.size(); index++) {
            // Rows sit 28 px apart, so index 2 is drawn at y + 56.
            int rowY = y + index * ROW_HEIGHT;
            renderRow(graphics, minecraft, x, rowY, yaw, rows.get(index));
        }
        RenderSystem.disableBlend();
    }

    private static void renderRow(GuiGraphics graphics, Minecraft minecraft, int x, int y, float yaw,
                                  BountyTrackerSyncPacket.Row row) {
        // floorMod keeps any kind in range: 4 maps to 1 and -1 maps to 2.
        int colour = KIND_COLOURS[Math.floorMod(row.kind(), KIND_COLOURS.length)];
        float bearing = bearing(yaw, row.relativeX(), row.relativeZ());

        // Arrow: an upward-pointing shape rotated toward the target.
        graphics.m_280168_().m_85836_();
        // The translate and rotation sit between the push and the pop below, so they apply only to
        // the two arrow rectangles and not to the label.
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(bearing));
        // A 2 px shaft from 12 to 2 px above the origin, then a 6 px wide head bar; both point up
        // before rotation.
        graphics.m_280509_(-1, -ARROW_SIZE, 1, -2, colour);
        graphics.m_280509_(-3, -4, 3, -2, colour);
        graphics.m_280168_().m_85849_();

        int heightOffset = Math.round(row.relativeY());
        // Rounded, with a plus sign for zero or above: 3.6 shows +4 and -2.4 shows -2.
        String vertical = (heightOffset >= 0 ? "+" : "") + heightOffset;
        Component label = Component.m_237110_("hud.fok_augment_protocol.bounty_tracker",
                row.name(), (int) row.distance(), compass(bearing), vertical);
        int labelWidth = minecraft.f_91062_.m_92852_(label);
        graphics.m_280430_(minecraft.f_91062_, label, x - labelWidth / 2, y + 6, colour);

        // Health bar (requires the T2 capability to have populated it).
        if (row.health() >= 0.0F) {
            // A negative health value means the row carries none. The fill is clamped to 0..1, so
            // a health of 0.5 fills 20 of the 40 pixels.
            int barWidth = 40;
            int barX = x - barWidth / 2;
            int barY = y + 16;
            graphics.m_280509_(barX, barY, barX + barWidth, barY + 2, 0xAA202020);
            graphics.m_280509_(barX, barY, barX + Math.round(barWidth * Mth.m_14036_(row.health(), 0.0F, 1.0F)),
                    barY + 2, 0xFFD04040);
        }

        // Wind-up warning (requires the T3 capability).
        if (row.windup() > 0) {
            // A windup of 1 selects the shield text; any other positive value selects blink.
            Component warning = Component.m_237115_(row.windup() == 1
                    ? "hud.fok_augment_protocol.bounty_tracker.shield"
                    : "hud.fok_augment_protocol.bounty_tracker.blink");
            // Placed 4 px to the right of the centred label's right edge, on the same baseline.
            graphics.m_280430_(minecraft.f_91062_, warning, x + labelWidth / 2 + 4, y + 6, 0xFFFF5555);
        }
    }

    /** Screen-space bearing, in degrees, of a relative (x, z) offset for the given yaw. */
    private static float bearing(float yaw, float relX, float relZ) {
        float cosYaw = Mth.m_14089_(yaw);
        float sinYaw = Mth.m_14031_(yaw);
        // Rotates the offset by the yaw into view space. With a yaw of 0, an offset of (0, 1)
        // gives screenX 0 and screenZ -1, so atan2(0, 1) returns 0 degrees and the arrow points
        // straight up.
        float screenX = -(relX * cosYaw + relZ * sinYaw);
        float screenZ = relX * sinYaw - relZ * cosYaw;
        return (float) Math.toDegrees(Math.atan2(screenX, -screenZ));
    }

    private static String compass(float bearing) {
        // Splits the bearing into 45-degree sectors, and floorMod keeps the index in 0..7. If the
        // Mth call yields 100, that rounds 2.22 to 2 (E); -45 gives -1, which wraps to 7 (NW).
        // Because the bearing is view-relative, N means straight ahead.
        int sector = Math.floorMod(Math.round(Mth.m_14177_(bearing) / 45.0F), 8);
        return COMPASS[sector];
    }
}
