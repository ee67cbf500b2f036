/*
 * Reacts to damage on server players with Last Stand active, at most once per cooldown. Below
 * power tier 3 it waits for a hit that takes m_21223_() from above a tier-scaled share of
 * m_21233_() to at or below that share, then schedules a resistance effect and the cooldown for
 * after the hit. At tier 3 and above it acts only on hits predicted to reach zero: it zeroes the
 * damage when TotemSaveHelper's save succeeds and starts the cooldown at once. Cooldown state
 * lives in the CooldownManager of the shared augmentation system.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.CooldownManager;
import com.welvatra.augmentprotocol.buildprofile.SynergyDetector;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Last Stand — near-death resistance pulse with a cooldown.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LastStandHandler {

    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "last_stand");

    private LastStandHandler() {}

    /**
     * HIGH priority runs this before the NORMAL and lower hurt listeners, so they receive the
     * zeroed amount at tier 3.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(aug -> {
            if (PassiveAugmentHelper.findActiveSlot(aug, ID).isEmpty()) return;

            CooldownManager cm = resolveCooldownManager();
            // With no augmentation system there is nowhere to record the cooldown, so the augment
            // does nothing instead of triggering without one.
            if (cm == null) return;
            if (cm.isOnCooldown(player, aug, ID)) return;

            int tier = PassiveAugmentHelper.getPowerTier(aug, ID);
            // Example: a threshold fraction of 0.3 with m_21233_() at 20 gives a threshold of 6.
            float threshold = PassiveAugmentTierScaling.lastStandHealthThreshold(tier) * player.m_21233_();
            float amount = event.getAmount();

            if (tier >= 3) {
                float predictedHealth = player.m_21223_() - amount;
                // At this tier the threshold is not used, and any hit that leaves m_21223_() above
                // zero is ignored.
                if (predictedHealth > 0.0f) {
                    return;
                }
                // Damage is zeroed only once the totem-style save succeeds; a failed save leaves
                // the lethal hit as it was.
                if (!TotemSaveHelper.tryApply(player, event.getSource())) {
                    return;
                }
                event.setAmount(0.0f);
                if (SynergyDetector.hasSynergy(aug, "iron_will")) {
                    // The iron_will bonus here uses the tier-2 duration and amplifier plus 40
                    // ticks, not values for the actual tier.
                    int resistanceBuff = PassiveAugmentTierScaling.lastStandResistanceDurationTicks(2) + 40;
                    int amp = PassiveAugmentTierScaling.lastStandResistanceAmplifier(2);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, resistanceBuff, amp));
                }
                triggerCooldown(player, aug, cm, tier);
                return;
            }

            // Only trigger when this hit crosses the threshold from above
            float predictedAfter = player.m_21223_() - amount;
            // With threshold 6: at 10, taking 5 predicts 5, so it triggers; at 5 already, or at 10
            // taking 3 (predicting 7), it does not.
            if (predictedAfter > threshold || player.m_21223_() <= threshold) {
                return;
            }

            int duration = resistanceDurationTicks(aug, tier);
            int amp = PassiveAugmentTierScaling.lastStandResistanceAmplifier(tier);

            scheduleResistanceAndCooldown(player, aug, cm, tier, duration, amp);
        });
    }

    /**
     * The iron_will synergy adds a flat 40 ticks, so a base of 100 becomes 140.
     */
    private static int resistanceDurationTicks(IPlayerAugmentation aug, int tier) {
        int base = PassiveAugmentTierScaling.lastStandResistanceDurationTicks(tier);
        if (SynergyDetector.hasSynergy(aug, "iron_will")) {
            base += 40;
        }
        return base;
    }

    private static CooldownManager resolveCooldownManager() {
        if (ModNetworking.getAugmentationSystem() != null) {
            return ModNetworking.getAugmentationSystem().cooldownManager();
        }
        return null;
    }

    private static void scheduleResistanceAndCooldown(ServerPlayer player, IPlayerAugmentation aug,
                                                      CooldownManager cm, int tier, int duration, int amp) {
        // Run on the server executor, after the hit has been applied
        player.m_284548_().m_7654_().execute(() -> {
            // If the m_6084_() check fails by the time the task runs, neither the effect nor the
            // cooldown is applied, so Last Stand stays ready.
            if (!player.m_6084_()) return;
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, amp));
            triggerCooldown(player, aug, cm, tier);
        });
    }

    private static void triggerCooldown(ServerPlayer player, IPlayerAugmentation aug,
                                        CooldownManager cm, int tier) {
        // The cooldown length depends on the tier, and the state sync that follows is skipped when
        // no augmentation system exists.
        cm.startCooldown(player, aug, ID, PassiveAugmentTierScaling.lastStandCooldownTicks(tier));
        if (ModNetworking.getAugmentationSystem() != null) {
            ModNetworking.getAugmentationSystem().syncPlayerState(player);
        }
    }
}
