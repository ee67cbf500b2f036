package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.compat.OutbreakStealthBridge;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.PlasmaBladeSyncPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Plasma Blade — powers a held vanilla sword with built-in enchantment levels that scale with the
 * augment's power tier: Sharpness, Fire Aspect, Knockback, Sweeping Edge, Looting, Mending and Unbreaking.
 *
 * <p>The built-in levels replace, rather than stack with, the real enchantments on the blade:</p>
 * <ul>
 *   <li><em>Sharpness</em> — the primary hit is corrected by {@code (builtIn - real) * strengthScale}.</li>
 *   <li><em>Fire Aspect</em> — the primary target is set on fire for the built-in duration; a stronger
 *       real Fire Aspect is trimmed back to it at the end of the player's tick.</li>
 *   <li><em>Knockback</em> — the built-in strength is added to, or replaces, the real push.</li>
 *   <li><em>Sweeping Edge</em> — secondary targets take the built-in sweep ratio of the boosted damage.</li>
 *   <li><em>Looting</em> — the looting level is set to the built-in one.</li>
 *   <li><em>Mending</em> — picked-up XP repairs the blade when it has no real Mending.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlasmaBladeHandler {

    public static final ResourceLocation ID = ActiveAugmentHelper.PLASMA_BLADE;

    /** Vanilla Fire Aspect burns for four seconds per level. */
    private static final int FIRE_ASPECT_SECONDS_PER_LEVEL = 4;
    private static final int TICKS_PER_SECOND = 20;

    /** Knockback strength added per built-in Knockback level. */
    private static final float KNOCKBACK_PER_LEVEL = 0.5F;

    /** Vanilla Mending: two durability points per XP point. */
    private static final int DURABILITY_PER_XP = 2;

    private static final int SYNC_INTERVAL_TICKS = 10;

    /** Blade colour per power tier (index 0 = tier 1): ion blue → cyan plasma → hot red. */
    private static final Vector3f[] TIER_COLORS = {
            new Vector3f(0.13725491f, 0.37254903f, 0.6862745f),
            new Vector3f(0.0f, 0.78431374f, 1.0f),
            new Vector3f(1.0f, 0.15686275f, 0.3137255f),
    };

    /** Dust size of the slash arc particles. */
    private static final float SLASH_DUST_SIZE = 0.7F;

    /** Particle count of the slash arc at full attack strength; weaker swings spawn proportionally fewer. */
    private static final int SLASH_MAX_PARTICLES = 12;

    /** Horizontal distance of the slash arc from the player. */
    private static final double SLASH_RADIUS = 1.5;
    /** Half the arc's sweep around the player's facing. */
    private static final double SLASH_HALF_ARC_RADIANS = Math.toRadians(55.0);
    /** Height the arc falls from its first particle to its last. */
    private static final double SLASH_DROP = 0.6;

    /** Players who switched the blade off. */
    private static final Set<UUID> SWITCHED_OFF = ConcurrentHashMap.newKeySet();

    /**
     * The latest swing per player, recorded on attack and read by the hurt and knockback hooks. Those hooks
     * only use an entry from the current game tick, so a stale one is ignored until it is overwritten.
     */
    private static final Map<UUID, Swing> SWINGS = new ConcurrentHashMap<>();

    private static final Map<UUID, PlasmaBladeSyncPacket> LAST_SYNCED = new ConcurrentHashMap<>();

    /** XP orbs whose value was lowered for the Mending repair, restored at the end of the server tick. */
    private static final List<OrbRestore> ORB_RESTORES = new ArrayList<>();

    /**
     * Snapshot of an orb and the value it had before the Mending repair lowered it.
     */
    private record OrbRestore(ExperienceOrb orb, int value) {}

    private PlasmaBladeHandler() {}

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer attacker)) {
            return;
        }
        OptionalInt tier = activeTier(attacker);
        if (tier.isEmpty()) {
            // Dropping the entry stops a stale powered swing from being matched by the hurt or
            // knockback hooks for this attack.
            SWINGS.remove(attacker.m_20148_());
            return;
        }
        long now = attacker.m_284548_().m_46467_();
        float strength = attacker.m_36403_(0.5F);
        ItemStack blade = attacker.m_21205_();
        // The real Knockback and Fire Aspect levels, the sprint flag and the target's current fire
        // ticks are captured here, before vanilla applies the hit, so the later hooks can undo or
        // replace the real enchantments' effects.
        SWINGS.put(attacker.m_20148_(), new Swing(event.getTarget().m_19879_(), now, tier.getAsInt(), strength,
                blade.getEnchantmentLevel(Enchantments.f_44980_),
                blade.getEnchantmentLevel(Enchantments.f_44981_),
                attacker.m_20142_() && strength > 0.9F, event.getTarget().m_20094_()));
        spawnSlashArc(attacker, tier.getAsInt(), strength);
    }

    /**
     * A horizontal arc of tier-coloured dust in front of the player, centred on their facing at about chest
     * height and falling by {@link #SLASH_DROP} from one end to the other.
     */
    private static void spawnSlashArc(ServerPlayer player, int tier, float strength) {
        // Particle count scales with attack strength, e.g. strength 0.5 gives round(6.0) = 6;
        // fewer than two would make the progress division below divide by zero.
        int count = Math.round(SLASH_MAX_PARTICLES * strength);
        if (count < 2) {
            return;
        }

        DustParticleOptions dust = new DustParticleOptions(tierColor(tier), SLASH_DUST_SIZE);
        double yaw = Math.toRadians(player.m_146908_());
        Vec3 hand = player.m_20182_().m_82520_(0.0, player.m_20192_() - 0.35, 0.0);

        for (int i = 0; i < count; i++) {
            // Runs from 0 at the first particle to 1 at the last, so the arc spans exactly from
            // -half-arc to +half-arc.
            double progress = (double) i / (count - 1);
            double slash = yaw + Mth.m_14139_(progress, -SLASH_HALF_ARC_RADIANS, SLASH_HALF_ARC_RADIANS);
            player.m_284548_().m_8767_(dust,
                    hand.f_82479_ - Math.sin(slash) * SLASH_RADIUS,
                    hand.f_82480_ + SLASH_DROP * (0.5 - progress),
                    hand.f_82481_ + Math.cos(slash) * SLASH_RADIUS,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static Vector3f tierColor(int tier) {
        // Clamped so any tier outside 1..3 still picks a colour, e.g. tier 5 uses index 2.
        return TIER_COLORS[Mth.m_14045_(tier, 1, TIER_COLORS.length) - 1];
    }

    /**
     * Rewrites melee damage dealt with the powered blade: the primary target gets the built-in Sharpness,
     * secondary targets the built-in Sweeping Edge ratio, and ambushes the stealth multiplier.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        // Only direct player melee counts: the source must be plain player-attack damage with the
        // player as the direct entity.
        if (!source.m_276093_(DamageTypes.f_268464_) || !(source.m_7640_() instanceof ServerPlayer attacker)) {
            return;
        }
        // A swing is only trusted within the game tick it was recorded in, so a hurt from a later
        // tick is left untouched.
        Swing swing = currentSwing(attacker);
        OptionalInt tier = activeTier(attacker);
        if (swing == null || tier.isEmpty()) {
            return;
        }

        ItemStack blade = attacker.m_21205_();
        LivingEntity victim = event.getEntity();
        int entityId = victim.m_19879_();

        // The attacked entity gets the Sharpness rewrite; any other entity hurt in the same tick
        // is treated as a sweep victim.
        if (entityId == swing.targetId) {
            float builtIn = sharpnessDamage(ActiveAugmentTierScaling.plasmaBladeSharpnessLevel(tier.getAsInt()));
            float real = EnchantmentHelper.m_44833_(blade, victim.m_6336_());
            // The Sharpness difference is scaled by the attack strength, like vanilla's enchantment bonus.
            swing.boostedDamage = Math.max(0.0F, event.getAmount() + (builtIn - real) * swing.strengthScale);
            swing.primaryHit = true;
            event.setAmount(swing.boostedDamage);
            int builtInFire = ActiveAugmentTierScaling.plasmaBladeFireAspectLevel(tier.getAsInt());
            // Fire-immune victims are skipped; the duration is in seconds, so level 2 sets 8
            // seconds.
            if (builtInFire > 0 && !victim.m_5825_()) {
                victim.m_20254_(builtInFire * FIRE_ASPECT_SECONDS_PER_LEVEL);
            }
            if (victim.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(new DustParticleOptions(tierColor(tier.getAsInt()), 0.7F),
                        victim.m_20185_(), victim.m_20227_(0.6), victim.m_20189_(), 8, 0.3, 0.35, 0.3, 0.0);
                level.m_8767_(ParticleTypes.f_175830_,
                        victim.m_20185_(), victim.m_20227_(0.6), victim.m_20189_(), 4, 0.25, 0.3, 0.25, 0.1);
            }
        } else {
            // Sweep damage is only rewritten after the primary hit set a positive boosted damage
            // in this tick; otherwise vanilla's sweep amount stands.
            if (!(swing.boostedDamage > 0.0F)) {
                return;
            }
            int sweeping = ActiveAugmentTierScaling.plasmaBladeSweepingLevel(tier.getAsInt());
            // Mirrors vanilla sweep damage of 1 plus ratio times base, but based on the boosted
            // primary damage; e.g. level 3 gives ratio 0.75, so 8 boosted damage yields 7.
            event.setAmount(1.0F + sweepingRatio(sweeping) * swing.boostedDamage);
        }

        // Applied after the Sharpness or sweep rewrite so the ambush multiplier scales the final
        // amount.
        if (OutbreakStealthBridge.isAmbush(attacker, victim)) {
            event.setAmount(event.getAmount() * ActiveAugmentTierScaling.plasmaBladeAmbushMultiplier());
            OutbreakStealthBridge.playAmbushFeedback(attacker, victim);
        }
    }

    @SubscribeEvent
    public static void onLivingKnockBack(LivingKnockBackEvent event) {
        // Knockback is only adjusted on the server, and the map lookup is skipped when no swings
        // exist.
        if (SWINGS.isEmpty() || event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        long now = event.getEntity().m_9236_().m_46467_();
        for (Swing swing : SWINGS.values()) {
            if (swing.gameTime != now || swing.targetId != event.getEntity().m_19879_()) {
                continue;
            }
            // Counts pushes on this target within the swing's tick to tell vanilla's first push
            // from its second.
            swing.knockbackCalls++;
            int builtIn = ActiveAugmentTierScaling.plasmaBladeKnockbackLevel(swing.powerTier);
            // A real Knockback enchantment or a sprint hit makes vanilla push the target a second time.
            boolean realPushedDuringCall = swing.realKnockback > 0 || swing.sprintBonus;
            // Without real knockback vanilla pushes only once, so the built-in strength is added
            // to that push.
            if (swing.knockbackCalls == 1 && !realPushedDuringCall) {
                event.setStrength(event.getStrength() + builtIn * KNOCKBACK_PER_LEVEL);
            } else if (swing.knockbackCalls == 2 && realPushedDuringCall) {
                // Replace the real Knockback's share of this push with the built-in one.
                float strength = event.getStrength() + (builtIn - swing.realKnockback) * KNOCKBACK_PER_LEVEL;
                if (strength <= 0.0F) {
                    event.setCanceled(true); // a cancelled event pushes nothing
                } else {
                    event.setStrength(strength);
                }
            }
            // Only the first swing matching this target and tick is applied, so two players
            // hitting the same entity in one tick adjust it once.
            return;
        }
    }

    @SubscribeEvent
    public static void onLootingLevel(LootingLevelEvent event) {
        DamageSource source = event.getDamageSource();
        // The causing entity is used, so only the attacking player's own blade state decides the
        // looting level.
        if (source == null || !(source.m_7639_() instanceof ServerPlayer attacker)) {
            return;
        }
        activeTier(attacker).ifPresent(tier ->
                event.setLootingLevel(ActiveAugmentTierScaling.plasmaBladeLootingLevel(tier)));
    }

    /**
     * Built-in Mending: a picked-up orb repairs the damaged blade when it has no real Mending. The orb's
     * value is lowered by the XP spent on the repair for the rest of the pickup and restored at the end of
     * the server tick.
     */
    @SubscribeEvent
    public static void onPickupXp(PlayerXpEvent.PickupXp event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || activeTier(player).isEmpty()) {
            return;
        }
        ItemStack blade = player.m_21205_();
        ExperienceOrb orb = event.getOrb();
        // Skips undamaged blades, blades with real Mending (vanilla repairs those) and empty orbs.
        if (!blade.m_41768_() || blade.getEnchantmentLevel(Enchantments.f_44962_) > 0 || orb.f_20770_ <= 0) {
            return;
        }
        // Repair is capped by the damage, e.g. a 5-XP orb on a blade missing 4 durability repairs
        // 4 and spends 2 XP.
        int repaired = Math.min(orb.f_20770_ * DURABILITY_PER_XP, blade.m_41773_());
        blade.m_41721_(blade.m_41773_() - repaired);
        ORB_RESTORES.add(new OrbRestore(orb, orb.f_20770_));
        // Only the XP left over after repair reaches the player; integer division rounds the spent
        // XP down.
        orb.f_20770_ -= repaired / DURABILITY_PER_XP;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ORB_RESTORES.isEmpty()) {
            return;
        }
        for (OrbRestore restore : ORB_RESTORES) {
            if (!restore.orb.m_213877_()) {
                // Removed orbs are skipped because their pickup already finished with the lowered
                // value.
                restore.orb.f_20770_ = restore.value;
            }
        }
        // Cleared every tick so each orb is restored at most once.
        ORB_RESTORES.clear();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        Swing swing = SWINGS.get(player.m_20148_());
        if (swing != null && !swing.fireResolved) {
            // Runs once per swing at the end of the player tick, after vanilla's real Fire Aspect
            // has set the burn.
            resolveFireAspect(player, swing);
        }

        // Sync is periodic, and sync() itself sends only when the state changed.
        if (player.f_19797_ % SYNC_INTERVAL_TICKS == 0) {
            sync(player);
        }
    }

    /**
     * When the blade's real Fire Aspect is stronger than the built-in level, trims the primary target's burn
     * back to the built-in duration, or to what it was already burning before the swing if that was longer.
     */
    private static void resolveFireAspect(ServerPlayer attacker, Swing swing) {
        // Marked first so an early return still leaves the swing resolved.
        swing.fireResolved = true;
        int builtIn = ActiveAugmentTierScaling.plasmaBladeFireAspectLevel(swing.powerTier);
        if (!swing.primaryHit || swing.realFireAspect <= builtIn) {
            return;
        }
        if (!(attacker.m_284548_().m_6815_(swing.targetId) instanceof LivingEntity victim) || !victim.m_6084_()) {
            return;
        }
        // E.g. built-in level 1 caps at 80 ticks, unless the target was already burning longer.
        int cap = Math.max(swing.fireTicksBefore, builtIn * FIRE_ASPECT_SECONDS_PER_LEVEL * TICKS_PER_SECOND);
        if (cap <= 0) {
            // A zero cap means no built-in fire and no prior burn, so the real fire is put out.
            victim.m_20095_();
        } else if (victim.m_20094_() > cap) {
            victim.m_7311_(cap);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        SWITCHED_OFF.remove(id);
        SWINGS.remove(id);
        LAST_SYNCED.remove(id);
    }

    /** Switches the blade on or off for a player who has the augment powered. */
    public static ActivationResult toggle(ServerPlayer player, IPlayerAugmentation augmentation) {
        if (ActiveAugmentHelper.findPoweredTier(augmentation, ID).isEmpty()) {
            return ActivationResult.NOT_QUALIFIED;
        }
        // remove() returns true when the player was off, meaning they are now switched on.
        boolean nowOn = SWITCHED_OFF.remove(player.m_20148_());
        if (!nowOn) {
            SWITCHED_OFF.add(player.m_20148_());
        }
        player.m_5661_(Component.m_237115_("hud.fok_augment_protocol.plasma_blade."
                + (nowOn ? "online" : "offline")), true);
        sync(player);
        return ActivationResult.SUCCESS;
    }

    /** The blade's built-in Unbreaking level, or 0 when the blade is not active. */
    public static int builtInUnbreaking(ServerPlayer player) {
        OptionalInt tier = activeTier(player);
        return tier.isEmpty() ? 0 : ActiveAugmentTierScaling.plasmaBladeUnbreakingLevel(tier.getAsInt());
    }

    /** Powered + installed + switched ON + holding a {@link SwordItem} on the main hand, else empty. */
    private static OptionalInt activeTier(ServerPlayer player) {
        if (SWITCHED_OFF.contains(player.m_20148_())) {
            return OptionalInt.empty();
        }
        if (!(player.m_21205_().m_41720_() instanceof SwordItem)) {
            return OptionalInt.empty();
        }
        // Switched-off and non-sword checks come first and avoid the capability lookup.
        return poweredTier(player);
    }

    /** Installed + powered, regardless of switch/held-item state. */
    private static OptionalInt poweredTier(ServerPlayer player) {
        Optional<IPlayerAugmentation> aug = player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).resolve();
        return aug.isEmpty() ? OptionalInt.empty() : ActiveAugmentHelper.findPoweredTier(aug.get(), ID);
    }

    private static Swing currentSwing(ServerPlayer attacker) {
        Swing recorded = SWINGS.get(attacker.m_20148_());
        return (recorded != null && recorded.gameTime == attacker.m_284548_().m_46467_()) ? recorded : null;
    }

    /** Vanilla Sharpness's damage bonus at the given level. */
    private static float sharpnessDamage(int level) {
        // E.g. level 5 gives 0.5 * 5 + 0.5 = 3.0.
        return level <= 0 ? 0.0F : 0.5F * level + 0.5F;
    }

    /** Vanilla Sweeping Edge's damage ratio at the given level. */
    private static float sweepingRatio(int level) {
        // E.g. level 1 gives 0.5, level 3 gives 0.75.
        return level <= 0 ? 0.0F : 1.0F - 1.0F / (level + 1);
    }

    private static void sync(ServerPlayer player) {
        // Unlike activeTier this ignores the held item, so the client sees the blade state
        // whatever the player holds.
        OptionalInt tier = SWITCHED_OFF.contains(player.m_20148_()) ? OptionalInt.empty() : poweredTier(player);
        // Tier 1 fills in when inactive, so every inactive state makes an equal packet and is sent
        // only once.
        PlasmaBladeSyncPacket packet = new PlasmaBladeSyncPacket(tier.isPresent(), tier.orElse(1));
        // Skipped when the player cannot receive packets or the packet matches the last one sent.
        if (!ModNetworking.canSendToPlayer(player) || packet.equals(LAST_SYNCED.get(player.m_20148_()))) {
            return;
        }
        // Recorded before sending so repeated identical states are suppressed.
        LAST_SYNCED.put(player.m_20148_(), packet);
        ModNetworking.sendPlasmaBladeSync(player, packet);
    }

    /**
     * What a swing did, written by {@link #onAttackEntity} and read by the hooks that run for the same
     * attack.
     */
    private static final class Swing {
        private final int targetId;
        private final long gameTime;
        private final int powerTier;
        private final float strengthScale;
        /** The real Knockback level on the held blade. */
        private final int realKnockback;
        /** The real Fire Aspect level on the held blade. */
        private final int realFireAspect;
        private final boolean sprintBonus;
        /** The target's remaining fire ticks before the swing. */
        private final int fireTicksBefore;

        /**
         * Written by the primary hit and read by sweep hits in the same tick; zero means no
         * primary hit yet.
         */
        private float boostedDamage;
        private boolean primaryHit;
        /** How many knockback events the target received during this swing. */
        private int knockbackCalls;
        private boolean fireResolved;

        private Swing(int targetId, long gameTime, int powerTier, float strengthScale, int realKnockback,
                int realFireAspect, boolean sprintBonus, int fireTicksBefore) {
            this.targetId = targetId;
            this.gameTime = gameTime;
            this.powerTier = powerTier;
            this.strengthScale = strengthScale;
            this.realKnockback = realKnockback;
            this.realFireAspect = realFireAspect;
            this.sprintBonus = sprintBonus;
            this.fireTicksBefore = fireTicksBefore;
        }
    }
}
