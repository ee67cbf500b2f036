/*
 * Draws box outlines in the world for two Tactical HUD targets: the locked entity in gold and the
 * projectile shooter in red. Once per frame, after translucent blocks are rendered and only while
 * the passive effect is active, it looks up each entity id from ClientAugmentationState in the
 * client level. drawTargetMarker skips a null entity, so either box can be missing without
 * affecting the other. Each box is drawn twice, first as a wider inflated outer line and then as a
 * thinner line on the exact bounding box. Depth testing is turned off for the markers and restored
 * afterwards.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.TacticalHudAugment;
import com.welvatra.augmentprotocol.network.TacticalHudSyncPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
/**
 * Outlines the Tactical HUD target lock (gold) and the projectile shooter (red).
 */
public final class ProjectileAlertShooterOutlineRenderer {
    /**
     * Grows the outer shell by 0.12 blocks on every side, so it surrounds the core line instead of
     * overlapping it.
     */
    private static final float OUTLINE_INFLATE = 0.12F;
    private static final float OUTLINE_RED = 1.0F;
    private static final float OUTLINE_GREEN = 0.18F;
    private static final float OUTLINE_BLUE = 0.18F;
    private static final float LOCK_RED = 1.0F;
    private static final float LOCK_GREEN = 0.67F;
    private static final float LOCK_BLUE = 0.20F;
    private static final float OUTER_LINE_ALPHA = 0.85F;
    private static final float CORE_LINE_ALPHA = 1.0F;

    private ProjectileAlertShooterOutlineRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        if (!ClientAugmentationState.isPassiveEffectActive(TacticalHudAugment.ID)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // -1 means no target is locked.
        int lockId = ClientAugmentationState.tacticalHudLockEntityId();
        // The id is looked up in the client level; if the lookup gives null, drawTargetMarker
        // draws nothing.
        Entity lockEntity = lockId == TacticalHudSyncPacket.NO_ENTITY
                ? null : minecraft.f_91073_.m_6815_(lockId);
        // The shooter id is looked up only when the shooter flag is set; otherwise null is passed
        // and no red box is drawn.
        boolean shooter = ClientAugmentationState.projectileAlertShooterActive();

        // Gold box on the target lock; red box on the shooter. Both are drawn independently.
        drawTargetMarker(event, minecraft, lockEntity, LOCK_RED, LOCK_GREEN, LOCK_BLUE);
        drawTargetMarker(event, minecraft,
                shooter ? minecraft.f_91073_.m_6815_(ClientAugmentationState.projectileAlertShooterEntityId()) : null,
                OUTLINE_RED, OUTLINE_GREEN, OUTLINE_BLUE);
    }

    /**
     * Draws a box around the target: a glow shell plus a crisp core line. Skips null or dead entities.
     */
    private static void drawTargetMarker(RenderLevelStageEvent event, Minecraft minecraft, Entity entity,
                                         float r, float g, float b) {
        if (entity == null || !entity.m_6084_()) {
            return;
        }

        AABB box = entity.m_20191_().m_82400_(OUTLINE_INFLATE);
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();

        // Translating by the negative camera position turns the world-space box coordinates into
        // camera-relative ones; the matching pop must run before returning.
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        // Depth test off so the marker is seen even through terrain.
        RenderSystem.enableBlend();
        RenderSystem.disableDepthTest();
        // Turns off depth writes as well, so the lines don't hide geometry drawn later; both depth
        // settings are restored at the end.
        RenderSystem.depthMask(false);

        // Outer glowing shell helps readability at long range.
        RenderSystem.lineWidth(3.5F);
        VertexConsumer outer = buffers.m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109608_(pose, outer, box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_, r, g, b, OUTER_LINE_ALPHA);
        // Ending the batch right away draws the lines while the 3.5 line width is still set;
        // without it they could be flushed later at another width.
        buffers.m_109912_(RenderType.m_110504_());

        // Bright thin center line.
        RenderSystem.lineWidth(1.75F);
        VertexConsumer inner = buffers.m_6299_(RenderType.m_110504_());
        // The core line uses the bounding box without inflation.
        AABB core = entity.m_20191_();
        LevelRenderer.m_109608_(pose, inner, core.f_82288_, core.f_82289_, core.f_82290_, core.f_82291_, core.f_82292_, core.f_82293_, r, g, b, CORE_LINE_ALPHA);
        buffers.m_109912_(RenderType.m_110504_());
        pose.m_85849_();

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        // Resets the line width so later rendering isn't drawn at 1.75.
        RenderSystem.lineWidth(1.0F);
    }
}
