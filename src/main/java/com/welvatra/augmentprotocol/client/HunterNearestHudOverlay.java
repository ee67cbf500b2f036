/*
 * Draws one row per Hunter target below the screen centre after the hotbar overlay renders, while
 * the Hunter passive is active and targets are synced. Each row's vertical position and colour
 * come from the target's slot index. At data level 1 or below a row shows only the distance. Above
 * that level it shows an arrow turned to the target's bearing relative to the player's facing,
 * plus a line with the mob name, distance, compass sector and height difference.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.network.HunterSyncPacket;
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
 * Per-slot directional arrows for Hunter targets; at data level 1 only the distance text is shown.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HunterNearestHudOverlay {

    private static final int ARROW_SIZE = 12;
    private static final int ROW_HEIGHT = 24;
    /**
     * Colours per slot index, reused cyclically for any index past the third.
     */
    private static final int[] SLOT_COLORS = {
            0xFF66AAFF,
            0xFFFFAA66,
            0xFFAAFF66
    };

    private HunterNearestHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Reacts only to the hotbar's post-render, so rows are drawn once per frame after the
        // hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        if (!ClientAugmentationState.isPassiveEffectActive(PassiveAugmentHelper.HUNTER)) {
            return;
        }
        List<HunterSyncPacket.HunterTarget> targets = ClientAugmentationState.hunterTargets();
        if (targets.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91268_() == null) {
            return;
        }

        int level = ClientAugmentationState.hunterDataLevel();
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        int centerX = screenW / 2;
        // Rows begin 40 pixels below screen centre and stack 24 pixels apart by slot, so slot 2
        // sits at centre + 88.
        int baseY = screenH / 2 + 40;
        // Player yaw in radians, which bearing uses to turn world offsets into view-relative ones.
        float yawRad = (float) Math.toRadians(mc.f_91074_.m_146908_());

        GuiGraphics gfx = event.getGuiGraphics();
        // Blending is enabled around all rows and switched off again once they are drawn.
        RenderSystem.enableBlend();
        for (HunterSyncPacket.HunterTarget target : targets) {
            int y = baseY + target.slotIndex() * ROW_HEIGHT;
            // floorMod keeps the index within 0 to 2, even for a negative slot index.
            int colour = SLOT_COLORS[Math.floorMod(target.slotIndex(), SLOT_COLORS.length)];
            renderRow(gfx, mc, centerX, y, yawRad, level, target, colour);
        }
        RenderSystem.disableBlend();
    }

    private static void renderRow(GuiGraphics gfx, Minecraft mc, int centerX, int y, float yawRad, int level,
            HunterSyncPacket.HunterTarget target, int colour) {
        // Low data levels reveal only the distance, truncated to whole blocks.
        if (level <= 1) {
            Component label = Component.m_237110_("hud.fok_augment_protocol.hunter_tracker_tier1",
                    (int) target.distance());
            int textW = mc.f_91062_.m_92852_(label);
            gfx.m_280430_(mc.f_91062_, label, centerX - textW / 2, y, 0xFFAAEEFF);
            return;
        }

        float bearing = bearing(yawRad, target.relativeX(), target.relativeZ());
        // The rotation is applied between push and pop, so only the arrow turns and the text below
        // stays upright.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(centerX, y, 0.0f);
        gfx.m_280168_().m_252781_(Axis.f_252403_.m_252977_(bearing));
        // The arrow is drawn pointing up (ahead): a 2-pixel shaft from 12 to 2 pixels above the
        // row origin and a 6-pixel crossbar near its base, then turned by the bearing in degrees.
        gfx.m_280509_(-1, -ARROW_SIZE, 1, -2, colour);
        gfx.m_280509_(-3, -4, 3, -2, colour);
        gfx.m_280168_().m_85849_();

        String mobName = simpleMobName(target.entityType());
        String dir = compassLabel(bearing);
        // Height offset rounded and signed: 3.4 gives +3, -2.6 gives -3 and 0 gives +0.
        int dy = Math.round(target.relativeY());
        String dyLabel = (dy >= 0 ? "+" : "") + dy;
        Component line = Component.m_237110_("hud.fok_augment_protocol.hunter_tracker",
                mobName, (int) target.distance(), dir, dyLabel);
        int textW = mc.f_91062_.m_92852_(line);
        gfx.m_280430_(mc.f_91062_, line, centerX - textW / 2, y + 8, 0xFFAAEEFF);
    }

    /**
     * Rotates the world offset by yaw into the player's view, then takes the angle where 0 is
     * straight ahead and positive is to the right. At yaw 0 (facing +Z), dx 0 and dz 5 give rx 0,
     * ry -5 and a bearing of 0; dx -5 and dz 0 give rx 5, ry 0 and a bearing of 90.
     */
    private static float bearing(float yawRad, float dx, float dz) {
        float yawCos = net.minecraft.util.Mth.m_14089_(yawRad);
        float yawSin = net.minecraft.util.Mth.m_14031_(yawRad);
        float rx = -(dx * yawCos + dz * yawSin);
        float ry = dx * yawSin - dz * yawCos;
        return (float) Math.toDegrees(Math.atan2(rx, -ry));
    }

    /**
     * Turns a namespaced id into a display name, so minecraft:cave_spider becomes Cave spider;
     * null, empty or an empty path gives ?.
     */
    private static String simpleMobName(String entityType) {
        if (entityType == null || entityType.isEmpty()) {
            return "?";
        }
        int idx = entityType.lastIndexOf(':');
        String path = idx >= 0 ? entityType.substring(idx + 1) : entityType;
        if (path.isEmpty()) {
            return "?";
        }
        return path.substring(0, 1).toUpperCase() + path.substring(1).replace('_', ' ');
    }

    private static String compassLabel(float bearing) {
        // Wraps the bearing into -180 to 180 and maps it to eight 45-degree sectors named as if
        // ahead were north; 100 degrees falls in 67.5 to 112.5 and gives E.
        float b = net.minecraft.util.Mth.m_14177_(bearing);
        if (b >= -22.5f && b < 22.5f) return "N";
        if (b >= 22.5f && b < 67.5f) return "NE";
        if (b >= 67.5f && b < 112.5f) return "E";
        if (b >= 112.5f && b < 157.5f) return "SE";
        if (b >= 157.5f || b < -157.5f) return "S";
        if (b >= -157.5f && b < -112.5f) return "SW";
        if (b >= -112.5f && b < -67.5f) return "W";
        return "NW";
    }
}
