/*
 * Lets Life Support deny certain mob effects before they reach a server player. Each effect is
 * classed as the outbreak infection effect (matched by registry key), isPoison, isWither or a
 * minor debuff, and each class has its own tier-scaled block chance. Every class except infection
 * gets +0.25 from the expedition_hardening synergy, capped at 1. Setting DENY on the Applicable
 * event keeps the effect from being applied.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.buildprofile.SynergyDetector;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Chance to block infection, poison, wither and minor debuffs on players with Life Support.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LifeSupportHandler {

    /**
     * This is matched by registry key, so when no effect is registered under this name,
     * isInfection stays false and only the vanilla checks apply.
     */
    private static final ResourceLocation OUTBREAK_INFECTION_POISON =
            new ResourceLocation("fok_outbreak_protocol", "infection_poison");

    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "life_support");

    private LifeSupportHandler() {}

    @SubscribeEvent
    public static void onApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        MobEffect effect = event.getEffectInstance().m_19544_();
        boolean isInfection = OUTBREAK_INFECTION_POISON.equals(ForgeRegistries.MOB_EFFECTS.getKey(effect));
        boolean isPoison = effect == MobEffects.f_19614_;
        boolean isWither = effect == MobEffects.f_19615_;
        boolean isMinorDebuff = effect == MobEffects.f_19612_ || effect == MobEffects.f_19613_;
        // Unrelated effects leave here, before any capability lookup.
        if (!isInfection && !isPoison && !isWither && !isMinorDebuff) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(aug -> {
            if (PassiveAugmentHelper.findActiveSlot(aug, ID).isEmpty()) return;

            int tier = PassiveAugmentHelper.getPowerTier(aug, ID);
            float chance = isInfection ? PassiveAugmentTierScaling.infectionPoisonBlockChance(tier)
                    : isPoison ? PassiveAugmentTierScaling.poisonBlockChance(tier)
                    : isWither ? PassiveAugmentTierScaling.witherBlockChance(tier)
                    : PassiveAugmentTierScaling.minorDebuffBlockChance(tier);
            if (!isInfection && SynergyDetector.hasSynergy(aug, "expedition_hardening")) {
                // Expedition Hardening synergy: +25% block chance for non-infection effects.
                chance = Math.min(1.0f, chance + 0.25f);
            }
            // A chance of 1 or more denies without a roll, and 0 or less never denies. For
            // example, 0.5 plus the synergy gives 0.75, which denies whenever
            // m_217043_().m_188501_() returns less than 0.75.
            if (chance >= 1.0f || (chance > 0.0f && player.m_217043_().m_188501_() < chance)) {
                event.setResult(Event.Result.DENY);
            }
        });
    }
}
