package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.compat.OutbreakStealthBridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plasma shot arrows: burning, non-pickup bolts with a head-shot bonus, an on-hit burn, a particle trail,
 * and removal when they strike a block. Energy bolts additionally fly without gravity, carry bonus damage
 * and are removed after a short flight.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlasmaBolts {

    /**
     * Persistent-data key marking a plasma shot arrow. Its value is the head-shot bonus fraction set at
     * launch.
     */
    private static final String BOLT_HEADSHOT_TAG = "fok_plasma_headshot";

    /** How much the target's bounding box is inflated when tracing the arrow's path through it. */
    private static final double ARROW_HIT_MARGIN = 0.3;
    /** How far below eye height a hit still counts as a head-shot. */
    private static final double HEAD_BELOW_EYE = 0.15;

    /** Plasma shot arrows whose trail is still drawn; dropped once they are removed, slow or old. */
    private static final List<AbstractArrow> BOLTS_IN_FLIGHT = new ArrayList<>();

    private static final String ENERGY_BOLT_TAG = "fok_energy_bolt";
    private static final String BOLT_BONUS_DAMAGE_TAG = "fok_plasma_bonus_damage";

    /** The longest an energy bolt may stay in flight, in ticks — three seconds. */
    private static final int ENERGY_BOLT_MAX_FLIGHT_TICKS = 60;

    /** The longest the trail follows a bolt, in ticks — four seconds. */
    private static final int BOLT_TRAIL_MAX_TICKS = 80;
    /** The squared speed, in blocks per tick, below which a bolt no longer leaves a trail. */
    private static final double BOLT_TRAIL_MIN_SPEED_SQR = 0.04;

    private PlasmaBolts() {
    }

    /**
     * Turns a just-loosed arrow into a plasma shot: sets it on fire, forbids pickup, stores the head-shot
     * bonus and starts its trail.
     *
     * @param headshotBonus damage fraction a head hit adds
     */
    public static void energise(AbstractArrow bolt, float headshotBonus) {
        // Sets the arrow burning for 100 seconds; the shot-speed trail is handled separately.
        bolt.m_20254_(100);

        bolt.f_36705_ = AbstractArrow.Pickup.DISALLOWED;

        // This key's presence, not only its value, marks an arrow as a plasma shot for every hook.
        bolt.getPersistentData().m_128350_(BOLT_HEADSHOT_TAG, headshotBonus);
        // Only arrows passed through here get a trail; energy bolts rely on this too for their
        // flight timeout.
        BOLTS_IN_FLIGHT.add(bolt);
    }

    /**
     * Marks an arrow as an <strong>energy bolt</strong>: it flies without gravity, adds a bonus to its damage
     * and is removed after {@link #ENERGY_BOLT_MAX_FLIGHT_TICKS}.
     *
     * @param bonusDamage per-shot bonus added to the damage on hit
     */
    public static void makeEnergyBolt(AbstractArrow bolt, float bonusDamage) {
        bolt.m_20242_(true); // no gravity
        bolt.getPersistentData().m_128379_(ENERGY_BOLT_TAG, true);
        // Missing keys read as 0, so plain plasma shots add no bonus damage.
        bolt.getPersistentData().m_128350_(BOLT_BONUS_DAMAGE_TAG, bonusDamage);
    }

    /**
     * Applies a plasma shot's bonus damage, head-shot multiplier and ambush multiplier, sets the target on
     * fire and spawns sparks at the hit.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity source = event.getSource().m_7640_();
        if (!(source instanceof AbstractArrow arrow)
                || !arrow.getPersistentData().m_128441_(BOLT_HEADSHOT_TAG)) {
            return;
        }
        LivingEntity target = event.getEntity();
        // The bonus is added before the head-shot multiplier, so it scales with it.
        float damage = event.getAmount() + arrow.getPersistentData().m_128457_(BOLT_BONUS_DAMAGE_TAG);
        boolean headshot = isHeadshot(arrow, target);
        if (headshot) {
            // E.g. bonus fraction 0.5 turns 10 damage into 15.
            damage *= 1.0F + arrow.getPersistentData().m_128457_(BOLT_HEADSHOT_TAG);
        }
        Entity owner = event.getSource().m_7639_();
        if (owner instanceof ServerPlayer shooter && OutbreakStealthBridge.isAmbush(shooter, target)) {
            damage *= ActiveAugmentTierScaling.plasmaBoltAmbushMultiplier();
            OutbreakStealthBridge.playAmbushFeedback(shooter, target);
        }
        event.setAmount(damage);
        if (!target.m_5825_()) {
            target.m_20254_(ActiveAugmentTierScaling.plasmaShotBurnSeconds());
        }
        if (target.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(),
                    headshot ? target.m_20188_() : target.m_20227_(0.5), target.m_20189_(),
                    headshot ? 30 : 12, 0.3, 0.4, 0.3, 0.15);
        }
    }

    /**
     * Whether the arrow's path this tick enters the target's inflated bounding box at or above
     * {@link #HEAD_BELOW_EYE} below its eyes. Without an intersection the arrow's own height is used.
     */
    private static boolean isHeadshot(AbstractArrow arrow, LivingEntity target) {
        Vec3 pos = arrow.m_20182_();
        // The ray covers this tick's motion, the same segment on which vanilla found the hit.
        double hitY = target.m_20191_().m_82400_(ARROW_HIT_MARGIN).m_82371_(pos, pos.m_82549_(arrow.m_20184_()))
                .map(p -> p.f_82480_).orElse(pos.f_82480_);
        return hitY >= target.m_20188_() - HEAD_BELOW_EYE;
    }

    /** Queues server-side plasma shots that hit a block for removal at the end of the tick. */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Entity hits are left to the hurt hook; only block hits end the bolt.
        if (!(event.getRayTraceResult() instanceof BlockHitResult)) {
            return;
        }
        if (!(event.getProjectile() instanceof AbstractArrow arrow)
                || arrow.m_9236_().m_5776_()
                || !arrow.getPersistentData().m_128441_(BOLT_HEADSHOT_TAG)) {
            return;
        }
        // Removal is deferred to the end of the server tick rather than done during the impact
        // callback.
        SPENT_BOLTS.add(arrow);
    }

    /** Bolts that hit a block this tick, awaiting removal in {@link #onServerTick}. */
    private static final List<AbstractArrow> SPENT_BOLTS = new ArrayList<>();

    /**
     * Removes the bolts that hit a block with a burst of sparks, then ages out energy bolts and draws one
     * trail particle per tick for each bolt still moving.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        for (AbstractArrow slug : SPENT_BOLTS) {
            if (!slug.m_213877_() && slug.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_175830_, slug.m_20185_(),
                        slug.m_20186_(), slug.m_20189_(), 6, 0.1, 0.1, 0.1, 0.05);
                // A bolt removed before the tick ended is skipped, so its burst is never spawned.
                slug.m_146870_();
            }
        }
        SPENT_BOLTS.clear();

        // A bolt leaves the trail list once it is removed, too old, or (unless an energy bolt, which stays
        // until its flight timeout) too slow.
        Iterator<AbstractArrow> it = BOLTS_IN_FLIGHT.iterator();
        while (it.hasNext()) {
            AbstractArrow bolt = it.next();
            boolean energyBolt = bolt.getPersistentData().m_128441_(ENERGY_BOLT_TAG);
            // Energy bolts are removed once past 60 ticks even if still fast; the check below then
            // drops them from the list.
            if (energyBolt && !bolt.m_213877_() && bolt.f_19797_ > ENERGY_BOLT_MAX_FLIGHT_TICKS) {
                bolt.m_146870_();
            }
            boolean slow = bolt.m_20184_().m_82556_() < BOLT_TRAIL_MIN_SPEED_SQR;
            if (bolt.m_213877_()
                    || bolt.f_19797_ > BOLT_TRAIL_MAX_TICKS
                    || (!energyBolt && slow)
                    || !(bolt.m_9236_() instanceof ServerLevel lvl)) {
                it.remove();
                continue;
            }
            if (slow) {
                continue;
            }
            // Energy bolts trail sparks, plain plasma shots the other particle.
            lvl.m_8767_(energyBolt ? ParticleTypes.f_175830_ : ParticleTypes.f_123745_,
                    bolt.m_20185_(), bolt.m_20186_(), bolt.m_20189_(), 1, 0, 0, 0, 0);
        }
    }

}
