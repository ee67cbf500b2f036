/*
 * Keeps a passive damage shield whose amount and last-hit game time live in a "personal_shield"
 * sub-tag of the augmentation's charge data. Equip fills it to the tier cap, unequip removes the
 * sub-tag and zeroes absorption, and tick recharges it once enough ticks have passed since the
 * last hit. Two hurt listeners cooperate: the highest-priority one empties vanilla absorption,
 * then the low-priority one takes the damage from the stored amount and re-mirrors what remains.
 * Every path that changes the stored amount ends with syncAbsorption, so the player's absorption
 * tracks the stored value.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runtime handler for the passive Personal Shield augment.
 *
 * <p>The shield amount is stored in the augmentation's charge data. Vanilla
 * absorption only mirrors that stored amount.</p>
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PersonalShieldHandler {

    private static final String CHARGE_ROOT = "personal_shield";
    private static final String CHARGE_AMOUNT = "amount";
    private static final String CHARGE_LAST_DAMAGE = "lastDamageTick";

    private PersonalShieldHandler() {}

    public static void onEquip(ServerPlayer player, IPlayerAugmentation augmentation, int powerTier) {
        setShieldAmount(augmentation, PassiveAugmentTierScaling.personalShieldCap(powerTier));
        syncAbsorption(player, augmentation, powerTier);
    }

    public static void onUnequip(ServerPlayer player, IPlayerAugmentation augmentation) {
        clearShieldState(augmentation);
        player.m_7911_(0.0F);
    }

    public static void tick(ServerPlayer player, IPlayerAugmentation augmentation, int powerTier) {
        float cap = PassiveAugmentTierScaling.personalShieldCap(powerTier);
        float shieldAmount = getShieldAmount(augmentation);

        // Recharge only happens below the cap and after the tier's delay since the last hit; the
        // result is clamped, e.g. cap 10, amount 9.7, rate 0.5 gives 10, not 10.2.
        if (shieldAmount < cap && canRecharge(player, augmentation, powerTier)) {
            setShieldAmount(augmentation, Math.min(cap, shieldAmount + PassiveAugmentTierScaling.personalShieldRechargeRate()));
        }

        // Re-syncs every tick, not only after recharging, so absorption changed elsewhere is
        // overwritten with the stored amount.
        syncAbsorption(player, augmentation, powerTier);
    }

    /**
     * Clears the absorption mirror early while the shield is equipped.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurtHighest(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, PersonalShieldAugment.ID).isEmpty()) {
                return;
            }

            // The stored shield, not vanilla absorption, reduces the damage below.
            player.m_7911_(0.0F);
        });
    }

    /**
     * Absorbs incoming damage with the stored shield and, from tier 2 on,
     * knocks nearby enemies back when the shield breaks.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, PersonalShieldAugment.ID).isEmpty()) {
                return;
            }

            int powerTier = PassiveAugmentHelper.getPowerTier(augmentation, PersonalShieldAugment.ID);
            float incomingDamage = event.getAmount();
            if (incomingDamage <= 0.0F) {
                // Zero or negative damage leaves the shield and last-hit tick alone, so it does
                // not delay recharge.
                syncAbsorption(player, augmentation, powerTier);
                return;
            }

            float shieldBefore = getShieldAmount(augmentation);
            // Example: shield 6 against 10 damage absorbs 6, leaves 0 and passes 4 on; shield 6
            // against 3 damage absorbs 3 and passes 0.
            float absorbed = Math.min(shieldBefore, incomingDamage);
            float shieldAfter = shieldBefore - absorbed;

            setShieldAmount(augmentation, shieldAfter);
            // Recorded on every positive hit, even with an empty shield, so repeated hits keep
            // postponing recharge.
            recordDamageTick(player, augmentation);
            event.setAmount(incomingDamage - absorbed);

            // Only the hit that takes the shield from above zero to zero triggers the burst; hits
            // landing on an already empty shield do not.
            if (powerTier >= 2 && shieldBefore > 0.0F && shieldAfter <= 0.0F) {
                triggerBreakKnockback(player, powerTier);
            }

            syncAbsorption(player, augmentation, powerTier);
        });
    }

    private static void triggerBreakKnockback(ServerPlayer player, int powerTier) {
        double radius = PassiveAugmentTierScaling.personalShieldBreakKnockbackRadius(powerTier);
        double strength = PassiveAugmentTierScaling.personalShieldBreakKnockbackStrength(powerTier);
        // A tier whose radius or strength scales to zero or below gets no burst.
        if (radius <= 0.0 || strength <= 0.0) {
            return;
        }

        AABB area = player.m_20191_().m_82400_(radius);
        List<LivingEntity> nearby = player.m_284548_().m_45976_(LivingEntity.class, area);

        for (LivingEntity entity : nearby) {
            // Skips the player itself and entities for which this check fails.
            if (entity == player || !entity.m_6084_()) {
                continue;
            }
            if (!(entity instanceof Enemy)) {
                continue;
            }

            double dx = entity.m_20185_() - player.m_20185_();
            double dz = entity.m_20189_() - player.m_20189_();
            double distance = Math.sqrt(dx * dx + dz * dz);
            // Entities almost directly above or below the player have no usable horizontal
            // direction, and dividing by a near-zero distance would give a huge vector.
            if (distance < 1.0E-3) {
                continue;
            }

            // Passes the negated, normalized player-to-entity horizontal direction along with the
            // tier strength.
            entity.m_147240_(strength, -dx / distance, -dz / distance);
        }
    }

    private static boolean canRecharge(ServerPlayer player, IPlayerAugmentation augmentation, int powerTier) {
        long now = player.m_284548_().m_46467_();
        long lastDamage = getLastDamageTick(augmentation);
        // When no sub-tag exists the sentinel is Long.MIN_VALUE / 2, so now minus it stays within
        // range for any game time below 2^62 and recharge is allowed at once; Long.MIN_VALUE
        // itself would overflow to a negative difference.
        return now - lastDamage >= PassiveAugmentTierScaling.personalShieldRechargeDelayTicks(powerTier);
    }

    /**
     * Adds a share of the cap without the recharge delay check, e.g. cap 8 and fraction 0.25 add
     * 2, clamped to 8.
     */
    public static void rechargeFraction(ServerPlayer player, IPlayerAugmentation augmentation, int powerTier, float fraction) {
        float cap = PassiveAugmentTierScaling.personalShieldCap(powerTier);
        float current = getShieldAmount(augmentation);
        setShieldAmount(augmentation, Math.min(cap, current + (cap * fraction)));
        syncAbsorption(player, augmentation, powerTier);
    }

    private static void syncAbsorption(ServerPlayer player, IPlayerAugmentation augmentation, int powerTier) {
        player.m_7911_(getShieldAmount(augmentation));
    }

    private static float getShieldAmount(IPlayerAugmentation augmentation) {
        CompoundTag charges = augmentation.getChargeData();
        if (!charges.m_128441_(CHARGE_ROOT)) {
            return 0.0F;
        }

        // Negative stored values read as zero.
        return Math.max(0.0F, charges.m_128469_(CHARGE_ROOT).m_128457_(CHARGE_AMOUNT));
    }

    private static void setShieldAmount(IPlayerAugmentation augmentation, float amount) {
        CompoundTag charges = augmentation.getChargeData().m_6426_();
        // Keeps the sub-tag's other keys, such as the last-hit tick, while replacing the amount.
        CompoundTag shield = charges.m_128441_(CHARGE_ROOT) ? charges.m_128469_(CHARGE_ROOT).m_6426_() : new CompoundTag();
        // Amounts below zero are stored as zero.
        shield.m_128350_(CHARGE_AMOUNT, Math.max(0.0F, amount));
        charges.m_128365_(CHARGE_ROOT, shield);
        // The changed tag only takes effect once handed back through setChargeData.
        augmentation.setChargeData(charges);
    }

    private static long getLastDamageTick(IPlayerAugmentation augmentation) {
        CompoundTag charges = augmentation.getChargeData();
        if (!charges.m_128441_(CHARGE_ROOT)) {
            return Long.MIN_VALUE / 2L;
        }

        return charges.m_128469_(CHARGE_ROOT).m_128454_(CHARGE_LAST_DAMAGE);
    }

    private static void recordDamageTick(ServerPlayer player, IPlayerAugmentation augmentation) {
        CompoundTag charges = augmentation.getChargeData().m_6426_();
        // Mirrors setShieldAmount but writes the current game time, keeping the stored amount.
        CompoundTag shield = charges.m_128441_(CHARGE_ROOT) ? charges.m_128469_(CHARGE_ROOT).m_6426_() : new CompoundTag();
        shield.m_128356_(CHARGE_LAST_DAMAGE, player.m_284548_().m_46467_());
        charges.m_128365_(CHARGE_ROOT, shield);
        augmentation.setChargeData(charges);
    }

    private static void clearShieldState(IPlayerAugmentation augmentation) {
        CompoundTag charges = augmentation.getChargeData().m_6426_();
        // Removing the whole sub-tag drops both the amount and the last-hit tick, so a re-equip
        // starts from a full shield and an immediately allowed recharge.
        charges.m_128473_(CHARGE_ROOT);
        augmentation.setChargeData(charges);
    }
}
