/*
 * Draws the ore scanner pulse in the world at the render stage after translucent blocks, and only
 * while the scanner's passive effect and an OreScannerPulseState pulse are both active. Each frame
 * it draws three rings around the player, then three passes over the reported blips: a tinted
 * filled cube, a wider additive outline and a thin core outline. Blip positions are offsets from
 * the player's current block position. All opacity comes from OreScannerPulseState, so cubes
 * appear as the pulse front reaches them and fade with it. Depth testing is switched off for the
 * whole draw and restored at the end.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.OreScannerAugment;
import com.welvatra.augmentprotocol.network.OreScannerSyncPacket;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class OreScannerOutlineRenderer {
    /**
     * Distance each glow box extends past the block on every side, so a glow box at block x spans
     * x - 0.06 to x + 1.06, 1.12 units wide.
     */
    private static final float GLOW_INFLATE = 0.06F;
    /**
     * Multiplier on the blip alpha for the filled cube; a blip at alpha 0.5 is filled at 0.11.
     */
    private static final float FILL_ALPHA = 0.22F;
    /**
     * Multiplier on the blip alpha for the outer outline; a blip at alpha 0.5 gets 0.275, while
     * the core outline uses the blip alpha unchanged.
     */
    private static final float OUTER_LINE_ALPHA = 0.55F;

    private OreScannerOutlineRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event is posted for several stages per frame, so drawing at only this one keeps the
        // shapes from being emitted more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        if (!ClientAugmentationState.isPassiveEffectActive(OreScannerAugment.ID)) {
            return;
        }
        if (!OreScannerPulseState.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn until both client fields are set; f_91074_ supplies the ring centre and
        // the block origin used below.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // The rings are centred on the player's exact position, while blips are placed from the
        // player's block position further down.
        Vec3 playerPos = minecraft.f_91074_.m_20182_();
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();

        // Vertices below are given in world coordinates, so the pose is offset by the negated
        // camera position; the m_85849_ call at the end must stay paired with this m_85836_.
        poseStack.m_85836_();
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        // These three changes are reversed at the end of the method; an early return added between
        // here and there would leave depth testing off for later rendering.
        RenderSystem.enableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);

        // renderPulseWave ends its own line batch, so the line passes below start with an empty
        // line buffer.
        renderPulseWave(poseStack, bufferSource, playerPos);

        // Blip positions are rebuilt from this block position every frame, so the boxes follow the
        // player while a pulse runs.
        BlockPos origin = minecraft.f_91074_.m_20183_();

        // First of three passes over the same blips; each pass uses its own render type or blend
        // state, so their vertices are kept in separate batches and alpha and position are
        // recomputed per pass.
        VertexConsumer fillBuffer = bufferSource.m_6299_(RenderType.m_110466_());
        for (OreScannerSyncPacket.OreBlip blip : OreScannerPulseState.pingBlips()) {
            float alpha = OreScannerPulseState.blipAlpha(blip);
            // The 0.01 threshold also skips every blip outside the current pulse radius, because
            // blipAlpha returns 0 for those.
            if (alpha <= 0.01F) {
                continue;
            }
            // Each relative coordinate goes through Mth.m_14143_ before being added to the origin,
            // so the cube is placed on whole block coordinates.
            BlockPos pos = origin.m_7918_(
                Mth.m_14143_(blip.relativeX()),
                Mth.m_14143_(blip.relativeY()),
                Mth.m_14143_(blip.relativeZ())
            );
            int glow = OreScannerColors.glowColor(blip.blockId());
            renderFilledBox(poseStack, fillBuffer,
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 1.0D, pos.m_123342_() + 1.0D, pos.m_123343_() + 1.0D,
                OreScannerColors.red(glow),
                OreScannerColors.green(glow),
                OreScannerColors.blue(glow),
                FILL_ALPHA * alpha
            );
        }
        // The fill batch is ended before blendFunc changes below, so the fill is drawn without the
        // additive blending set for the halo.
        bufferSource.m_109912_(RenderType.m_110466_());

        // Additive blending for the outer glow outline
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // The wider line width and additive blending form the halo pass, whose boxes are
        // GLOW_INFLATE larger than the block so they sit just outside the core outline.
        RenderSystem.lineWidth(3.5F);
        VertexConsumer glowLines = bufferSource.m_6299_(RenderType.m_110504_());
        for (OreScannerSyncPacket.OreBlip blip : OreScannerPulseState.pingBlips()) {
            float alpha = OreScannerPulseState.blipAlpha(blip);
            if (alpha <= 0.01F) {
                continue;
            }
            BlockPos pos = origin.m_7918_(
                Mth.m_14143_(blip.relativeX()),
                Mth.m_14143_(blip.relativeY()),
                Mth.m_14143_(blip.relativeZ())
            );
            int glow = OreScannerColors.glowColor(blip.blockId());
            float red = OreScannerColors.red(glow);
            float green = OreScannerColors.green(glow);
            float blue = OreScannerColors.blue(glow);
            LevelRenderer.m_109608_(
                poseStack,
                glowLines,
                pos.m_123341_() - GLOW_INFLATE,
                pos.m_123342_() - GLOW_INFLATE,
                pos.m_123343_() - GLOW_INFLATE,
                pos.m_123341_() + 1.0D + GLOW_INFLATE,
                pos.m_123342_() + 1.0D + GLOW_INFLATE,
                pos.m_123343_() + 1.0D + GLOW_INFLATE,
                red,
                green,
                blue,
                OUTER_LINE_ALPHA * alpha
            );
        }
        // Ending this batch before defaultBlendFunc keeps the halo additive while the core outline
        // below uses default blending.
        bufferSource.m_109912_(RenderType.m_110504_());

        RenderSystem.defaultBlendFunc();
        // The narrower core outline lies exactly on the block edges and uses the full blip alpha.
        RenderSystem.lineWidth(1.75F);
        VertexConsumer coreLines = bufferSource.m_6299_(RenderType.m_110504_());
        for (OreScannerSyncPacket.OreBlip blip : OreScannerPulseState.pingBlips()) {
            float alpha = OreScannerPulseState.blipAlpha(blip);
            if (alpha <= 0.01F) {
                continue;
            }
            BlockPos pos = origin.m_7918_(
                Mth.m_14143_(blip.relativeX()),
                Mth.m_14143_(blip.relativeY()),
                Mth.m_14143_(blip.relativeZ())
            );
            int glow = OreScannerColors.glowColor(blip.blockId());
            LevelRenderer.m_109608_(
                poseStack,
                coreLines,
                pos.m_123341_(),
                pos.m_123342_(),
                pos.m_123343_(),
                pos.m_123341_() + 1.0D,
                pos.m_123342_() + 1.0D,
                pos.m_123343_() + 1.0D,
                OreScannerColors.red(glow),
                OreScannerColors.green(glow),
                OreScannerColors.blue(glow),
                alpha
            );
        }
        bufferSource.m_109912_(RenderType.m_110504_());

        // Each change made before drawing is reversed here: the pose entry is removed, then depth
        // writes, depth testing and blending are set back.
        poseStack.m_85849_();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Draws three horizontal rings around center as 8-degree line segments, each pair of vertices
     * forming one segment, then ends the line batch. Ring radii are 0.55, 0.77 and 0.99 of the
     * current pulse radius, so at radius 10 they are 5.5, 7.7 and 9.9. Nothing is drawn while the
     * radius is 0.05 or less, which covers the first tick of a pulse, when the radius is 0.
     */
    private static void renderPulseWave(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, Vec3 center) {
        float radius = OreScannerPulseState.currentPulseRadius();
        if (radius <= 0.05F) {
            return;
        }

        // Ring alpha is 35% of the pulse alpha, so the rings are never brighter than 0.35 and fade
        // out as the pulse advances.
        float alpha = OreScannerPulseState.pulseAlpha() * 0.35F;

        VertexConsumer lines = bufferSource.m_6299_(RenderType.m_110504_());
        float cx = (float) center.f_82479_;
        // Half a block above the player's position; the second and third rings sit a further 0.35
        // and 0.70 above.
        float cy = (float) center.f_82480_ + 0.5F;
        float cz = (float) center.f_82481_;

        for (int ring = 0; ring < 3; ring++) {
            float ringRadius = radius * (0.55F + ring * 0.22F);
            float yOffset = ring * 0.35F;
            // Steps of 8 degrees give 45 segments per ring, and the last one ends at 360 degrees,
            // closing the ring on its start point.
            for (int angle = 0; angle < 360; angle += 8) {
                double radA = Math.toRadians(angle);
                double radB = Math.toRadians(angle + 8);
                float x1 = cx + (float) (Math.cos(radA) * ringRadius);
                float z1 = cz + (float) (Math.sin(radA) * ringRadius);
                float x2 = cx + (float) (Math.cos(radB) * ringRadius);
                float z2 = cz + (float) (Math.sin(radB) * ringRadius);

                // Both vertices of a segment get the same fixed color (0.2, 0.85, 1.0) and an
                // upward normal, so the ring tint does not depend on the ores found.
                PoseStack.Pose pose = poseStack.m_85850_();
                lines.m_252986_(pose.m_252922_(), x1, cy + yOffset, z1)
                    .m_85950_(0.2F, 0.85F, 1.0F, alpha)
                    .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                    .m_5752_();
                lines.m_252986_(pose.m_252922_(), x2, cy + yOffset, z2)
                    .m_85950_(0.2F, 0.85F, 1.0F, alpha)
                    .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                    .m_5752_();
            }
        }
        bufferSource.m_109912_(RenderType.m_110504_());
    }

    /**
     * Emits the six faces of an axis-aligned box, each as one quad with its own unit normal, such
     * as (0, -1, 0) for the face at minY. The caller passes a 1 x 1 x 1 box at the block corner,
     * and every face uses the same light value.
     */
    private static void renderFilledBox(
        PoseStack poseStack,
        VertexConsumer consumer,
        double minX,
        double minY,
        double minZ,
        double maxX,
        double maxY,
        double maxZ,
        float red,
        float green,
        float blue,
        float alpha
    ) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // Full brightness
        int light = 0xF000F0;

        addQuad(consumer, matrix, normal, light,
            minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, red, green, blue, alpha, 0, -1, 0);
        addQuad(consumer, matrix, normal, light,
            minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, red, green, blue, alpha, 0, 1, 0);
        addQuad(consumer, matrix, normal, light,
            minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ, red, green, blue, alpha, 0, 0, -1);
        addQuad(consumer, matrix, normal, light,
            minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha, 0, 0, 1);
        addQuad(consumer, matrix, normal, light,
            minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, red, green, blue, alpha, -1, 0, 0);
        addQuad(consumer, matrix, normal, light,
            maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ, red, green, blue, alpha, 1, 0, 0);
    }

    /**
     * Writes the four corners in the order given, each with identical color, light and face normal
     * and a fixed texture coordinate of (0, 0); coordinates are narrowed from double to float at
     * this point.
     */
    private static void addQuad(
        VertexConsumer consumer,
        Matrix4f matrix,
        Matrix3f normalMatrix,
        int light,
        double x1, double y1, double z1,
        double x2, double y2, double z2,
        double x3, double y3, double z3,
        double x4, double y4, double z4,
        float red, float green, float blue, float alpha,
        float normalX, float normalY, float normalZ
    ) {
        consumer.m_252986_(matrix, (float) x1, (float) y1, (float) z1)
            .m_85950_(red, green, blue, alpha)
            .m_7421_(0, 0)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(light)
            .m_252939_(normalMatrix, normalX, normalY, normalZ)
            .m_5752_();
        consumer.m_252986_(matrix, (float) x2, (float) y2, (float) z2)
            .m_85950_(red, green, blue, alpha)
            .m_7421_(0, 0)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(light)
            .m_252939_(normalMatrix, normalX, normalY, normalZ)
            .m_5752_();
        consumer.m_252986_(matrix, (float) x3, (float) y3, (float) z3)
            .m_85950_(red, green, blue, alpha)
            .m_7421_(0, 0)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(light)
            .m_252939_(normalMatrix, normalX, normalY, normalZ)
            .m_5752_();
        consumer.m_252986_(matrix, (float) x4, (float) y4, (float) z4)
            .m_85950_(red, green, blue, alpha)
            .m_7421_(0, 0)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(light)
            .m_252939_(normalMatrix, normalX, normalY, normalZ)
            .m_5752_();
    }
}
