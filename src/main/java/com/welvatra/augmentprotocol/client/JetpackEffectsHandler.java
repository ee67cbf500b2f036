/*
 * Draws jetpack exhaust trails, particles and a thrust sound on the client for every player whose
 * cached jetpack mode is active. At the end of each client tick, onClientTick reads
 * ClientJetpackVisualCache, pushes both foot positions onto that player's trail in TRAILS, spawns
 * exhaust at each foot and makes sure one sound per entity sits in SOUNDS. expireTrails then drops
 * aged points. onRenderLevel later turns each trail into two camera-facing ribbons, fading points
 * by their age against the shared tickCounter, so recording and rendering must read the same
 * counter. Logging out empties both maps and the shared caches.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.JetpackMode;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class JetpackEffectsHandler
{
    // Ribbon lifetime while hovering or thrusting.
    private static final int TRAIL_LIFETIME_TICKS = 16;
    // Flight trails persist longer than the ground trails.
    private static final int FLIGHT_TRAIL_LIFETIME_TICKS = 34;
    /**
     * Half the ribbon width at full fade; drawSegment narrows it to 35% of this as a point fades
     * out.
     */
    private static final float TRAIL_HALF_WIDTH = 0.085F;
    /**
     * Sideways offset of each foot from the player's position, applied along the yaw-derived axis
     * in footPosition.
     */
    private static final double FOOT_SPACING = 0.125D;
    private static final double FOOT_HEIGHT = 0.05D;
    /**
     * Distance the local first-person exhaust spawn is moved back along the look vector.
     */
    private static final double FLIGHT_EXHAUST_SETBACK = 0.45D;
    /**
     * Entities missing from the level are pruned from the visual cache once every 100 ticks.
     */
    private static final int PRUNE_INTERVAL_TICKS = 100;
    /**
     * Squared limit of 6 blocks: consecutive points this far apart or more get no segment, so a
     * sudden jump in position leaves a gap instead of a long streak.
     */
    private static final double MAX_SEGMENT_LENGTH_SQR = 36.0D;

    /**
     * RGB components in 0..1; vertex blends from TAIL_COLOR toward one of the head colours by
     * fade.
     */
    private static final float[] HEAD_COLOR = {0.31F, 1.0F, 1.0F};
    private static final float[] TAIL_COLOR = {0.16F, 0.47F, 0.86F};
    private static final float[] BOOST_HEAD_COLOR = {0.85F, 1.0F, 1.0F};

    /**
     * Keyed by entity id; written in onClientTick and read in onRenderLevel.
     */
    private static final Map<Integer, Trail> TRAILS = new ConcurrentHashMap<>();
    /**
     * At most one thrust sound per entity id; startSound replaces an entry only once its sound has
     * stopped.
     */
    private static final Map<Integer, JetpackThrustSound> SOUNDS = new ConcurrentHashMap<>();

    /**
     * Clock for point birth, ageing and pruning; it advances only on ticks that pass the level
     * checks in onClientTick.
     */
    private static int tickCounter;

    private JetpackEffectsHandler()
    {
    }

    // Foot positions recorded at the end of each client tick.
    private record TrailPoint(Vec3 left, Vec3 right, int bornTick, int lifetime, boolean boost)
    {
    }

    private static final class Trail
    {
        // Newest point first; expired points are removed from the tail.
        private final Deque<TrailPoint> points = new ArrayDeque<>();
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event)
    {
        // Only the END phase records points, so each tick adds at most one point per player.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        final Minecraft minecraft = Minecraft.m_91087_();
        final ClientLevel level = minecraft.f_91073_;
        // When this returns early, tickCounter does not advance, so existing trails neither age
        // nor expire.
        if (level == null || minecraft.m_91104_())
        {
            return;
        }
        tickCounter++;
        // Example: on ticks 100, 200 and so on, cache entries whose id no longer resolves to an
        // entity in the level are dropped.
        if (tickCounter % PRUNE_INTERVAL_TICKS == 0)
        {
            ClientJetpackVisualCache.prune(entityId -> level.m_6815_(entityId) != null);
        }

        for (final Map.Entry<Integer, ClientJetpackVisualCache.Entry> cacheEntry : ClientJetpackVisualCache.entries().entrySet())
        {
            final JetpackMode mode = cacheEntry.getValue().mode();
            final Entity entity = level.m_6815_(cacheEntry.getKey());
            // Skips inactive modes, ids that are not players (including ids with no loaded
            // entity), and players for whom m_20145_ is true.
            if (!mode.isActive() || !(entity instanceof Player player) || player.m_20145_())
            {
                continue;
            }

            // Partial tick 1.0 takes the current-tick position, so stored points match where the
            // player is at the end of this tick.
            final Vec3 left = footPosition(player, 1.0F, true);
            final Vec3 right = footPosition(player, 1.0F, false);
            // Flight modes keep points for 34 ticks, all others for 16.
            final int lifetime = mode.isFlight() ? FLIGHT_TRAIL_LIFETIME_TICKS : TRAIL_LIFETIME_TICKS;
            // Newest point goes to the front, keeping the deque ordered from newest to oldest
            // bornTick, which expireTrails relies on.
            TRAILS.computeIfAbsent(player.m_19879_(), key -> new Trail()).points.addFirst(new TrailPoint(
                    left, right, tickCounter, lifetime, mode == JetpackMode.BOOST));

            spawnExhaust(level, player, mode, left, minecraft);
            spawnExhaust(level, player, mode, right, minecraft);
            // Called on every active tick but only creates a sound when none is playing for this
            // entity.
            startSound(minecraft, player);
        }

        // Runs after new points are added, so a point born this tick has age 0 and survives.
        expireTrails();
        // Entries are dropped once their sound has stopped (the sound tick fades it out when inactive).
        SOUNDS.values().removeIf(AbstractTickableSoundInstance::m_7801_);
    }

    private static void expireTrails()
    {
        // Walks with an explicit iterator so empty trails can be removed during the loop.
        final Iterator<Trail> trails = TRAILS.values().iterator();
        while (trails.hasNext())
        {
            final Deque<TrailPoint> points = trails.next().points;
            // Only the oldest end is checked, and removal stops at the first live point. Example:
            // a point born on tick 10 with lifetime 16 is removed on tick 26.
            while (!points.isEmpty() && tickCounter - points.peekLast().bornTick() >= points.peekLast().lifetime())
            {
                points.removeLast();
            }
            if (points.isEmpty())
            {
                trails.remove();
            }
        }
    }

    private static void startSound(final Minecraft minecraft, final Player player)
    {
        final JetpackThrustSound existing = SOUNDS.get(player.m_19879_());
        // A playing sound is left alone; a stopped one or a missing entry is replaced.
        if (existing != null && !existing.m_7801_())
        {
            return;
        }
        final JetpackThrustSound sound = new JetpackThrustSound(player);
        SOUNDS.put(player.m_19879_(), sound);
        // Hands the new sound to the client for playback; its own tick then follows the player and
        // fades.
        minecraft.m_91106_().m_120367_(sound);
    }

    private static void spawnExhaust(final ClientLevel level, final Player player, final JetpackMode mode, final Vec3 foot, final Minecraft minecraft)
    {
        // The level's random source drives both the jitter and the boost spark chance.
        final RandomSource random = level.f_46441_;
        final Vec3 motion = player.m_20184_();
        Vec3 spawn = foot;
        Vec3 exhaust;
        if (mode.isFlight())
        {
            // The local player's own exhaust in first person is pushed back along the look direction.
            final Vec3 look = player.m_20154_();
            // Flight exhaust blows backward at 0.25 along the look direction, plus half the
            // player's velocity.
            exhaust = look.m_82490_(-0.25D).m_82549_(motion.m_82490_(0.50D));
            if (player == minecraft.f_91074_ && minecraft.f_91066_.m_92176_().m_90612_())
            {
                spawn = foot.m_82546_(look.m_82490_(FLIGHT_EXHAUST_SETBACK));
            }
        }
        else
        {
            // Ground exhaust keeps half the horizontal velocity and falls at 0.12 while hovering
            // or 0.22 otherwise.
            exhaust = new Vec3(motion.f_82479_ * 0.50D, mode == JetpackMode.HOVER ? -0.12D : -0.22D, motion.f_82481_ * 0.50D);
        }

        // Boost spawns two puffs per foot, other modes one.
        final int puffCount = mode == JetpackMode.BOOST ? 2 : 1;
        for (int index = 0; index < puffCount; index++)
        {
            // Each puff is jittered by up to ±0.04 in horizontal position and ±0.015 in horizontal
            // velocity; height and vertical speed stay exact.
            level.m_7106_(ParticleTypes.f_123745_, spawn.f_82479_ + (random.m_188500_() - 0.5D) * 0.08D, spawn.f_82480_,
                    spawn.f_82481_ + (random.m_188500_() - 0.5D) * 0.08D, exhaust.f_82479_ + (random.m_188500_() - 0.5D) * 0.03D,
                    exhaust.f_82480_, exhaust.f_82481_ + (random.m_188500_() - 0.5D) * 0.03D);
        }
        // Boost adds a second particle type on roughly one call in three per foot, when the random
        // value from 0 to 2 is 0.
        if (mode == JetpackMode.BOOST && random.m_188503_(3) == 0)
        {
            level.m_7106_(ParticleTypes.f_123810_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, exhaust.f_82479_, exhaust.f_82480_, exhaust.f_82481_);
        }
    }

    private static Vec3 footPosition(final Player player, final float partialTick, final boolean left)
    {
        // Yaw comes from m_5675_ when m_21255_ is true; otherwise it is interpolated between the
        // two yaw fields by partialTick.
        final float yaw = player.m_21255_() ? player.m_5675_(partialTick)
                : Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        // Converts degrees to radians.
        final float yawRadians = yaw * 0.017453292F;
        final double side = left ? FOOT_SPACING : -FOOT_SPACING;
        // Offsets along (cos yaw, sin yaw), which is perpendicular to the facing direction, by
        // +0.125 for the left foot and -0.125 for the right; both feet are raised 0.05.
        return player.m_20318_(partialTick).m_82520_(Mth.m_14089_(yawRadians) * side, FOOT_HEIGHT,
                Mth.m_14031_(yawRadians) * side);
    }

    @SubscribeEvent
    public static void onRenderLevel(final RenderLevelStageEvent event)
    {
        // Ribbons are drawn in the after-particles stage, and the pass is skipped when no trail
        // exists.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || TRAILS.isEmpty())
        {
            return;
        }
        final Minecraft minecraft = Minecraft.m_91087_();
        final ClientLevel level = minecraft.f_91073_;
        if (level == null)
        {
            return;
        }

        final float partialTick = event.getPartialTick();
        final Vec3 camera = event.getCamera().m_90583_();
        final PoseStack poseStack = event.getPoseStack();
        // All quads go into one buffer of a single render type and are flushed once after the
        // loop.
        final MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        final VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());

        poseStack.m_85836_();
        // Translating by the negative camera position lets vertices be given in world coordinates.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        final Matrix4f matrix = poseStack.m_85850_().m_252922_();
        for (final Map.Entry<Integer, Trail> trailEntry : TRAILS.entrySet())
        {
            final Deque<TrailPoint> points = trailEntry.getValue().points;
            // Active wearers get a live ribbon head at their interpolated feet, except the local player
            // in first person, whose trail ends at the last recorded points.
            final Entity flyer = level.m_6815_(trailEntry.getKey());
            // A wearer gets a live head only while the cache still reports an active mode; trails
            // of players who stopped keep fading without one.
            final boolean flying = flyer instanceof Player
                    && ClientJetpackVisualCache.mode(trailEntry.getKey()).isActive();
            final boolean suppressHead = flyer == minecraft.f_91074_ && minecraft.f_91066_.m_92176_().m_90612_();
            // With a null head, drawRibbon starts at the newest recorded point instead of at the
            // interpolated feet.
            final Vec3 liveLeftHead = flying && !suppressHead ? footPosition((Player) flyer, partialTick, true) : null;
            final Vec3 liveRightHead = flying && !suppressHead ? footPosition((Player) flyer, partialTick, false) : null;
            // Each trail draws two independent ribbons, one per foot, from the same points.
            drawRibbon(consumer, matrix, camera, points, liveLeftHead, true, partialTick);
            drawRibbon(consumer, matrix, camera, points, liveRightHead, false, partialTick);
        }
        // The pop pairs with the push above; the flush then draws the batched quads.
        poseStack.m_85849_();
        bufferSource.m_109912_(RenderType.m_110502_());
    }

    private static void drawRibbon(final VertexConsumer consumer, final Matrix4f matrix, final Vec3 camera, final Deque<TrailPoint> points, final Vec3 liveHead, final boolean left, final float partialTick)
    {
        // previous is the start of the next segment; null means the first point only seeds the
        // chain.
        Vec3 previous = liveHead;
        // The live head is drawn fully opaque and at full width.
        float previousFade = 1.0F;
        // The head segment takes the newest point's boost flag; each later segment takes the flag
        // of its newer end.
        boolean previousBoost = !points.isEmpty() && points.peekFirst().boost();
        for (final TrailPoint point : points)
        {
            final Vec3 current = left ? point.left() : point.right();
            // Age includes partialTick so fading stays smooth between ticks. Example: lifetime 16
            // and age 4 + 0.5 give fade 1 - 4.5/16 ≈ 0.72.
            final float age = (tickCounter - point.bornTick()) + partialTick;
            final float fade = Mth.m_14036_(1.0F - age / point.lifetime(), 0.0F, 1.0F);
            // previous still advances when the distance check fails, so only that one pair is left
            // unjoined.
            if (previous != null && previous.m_82557_(current) < MAX_SEGMENT_LENGTH_SQR)
            {
                drawSegment(consumer, matrix, camera, previous, current, previousFade, fade, previousBoost);
            }
            previous = current;
            previousFade = fade;
            previousBoost = point.boost();
        }
    }

    private static void drawSegment(final VertexConsumer consumer, final Matrix4f matrix, final Vec3 camera, final Vec3 from, final Vec3 to, final float fromFade, final float toFade, final boolean boost)
    {
        final Vec3 direction = to.m_82546_(from);
        // The cross product of the segment with the vector to the camera is perpendicular to both,
        // so the quad faces the viewer.
        Vec3 side = direction.m_82537_(camera.m_82546_(from));
        if (side.m_82556_() < 1.0E-8D)
        {
            // Camera lies on the segment line: degenerate quad, skip it.
            return;
        }
        side = side.m_82541_();
        // Width shrinks with fade: at fade 0.72 the half width is 0.085 × (0.35 + 0.65 × 0.72) ≈
        // 0.070, and at fade 0 it is 35% of full.
        final Vec3 fromOffset = side.m_82490_(TRAIL_HALF_WIDTH * (0.35F + 0.65F * fromFade));
        final Vec3 toOffset = side.m_82490_(TRAIL_HALF_WIDTH * (0.35F + 0.65F * toFade));
        // Vertices go round the quad in order: from minus, from plus, to plus, to minus.
        vertex(consumer, matrix, from.m_82546_(fromOffset), fromFade, boost);
        vertex(consumer, matrix, from.m_82549_(fromOffset), fromFade, boost);
        vertex(consumer, matrix, to.m_82549_(toOffset), toFade, boost);
        vertex(consumer, matrix, to.m_82546_(toOffset), toFade, boost);
    }

    private static void vertex(final VertexConsumer consumer, final Matrix4f matrix, final Vec3 position, final float fade, final boolean boost)
    {
        // Colour blends from the tail colour to the head colour as fade rises; alpha falls off quadratically.
        final float[] head = boost ? BOOST_HEAD_COLOR : HEAD_COLOR;
        // Fade 1 gives the head colour and fade 0 the tail colour.
        final float red = Mth.m_14179_(fade, TAIL_COLOR[0], head[0]);
        final float green = Mth.m_14179_(fade, TAIL_COLOR[1], head[1]);
        final float blue = Mth.m_14179_(fade, TAIL_COLOR[2], head[2]);
        // Alpha example: fade 0.72 gives 0.72² × 0.85 ≈ 0.44.
        consumer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_85950_(red, green, blue, fade * fade * 0.85F).m_5752_();
    }

    /**
     * Drops all cached visuals, trails and sound entries, so no entity id from the session being
     * left carries into the next one.
     */
    @SubscribeEvent
    public static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event)
    {
        ClientJetpackVisualCache.clear();
        ClientArmorGlowCache.clear();
        TRAILS.clear();
        SOUNDS.clear();
    }
}
