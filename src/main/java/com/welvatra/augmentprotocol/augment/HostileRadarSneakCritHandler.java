package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hostile Radar sneak crit — a tier-scaled chance on a hit against a hostile mob
 * from a sneaking player to multiply damage and trigger the crit particle burst.
 *
 * <p>We implement this by multiplying final damage and calling the crit hook on
 * the attacker to spawn the particles.
 *
 * <p>Skipped when the attacker is not a player, the target is not hostile, or a
 * vanilla crit already applies (no stacking).
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HostileRadarSneakCritHandler {

    private HostileRadarSneakCritHandler() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // On the client side the damage is not changed; only the server scales it.
        if (event.getEntity().m_9236_().m_5776_()) return; // server-side only
        // Zero or negative damage is skipped, so a blocked or cancelled hit never triggers a crit
        // or its particles.
        if (event.getAmount() <= 0.0f) return;

        ServerPlayer attacker = CombatAttribution.resolvePlayerAttacker(event.getSource());
        if (attacker == null) return;

        LivingEntity hit = event.getEntity();
        float multiplier = rollSneakCritMultiplier(attacker, hit);
        // A multiplier of 1.0 or less means no crit, so the amount is left untouched and no
        // particles appear.
        if (multiplier <= 1.0f) return;

        event.setAmount(event.getAmount() * multiplier);
        // Particles are spawned only after the damage has been scaled, so each successful roll
        // gives exactly one burst.
        attacker.m_5704_(hit); // spawn crit particles
    }

    /**
     * Pure evaluation: returns the damage multiplier this attacker/target pair would
     * receive from the Hostile Radar sneak-crit passive. Returns 1.0f (no-op) when
     * the attacker isn't sneaking, the target isn't an Enemy, vanilla crit already
     * fired, the augment grants no combat bonus, or the chance roll fails.
     */
    public static float rollSneakCritMultiplier(ServerPlayer attacker, LivingEntity hit) {
        // Only fire when attacker is sneaking and target is a hostile mob.
        if (!attacker.m_6047_()) return 1.0f;
        // The target must implement Enemy; passive mobs and other players never get the bonus.
        if (!(hit instanceof Enemy)) return 1.0f;

        // Skip if the hit was already going to be a vanilla crit (don't double-stack).
        if (isVanillaCriticalHit(attacker)) return 1.0f;

        return attacker.getCapability(ModCapabilities.PLAYER_AUGMENTATION).map(data -> {
            if (!PassiveAugmentHelper.grantsCombatBonus(data, PassiveAugmentHelper.HOSTILE_RADAR)) {
                return 1.0f;
            }
            int tier = PassiveAugmentHelper.getPowerTier(data, PassiveAugmentHelper.HOSTILE_RADAR);
            float chance = PassiveAugmentTierScaling.hostileRadarSneakCritChance(tier);
            // Tiers with zero chance return early and use no random number.
            if (chance <= 0f) return 1.0f;
            // The roll is a float in [0, 1), so a chance of 0.25 succeeds when the roll is below
            // 0.25, about one hit in four.
            if (attacker.m_217043_().m_188501_() >= chance) return 1.0f;
            // Success — apply the tier's crit damage multiplier.
            return PassiveAugmentTierScaling.hostileRadarSneakCritDamageMultiplier(tier);
        }).orElse(1.0f);
    }

    /**
     * Best-effort server-side approximation of the vanilla critical-hit conditions:
     * falling, airborne, not in water, not riding, not blinded.
     */
    private static boolean isVanillaCriticalHit(ServerPlayer attacker) {
        // Positive fall distance together with not being on the ground stands for the downward
        // part of a jump.
        return attacker.f_19789_ > 0.0f
                && !attacker.m_20096_()
                && !attacker.m_20069_()
                && !attacker.m_20159_()
                && !attacker.m_21023_(MobEffects.f_19610_) // blindness
                && !attacker.m_146890_();
    }
}
