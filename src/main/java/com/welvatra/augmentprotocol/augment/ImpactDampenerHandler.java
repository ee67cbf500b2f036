/*
 * Adjusts player damage for the impact dampener augment and triggers a hero landing on long falls.
 * onLivingFall checks the fall distance, the active slot and the tier, then calls
 * triggerHeroLanding, which starts a short immunity window in HERO_LANDING_IMMUNITY and makes the
 * level call at the player's position. onLivingHurt cancels damage carrying the
 * DamageTypeTags.f_268415_ tag while that window lasts. It also scales DamageTypes.f_268671_
 * damage by the summed dampener and double-jump reductions. tickHeroLandingImmunity must be called
 * once per player tick from elsewhere for the window to run out.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ImpactDampenerHandler {

    /**
     * Number of tickHeroLandingImmunity calls before an entry is removed.
     */
    private static final int HERO_LANDING_IMMUNITY_TICKS = 10;
    /**
     * Keyed by player UUID. An entry exists only during an active window, so a missing key means
     * not immune.
     */
    private static final Map<UUID, Integer> HERO_LANDING_IMMUNITY = new ConcurrentHashMap<>();

    private ImpactDampenerHandler() {
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The distance must be strictly greater than the threshold; a fall exactly at the
        // threshold does nothing. The fall event itself is never changed, so the damage that
        // follows still goes through onLivingHurt.
        if (event.getDistance() <= PassiveAugmentTierScaling.impactDampenerHeroLandingMinFallDistance()) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, PassiveAugmentHelper.IMPACT_DAMPENER).isEmpty()) return;
            int tier = PassiveAugmentHelper.getPowerTier(augmentation, PassiveAugmentHelper.IMPACT_DAMPENER);
            if (!PassiveAugmentTierScaling.impactDampenerHeroLandingEnabled(tier)) return;
            triggerHeroLanding(player);
        });
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // While the window lasts, only sources with the f_268415_ tag are cancelled; other damage
        // falls through to the checks below.
        if (isHeroLandingImmune(player)) {
            DamageSource source = event.getSource();
            if (source.m_269533_(DamageTypeTags.f_268415_)) {
                event.setCanceled(true);
                return;
            }
        }

        // Any source that is not of the f_268671_ type is left unchanged.
        if (!event.getSource().m_276093_(DamageTypes.f_268671_)) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            float reduction = resolveFallDamageReduction(augmentation);
            if (reduction <= 0.0F) return;
            // A combined reduction of 1 or more cancels the event instead of setting the amount to
            // zero.
            if (reduction >= 1.0F) {
                event.setCanceled(true);
            } else {
                // For example, 8 damage with a 0.25 reduction becomes 8 × 0.75 = 6.
                event.setAmount(event.getAmount() * (1.0F - reduction));
            }
        });
    }

    /**
     * Counts one window down per call. After triggerHeroLanding stores 10, calls go 10→9…2→1, and
     * the tenth call removes the entry.
     */
    public static void tickHeroLandingImmunity(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        Integer remaining = HERO_LANDING_IMMUNITY.get(uuid);
        if (remaining == null) return;
        // A value of 1 or less removes the entry rather than storing 0, so the map never holds
        // spent windows.
        if (remaining <= 1) {
            HERO_LANDING_IMMUNITY.remove(uuid);
        } else {
            HERO_LANDING_IMMUNITY.put(uuid, remaining - 1);
        }
    }

    private static void triggerHeroLanding(ServerPlayer player) {
        Level level = player.m_284548_();
        // The immunity entry is written before the level call, so any hurt event that call raises
        // for this player already sees it as immune.
        HERO_LANDING_IMMUNITY.put(player.m_20148_(), HERO_LANDING_IMMUNITY_TICKS);

        level.m_254849_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                PassiveAugmentTierScaling.impactDampenerHeroLandingExplosionPower(),
                Level.ExplosionInteraction.MOB);
    }

    private static boolean isHeroLandingImmune(ServerPlayer player) {
        Integer remaining = HERO_LANDING_IMMUNITY.get(player.m_20148_());
        return remaining != null && remaining > 0;
    }

    /**
     * Returns the tier's fall-damage reduction, capped by the sprint-momentum maximum, or 0 when
     * the dampener has no active slot.
     */
    public static float momentumImpactReduction(IPlayerAugmentation augmentation) {
        if (PassiveAugmentHelper.findActiveSlot(augmentation, PassiveAugmentHelper.IMPACT_DAMPENER).isEmpty()) {
            return 0.0F;
        }
        int tier = PassiveAugmentHelper.getPowerTier(augmentation, PassiveAugmentHelper.IMPACT_DAMPENER);
        float base = PassiveAugmentTierScaling.fallDamageReduction(tier);
        return Math.min(PassiveAugmentTierScaling.sprintMomentumMaxDampenerReduction(), base);
    }

    /**
     * Adds each equipped source independently. For example, 0.6 from the dampener plus 0.5 from
     * double jump gives 1.1, which is capped to 1.0, so onLivingHurt cancels the damage.
     */
    private static float resolveFallDamageReduction(IPlayerAugmentation augmentation) {
        float reduction = 0.0F;

        if (PassiveAugmentHelper.findActiveSlot(augmentation, PassiveAugmentHelper.IMPACT_DAMPENER).isPresent()) {
            int tier = PassiveAugmentHelper.getPowerTier(augmentation, PassiveAugmentHelper.IMPACT_DAMPENER);
            reduction += PassiveAugmentTierScaling.fallDamageReduction(tier);
        }

        if (PassiveAugmentHelper.findActiveSlot(augmentation, DoubleJumpHandler.ID).isPresent()) {
            int tier = PassiveAugmentHelper.getPowerTier(augmentation, DoubleJumpHandler.ID);
            reduction += PassiveAugmentTierScaling.doubleJumpFallDamageReduction(tier);
        }

        return Math.min(1.0F, reduction);
    }
}
