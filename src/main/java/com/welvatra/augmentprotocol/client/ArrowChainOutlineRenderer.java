/*
 * Draws a textured rope from a start point to an anchor, with an arrow tip at the anchor, for the
 * local player while its chain is active and for other players listed in
 * ClientArrowChainVisualCache. onRenderLevel shifts the pose by the negated camera position so
 * every vertex can be given in world coordinates. drawLine then works out a sideways vector and a
 * sag, and hands them to drawRope and drawArrow. Both emit through addVertex with light from
 * lightAt, and each batch is ended right after it is written. onClientTick prunes the cache every
 * PRUNE_INTERVAL_TICKS ticks, and onLoggingOut empties it.
 */
package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Draws the sagging chain rope plus an arrow tip for the local player's own
 *  chain and for other players' cached chains. */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ArrowChainOutlineRenderer {
    private static final ResourceLocation ROPE_TEXTURE =
            new ResourceLocation("fok_augment_protocol", "textures/block/arrow_chain_rope.png");
    private static final ResourceLocation ARROW_TEXTURE =
            new ResourceLocation("minecraft", "textures/item/arrow.png");

    /**
     * The rope's cross-section is a square 2 × 0.0625 = 0.125 blocks across.
     */
    private static final float ROPE_HALF_WIDTH = 0.0625f;
    /**
     * One rope segment and one horizontal texture repeat per half block of straight-line distance.
     */
    private static final float ROPE_TILE_LENGTH = 0.5f;
    /**
     * Four sides around the rope, each using a quarter of the texture's v range.
     */
    private static final int ROPE_FACES = 4;
    /** Sag as a fraction of chain length (block units of vertex drop per block of run). */
    private static final double SAG_PER_BLOCK = 0.05;
    /**
     * Caps the sag: at 0.05 per block the cap is reached at a 25-block chain.
     */
    private static final double SAG_MAX = 1.25;
    /**
     * Only this phase sags; any other phase value draws a straight line.
     */
    private static final int PHASE_ANCHORED = 0;
    /** Half size of the arrow tip quads in block units. */
    private static final float ARROW_HALF_SIZE = 0.3f;
    /** Floor on the sampled block light so the chain stays readable in dark areas. */
    private static final int MIN_BLOCK_LIGHT = 6;
    /** Prune cadence for the visual cache (about once per two seconds at 20 TPS). */
    private static final int PRUNE_INTERVAL_TICKS = 40;

    /**
     * Counts only ticks that have a level, so the prune cadence pauses while no level is loaded.
     */
    private static int tickCounter;

    private ArrowChainOutlineRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so this limits drawing to a single pass per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (minecraft.f_91074_ == null || level == null) {
            return;
        }

        boolean ownActive = ClientAugmentationState.isArrowChainActive();
        // Nothing to draw when the own chain is off and no other player's chain is cached.
        if (!ownActive && ClientArrowChainVisualCache.entries().isEmpty()) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        float partialTick = event.getPartialTick();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();

        // The push here is paired with the pop at the end of the method, so the camera translation
        // does not leak to later rendering.
        poseStack.m_85836_();
        // Translating by the negated camera position lets world positions be passed straight to
        // addVertex and still end up relative to the camera.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        PoseStack.Pose pose = poseStack.m_85850_();

        if (ownActive) {
            // The own rope starts near the viewpoint in first person and at the hand otherwise.
            drawLine(pose, bufferSource, level, ropeStart(minecraft, camera, partialTick),
                    ClientAugmentationState.arrowChainAnchor(), ClientAugmentationState.arrowChainPhase());
        }

        // The local player's cache entry is skipped below because its rope is already drawn above
        // from ClientAugmentationState.
        int selfId = minecraft.f_91074_.m_19879_();
        for (Map.Entry<Integer, ClientArrowChainVisualCache.Entry> entry : ClientArrowChainVisualCache.entries()
                .entrySet()) {
            Entity owner = level.m_6815_(entry.getKey());
            // Skips the own id, ids that no longer resolve to a Player in this level, and players
            // for which m_20145_ is true.
            if (entry.getKey() == selfId || !(owner instanceof Player player) || player.m_20145_()) {
                continue;
            }
            // Other players' ropes always originate at the hand.
            Vec3 start = player.m_20318_(partialTick).m_82520_(0.0, player.m_20206_() * 0.6, 0.0);
            drawLine(pose, bufferSource, level, start, entry.getValue().anchor(), entry.getValue().phase());
        }

        poseStack.m_85849_();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // The pre-increment runs only when a level exists; every 40th such tick falls through to
        // the prune.
        if (level == null || ++tickCounter % PRUNE_INTERVAL_TICKS != 0) {
            return;
        }
        // Keeps only entries whose id still resolves to an entity in the current level.
        ClientArrowChainVisualCache.prune(entityId -> level.m_6815_(entityId) != null);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Emptying the cache on logout stops ropes from a previous session being drawn in the next
        // one.
        ClientArrowChainVisualCache.clear();
    }

    private static void drawLine(
            PoseStack.Pose pose,
            MultiBufferSource.BufferSource bufferSource,
            Level level,
            Vec3 start,
            Vec3 end,
            int phase) {
        // An anchor at the origin marks a chain with no anchor. The test is on the anchor itself,
        // not on the distance to it.
        if (end.m_82556_() < 0.001) {
            return;
        }
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Under 0.05 blocks there is nothing visible, and dividing by the length would be
        // unstable.
        if (length < 0.05) {
            return;
        }

        // Horizontal unit vector perpendicular to the line, used to give the rope its width.
        Vec3 lineDir = delta.m_82490_(1.0 / length);
        // Crossing with world up gives a horizontal vector. For a vertical line the product is
        // zero, so the x axis is used instead.
        Vec3 side = lineDir.m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (side.m_82556_() < 1.0e-6) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        side = side.m_82541_();

        // Example: a 10-block anchored chain sags 0.5 blocks, and a 30-block one would sag 1.5 but
        // is capped at 1.25.
        double sag = phase == PHASE_ANCHORED ? Math.min(SAG_MAX, length * SAG_PER_BLOCK) : 0.0;

        RenderType ropeType = RenderType.m_110458_(ROPE_TEXTURE);
        drawRope(pose, bufferSource.m_6299_(ropeType), level, start, delta, length, side, sag);
        // Ending the rope batch here flushes its vertices before the arrow texture's buffer is
        // requested.
        bufferSource.m_109912_(ropeType);

        RenderType arrowType = RenderType.m_110458_(ARROW_TEXTURE);
        // The arrow follows the rope's direction at its end, which tilts downward when the rope
        // sags.
        drawArrow(pose, bufferSource.m_6299_(arrowType), level, end, arrivalDir(delta, length, sag), side);
        bufferSource.m_109912_(arrowType);
    }

    /** Hand origin in third person; inside the viewpoint along its view in first person. */
    private static Vec3 ropeStart(Minecraft minecraft, Camera camera, float partialTick) {
        LocalPlayer player = minecraft.f_91074_;
        // In first person the start is the eye position moved 0.35 forward, then 0.3 against the
        // camera's left vector and 0.3 against its up vector.
        if (minecraft.f_91066_.m_92176_().m_90612_()) {
            Vector3f look = camera.m_253058_();
            Vector3f up = camera.m_253028_();
            Vector3f left = camera.m_252775_();
            return player.m_20299_(partialTick)
                    .m_82520_(look.x() * 0.35, look.y() * 0.35, look.z() * 0.35)
                    .m_82520_(-left.x() * 0.3, -left.y() * 0.3, -left.z() * 0.3)
                    .m_82520_(-up.x() * 0.3, -up.y() * 0.3, -up.z() * 0.3);
        }
        // Otherwise the start is 60% of the m_20206_ value above the interpolated position,
        // matching the start used for other players.
        return player.m_20318_(partialTick).m_82520_(0.0, player.m_20206_() * 0.6, 0.0);
    }

    /** Point at fraction t along the line, dropped by a parabolic sag. */
    private static Vec3 ropePoint(Vec3 start, Vec3 delta, double t, double sag) {
        // 4t(1−t) is 0 at both ends and 1 at t = 0.5, so the midpoint drops by exactly sag.
        // Example: sag 0.5 at t = 0.25 drops 0.5 × 4 × 0.25 × 0.75 = 0.375.
        return start.m_82549_(delta.m_82490_(t)).m_82520_(0.0, -sag * 4.0 * t * (1.0 - t), 0.0);
    }

    private static Vec3 arrivalDir(Vec3 delta, double length, double sag) {
        if (sag <= 0.0) {
            // Without sag, the arrival direction is just the unit line direction.
            return delta.m_82490_(1.0 / length);
        }
        // The normalized chord from t = 0.98 to t = 1 approximates the end tangent. Only the
        // difference is used, so the start point can be the origin.
        return ropePoint(Vec3.f_82478_, delta, 1.0, sag)
                .m_82546_(ropePoint(Vec3.f_82478_, delta, 0.98, sag))
                .m_82541_();
    }

    private static void drawRope(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            Level level,
            Vec3 start,
            Vec3 delta,
            double length,
            Vec3 side,
            double sag) {
        // Example: a 1.3-block rope gives ceil(2.6) = 3 segments, with points at distances 0, 0.5,
        // 1.0 and 1.3.
        int segments = Math.max(1, Mth.m_14165_(length / ROPE_TILE_LENGTH));
        Vec3[] previousPoints = null;
        Vec3[] previousNormals = null;
        int previousBlockLight = 0;

        for (int index = 0; index <= segments; index++) {
            // Clamping to the length makes the last segment shorter instead of overshooting the
            // anchor.
            double distance = Math.min(length, index * (double) ROPE_TILE_LENGTH);
            double t = distance / length;
            Vec3 point = ropePoint(start, delta, t, sag);
            double edge = 0.01;
            // Central difference over t ± 0.01, clamped to [0, 1] at the ends, gives the curve
            // tangent at this point.
            Vec3 tangent = ropePoint(start, delta, Math.min(1.0, t + edge), sag)
                    .m_82546_(ropePoint(start, delta, Math.max(0.0, t - edge), sag))
                    .m_82541_();
            // Up is perpendicular to both side and tangent, so the square cross-section turns with
            // the curve as it sags.
            Vec3 up = side.m_82537_(tangent).m_82541_();

            Vec3 s = side.m_82490_(ROPE_HALF_WIDTH);
            Vec3 u = up.m_82490_(ROPE_HALF_WIDTH);
            // Corners go around the square in order, so face i spans corner i to corner i + 1.
            Vec3[] points = {
                point.m_82549_(u).m_82546_(s),
                point.m_82549_(u).m_82549_(s),
                point.m_82546_(u).m_82549_(s),
                point.m_82546_(u).m_82546_(s)
            };
            // normals[i] is the outward normal of the face between corners i and i + 1.
            Vec3[] normals = {up, side, up.m_82490_(-1.0), side.m_82490_(-1.0)};
            int blockLight = lightAt(level, point);

            if (previousPoints != null) {
                // Length of the segment just finished; only the clamped last one is shorter than
                // ROPE_TILE_LENGTH.
                double quadLength = distance - (index - 1) * (double) ROPE_TILE_LENGTH;
                // Scales u so the texture is cut rather than stretched. In the 1.3-block example
                // the last segment is 0.3 long, giving u1 = 0.6.
                float u1 = (float) (quadLength / ROPE_TILE_LENGTH);
                for (int face = 0; face < ROPE_FACES; face++) {
                    // Wrapping from 3 back to 0 closes the tube.
                    int next = (face + 1) % ROPE_FACES;
                    float v0 = face / (float) ROPE_FACES;
                    float v1 = (face + 1) / (float) ROPE_FACES;
                    addVertex(consumer, pose, previousPoints[face], 0.0f, v0, previousBlockLight, previousNormals[face]);
                    addVertex(consumer, pose, points[face], u1, v0, blockLight, normals[face]);
                    addVertex(consumer, pose, points[next], u1, v1, blockLight, normals[face]);
                    addVertex(consumer, pose, previousPoints[next], 0.0f, v1, previousBlockLight, previousNormals[face]);
                }
            }

            // These become the near ring of the next segment. The first iteration only fills them,
            // which is why it emits no quads.
            previousPoints = points;
            previousNormals = normals;
            previousBlockLight = blockLight;
        }
    }

    /** Two crossed arrow quads so the tip reads from any angle. */
    private static void drawArrow(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            Level level,
            Vec3 anchor,
            Vec3 dir,
            Vec3 side) {
        // Up is built from side and the arrival direction, so the two planes are at right angles
        // to each other and both contain dir.
        Vec3 up = side.m_82537_(dir).m_82541_();
        // The center is set back from the anchor along dir so the tip, not the middle, of the
        // arrow sits at the anchor.
        Vec3 center = anchor.m_82546_(dir.m_82490_(ARROW_HALF_SIZE * Mth.f_13994_ * 0.8));
        int blockLight = lightAt(level, center);
        drawArrowPlane(pose, consumer, center, dir, side, up, blockLight);
        // The second plane swaps along and normal, crossing the first at a right angle.
        drawArrowPlane(pose, consumer, center, dir, up, side, blockLight);
    }

    /** Packed light at the position, with block light raised to at least MIN_BLOCK_LIGHT. */
    private static int lightAt(Level level, Vec3 pos) {
        int packed = LevelRenderer.m_109541_(level, BlockPos.m_274446_(pos));
        // Only block light is floored at 6; sky light is kept as sampled.
        int blockLight = Math.max(MIN_BLOCK_LIGHT, LightTexture.m_109883_(packed));
        return LightTexture.m_109885_(blockLight, LightTexture.m_109894_(packed));
    }

    private static void drawArrowPlane(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            Vec3 center,
            Vec3 dir,
            Vec3 along,
            Vec3 normal,
            int blockLight) {
        double s = ARROW_HALF_SIZE / Mth.f_13994_;
        // The corners lie along dir + along and dir − along, so the square is turned 45° from dir
        // and its texture diagonal runs along dir.
        Vec3 u = dir.m_82549_(along).m_82490_(s);
        Vec3 v = dir.m_82546_(along).m_82490_(s);
        addVertex(consumer, pose, center.m_82546_(u).m_82546_(v), 0.0f, 1.0f, blockLight, normal);
        addVertex(consumer, pose, center.m_82549_(u).m_82546_(v), 1.0f, 1.0f, blockLight, normal);
        addVertex(consumer, pose, center.m_82549_(u).m_82549_(v), 1.0f, 0.0f, blockLight, normal);
        addVertex(consumer, pose, center.m_82546_(u).m_82549_(v), 0.0f, 0.0f, blockLight, normal);
    }

    private static void addVertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vec3 worldPos,
            float u,
            float v,
            int blockLight,
            Vec3 faceNormal) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        // Vertices are white and unoverlaid, and the normal is transformed by the pose's normal
        // matrix.
        consumer.m_252986_(matrix, (float) worldPos.f_82479_, (float) worldPos.f_82480_, (float) worldPos.f_82481_)
                .m_85950_(1.0f, 1.0f, 1.0f, 1.0f)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(blockLight)
                .m_252939_(normalMatrix, (float) faceNormal.f_82479_, (float) faceNormal.f_82480_,
                        (float) faceNormal.f_82481_)
                .m_5752_();
    }
}
