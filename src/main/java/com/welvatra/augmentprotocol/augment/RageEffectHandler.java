package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.buildprofile.SynergyDetector;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Manages Augment Rage's real-time combat effects.
 *
 * <p>On activation, {@link #startRage} registers a rage state keyed by player UUID.
 * While the state is active:
 * <ul>
 *   <li>Outgoing damage multiplier ({@code LivingHurtEvent})</li>
 *   <li>Immunity to certain damage types and incoming damage reduction when the tier enables immunities
 *       ({@code LivingHurtEvent})</li>
 *   <li>Movement speed boost (attribute modifier applied on entry, cleared on expiry)</li>
 *   <li>Knockback immunity when the tier enables immunities ({@code LivingKnockBackEvent})</li>
 *   <li>Auto-expiry: player state is cleared once the duration elapses</li>
 * </ul>
 *
 * <p>The rage state is stored in a {@link ConcurrentHashMap}.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol")
public final class RageEffectHandler {

    // ── Modifier UUID (stable, never changes) ─────────────────────────────────

    private static final UUID RAGE_SPEED_MODIFIER_ID =
            UUID.fromString("f4a8b2c1-6d3e-4f91-9a2b-7c8d9e0f1a2b");

    // ── State ─────────────────────────────────────────────────────────────────

    private record RageState(long endTick, int powerTier) {}

    /**
     * Concurrent map so the tick iteration below can remove entries while other handlers read.
     */
    private static final Map<UUID, RageState> ACTIVE_RAGE = new ConcurrentHashMap<>();

    private RageEffectHandler() {}

    // ── Public API ────────────────────────────────────────────────────────────

    /** Returns {@code true} if the player is currently in a rage state. */
    public static boolean isRaging(ServerPlayer player) {
        return ACTIVE_RAGE.containsKey(player.m_20148_());
    }

    /**
     * Activate Augment Rage for a player. Called from {@link RageAugment#activate}.
     *
     * @param player       the activating player
     * @param powerTier    current power tier at activation time
     */
    public static void startRage(ServerPlayer player, int powerTier) {
        // The end tick comes from level game time; the tick handler compares against that same
        // clock.
        long endTick = player.m_284548_().m_46467_()
                + ActiveAugmentTierScaling.rageDurationTicks(powerTier);
        // Overwrites any earlier state for this UUID.
        ACTIVE_RAGE.put(player.m_20148_(), new RageState(endTick, powerTier));
        applyAttributeModifiers(player, powerTier);
        applyBerserkerProtocol(player, powerTier);
    }

    /**
     * Berserker Protocol synergy: each rage activation restores a quarter of the Personal Shield charge.
     * Triggers immediately on rage start (one-shot burst), not continuous.
     */
    private static void applyBerserkerProtocol(ServerPlayer player, int rageTier) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .ifPresent(augmentation -> {
                    if (!SynergyDetector.hasSynergy(augmentation, "berserker_protocol")) return;
                    if (PassiveAugmentHelper.findActiveSlot(augmentation, PersonalShieldAugment.ID).isEmpty()) return;
                    int shieldTier = PassiveAugmentHelper.getPowerTier(augmentation, PersonalShieldAugment.ID);
                    // Shield tier is read separately from the rage tier; rageTier is not used
                    // here.
                    PersonalShieldHandler.rechargeFraction(player, augmentation, shieldTier, 0.25f);
                });
    }

    // ── Event Handlers ────────────────────────────────────────────────────────

    /**
     * Modify outgoing damage when the attacker is in a rage state.
     */
    @SubscribeEvent
    public static void onLivingHurtOutgoing(LivingHurtEvent event) {
        // getEntity is the indirect attacker, so rage also boosts projectile hits from the player.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;
        RageState state = ACTIVE_RAGE.get(attacker.m_20148_());
        if (state == null) return;

        float multiplier = ActiveAugmentTierScaling.rageOutgoingDamageMultiplier(state.powerTier());
        event.setAmount(event.getAmount() * multiplier);
    }

    /**
     * When the target is in a rage state and the tier enables immunities, cancel certain
     * damage types and reduce the remaining incoming damage.
     */
    @SubscribeEvent
    public static void onLivingHurtIncoming(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer target)) return;
        RageState state = ACTIVE_RAGE.get(target.m_20148_());
        if (state == null) return;
        if (!ActiveAugmentTierScaling.rageImmunitiesEnabled(state.powerTier())) return;

        // Immune to these damage types — cancel before damage is applied
        if (event.getSource().m_276093_(DamageTypes.f_268671_)
        || event.getSource().m_276093_(DamageTypes.f_268631_)
        || event.getSource().m_276093_(DamageTypes.f_268468_)
        || event.getSource().m_276093_(DamageTypes.f_268546_)
        || event.getSource().m_276093_(DamageTypes.f_268434_)
        || event.getSource().m_276093_(DamageTypes.f_268659_)
        || event.getSource().m_276093_(DamageTypes.f_268576_)) {
            // Cancelled damage skips the reduction path entirely.
            event.setCanceled(true);
            return;
        }

        float reduction = ActiveAugmentTierScaling.rageIncomingDamageReduction(state.powerTier());
        if (reduction > 0f) {
            // Reduction is a fraction; 0.3 turns 10 damage into 7. Values of 0 or below leave
            // damage unchanged.
            event.setAmount(event.getAmount() * (1f - reduction));
        }
    }

    /**
     * Cancel knockback while in rage state when the tier enables immunities.
     */
    @SubscribeEvent
    public static void onLivingKnockBack(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer target)) return;
        RageState state = ACTIVE_RAGE.get(target.m_20148_());
        if (state == null) return;
        if (ActiveAugmentTierScaling.rageImmunitiesEnabled(state.powerTier())) {
            event.setCanceled(true);
        }
    }

    /**
     * Check each player tick for expired rage states.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        RageState state = ACTIVE_RAGE.get(player.m_20148_());
        if (state == null) return;

        long now = player.m_284548_().m_46467_();
        // Expiry is checked only while the player ticks; a player outside ticking keeps the state
        // until removed.
        if (now >= state.endTick()) {
            clearRage(player);
        }
    }

    /**
     * Clean up ACTIVE_RAGE for players who have logged out.
     * Piggybacks on the server tick to poll online status.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE_RAGE.isEmpty()) return;

        var iter = ACTIVE_RAGE.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                // Removal only drops the map entry; the speed modifier is not touched here.
                iter.remove(); // player logged out — drop state
            }
        }
    }

    // ── Attribute management ──────────────────────────────────────────────────

    private static void applyAttributeModifiers(ServerPlayer player, int powerTier) {
        float speedMult = ActiveAugmentTierScaling.rageSpeedMultiplier(powerTier);
        // Multipliers of 1 or less add no modifier. For example 1.2 becomes +0.2 under
        // MULTIPLY_TOTAL, giving 20% more speed.
        if (speedMult > 1f) {
            AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
            if (speed != null) {
                // Removing by the fixed UUID first avoids a duplicate-modifier error when one is
                // already present.
                speed.m_22120_(RAGE_SPEED_MODIFIER_ID); // remove stale modifier first
                speed.m_22118_(new AttributeModifier(
                        RAGE_SPEED_MODIFIER_ID,
                        "fok_rage_speed",
                        speedMult - 1.0,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

    }

    private static void clearRage(ServerPlayer player) {
        ACTIVE_RAGE.remove(player.m_20148_());

        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        // Removing by UUID is harmless when no modifier was added at a low tier.
        if (speed != null) speed.m_22120_(RAGE_SPEED_MODIFIER_ID);

    }
}
