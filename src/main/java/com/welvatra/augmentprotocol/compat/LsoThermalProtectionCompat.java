/*
 * Gives players LSO cold and heat protection from the Thermal Protection augment. At the end of
 * each server player tick it reads the equipped tier and packs tier and immunity eligibility into
 * one state number. It rebuilds modifiers and effects only when that number differs from the one
 * stored in APPLIED_STATE; otherwise it only tops up the immunity effects. Logout and respawn drop
 * the stored entry, so the next tick reapplies everything. Eligible players get timed immunity
 * effects; other players with a tier above zero get added resistance attributes instead.
 */
package com.welvatra.augmentprotocol.compat;

import com.welvatra.augmentprotocol.ArmorQualificationResolver;
import com.welvatra.augmentprotocol.FokAugmentProtocol;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.augment.ThermalProtectionHandler;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Optional bridge to LSO's temperature resistance attributes and immunity effects. Does nothing
 * unless LSO is loaded.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LsoThermalProtectionCompat {

    /**
     * Fixed ids let a later tick or session find and remove exactly this mod's modifier.
     */
    private static final UUID COLD_RESISTANCE_UUID =
            UUID.fromString("8b3f2a1c-4d5e-6f70-8192-a3b4c5d6e7f8");
    private static final UUID HEAT_RESISTANCE_UUID =
            UUID.fromString("9c4a3b2d-5e6f-7081-9203-b4c5d6e7f809");

    private static final ResourceLocation LSO_COLD_RESISTANCE_ATTR =
            new ResourceLocation("legendarysurvivaloverhaul", "cold_resistance");
    private static final ResourceLocation LSO_HEAT_RESISTANCE_ATTR =
            new ResourceLocation("legendarysurvivaloverhaul", "heat_resistance");
    private static final ResourceLocation LSO_COLD_IMMUNITY =
            new ResourceLocation("legendarysurvivaloverhaul", "cold_immunity");
    private static final ResourceLocation LSO_HEAT_IMMUNITY =
            new ResourceLocation("legendarysurvivaloverhaul", "heat_immunity");

    /**
     * Scaled by the tier's reduction factor: for example, a factor of 0.5 adds 1.5 to each
     * resistance attribute.
     */
    private static final float RING_RESISTANCE = 3.0f;
    /**
     * Last applied state per player UUID; a missing entry means nothing is known, and the next
     * tick does a full rebuild.
     */
    private static final Map<UUID, Integer> APPLIED_STATE = new ConcurrentHashMap<>();

    private LsoThermalProtectionCompat() {}

    public static void register() {
        // Only logs; the tick handler does its own loaded check each tick.
        if (!ModList.get().isLoaded("legendarysurvivaloverhaul")) return;
        FokAugmentProtocol.LOGGER.debug("LSO Thermal Protection compatibility active");
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!ModList.get().isLoaded("legendarysurvivaloverhaul")) return;
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        int tier = getEquippedTier(player);
        int state = stateFor(player, tier);
        Integer previous = APPLIED_STATE.get(player.m_20148_());
        // The state is unchanged, so nothing is rebuilt, but the 220-tick immunity effects still
        // need renewing here or they would expire.
        if (previous != null && previous == state) {
            refreshImmunityEffects(player, tier);
            return;
        }

        // Clearing first removes whatever the previous state applied, so moving from resistance to
        // immunity, or down to tier 0, leaves no leftovers.
        clearLsoModifiers(player);
        if (tier > 0) {
            applyLsoModifiers(player, tier);
        }
        // Stored even for tier 0, so a player without the augment is not cleared again on every
        // tick.
        APPLIED_STATE.put(player.m_20148_(), state);
    }

    private static int stateFor(ServerPlayer player, int tier) {
        // Example: tier 2 with qualifying armor gives (2 << 1) | 1 = 5; taking off a piece gives
        // 4, and that change forces a rebuild.
        return (tier << 1) | (hasLsoImmunity(player, tier) ? 1 : 0);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Keeps the map from growing and forces a fresh apply after the next login.
        APPLIED_STATE.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The respawned player is handled as unknown, so modifiers are applied to it again
            // rather than trusting the old cached state.
            APPLIED_STATE.remove(player.m_20148_());
        }
    }

    private static int getEquippedTier(ServerPlayer player) {
        // Gives 0 when the capability is absent or the augment sits in no active slot; otherwise
        // gives the augment's power tier.
        return player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).map(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, ThermalProtectionHandler.ID).isEmpty()) {
                return 0;
            }
            return PassiveAugmentHelper.getPowerTier(augmentation, ThermalProtectionHandler.ID);
        }).orElse(0);
    }

    private static void applyLsoModifiers(ServerPlayer player, int tier) {
        // Immunity replaces resistance entirely; no attribute modifiers are added in this case.
        if (hasLsoImmunity(player, tier)) {
            applyImmunityEffects(player);
            return;
        }

        // Uses the capability-aware reduction, and falls back to plain tier scaling when the
        // capability is absent.
        float reduction = player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .map(augmentation -> ThermalProtectionHandler.thermalProtectionReduction(augmentation, tier))
                .orElseGet(() -> PassiveAugmentTierScaling.thermalProtectionReduction(tier));
        float resistance = RING_RESISTANCE * reduction;
        applyAttributeResistance(player, LSO_COLD_RESISTANCE_ATTR, COLD_RESISTANCE_UUID, resistance);
        applyAttributeResistance(player, LSO_HEAT_RESISTANCE_ATTR, HEAT_RESISTANCE_UUID, resistance);
    }

    private static boolean hasLsoImmunity(ServerPlayer player, int tier) {
        // Tier 1 never qualifies, and tier 2 qualifies only with the armor check.
        return tier >= 3
                || (tier == 2 && hasFullDiamondOrBetterArmor(player));
    }

    private static boolean hasFullDiamondOrBetterArmor(ServerPlayer player) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!slot.m_254934_()) continue;
            ItemStack stack = player.m_6844_(slot);
            // Any empty or unqualified stack in a checked slot fails the whole check.
            if (stack.m_41619_() || !ArmorQualificationResolver.isDiamondOrBetterArmor(stack.m_41720_())) return false;
        }
        return true;
    }

    private static void applyAttributeResistance(ServerPlayer player, ResourceLocation attributeId,
                                                 UUID modifierId, float amount) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeId);
        // Quietly skips the resistance when LSO's attribute is not registered or the player has no
        // instance of it.
        if (attribute == null) return;

        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;

        // Removing by the same id first means repeated applies never stack more than one modifier.
        instance.m_22120_(modifierId);
        instance.m_22118_(new AttributeModifier(
                modifierId, "fok_augment_protocol.thermal_protection",
                (double) amount, AttributeModifier.Operation.ADDITION
        ));
    }

    private static void applyImmunityEffects(ServerPlayer player) {
        MobEffect coldImmunity = ForgeRegistries.MOB_EFFECTS.getValue(LSO_COLD_IMMUNITY);
        MobEffect heatImmunity = ForgeRegistries.MOB_EFFECTS.getValue(LSO_HEAT_IMMUNITY);
        if (coldImmunity != null) {
            // Lasts 220 ticks at amplifier 0, with no ambient flag and no particles but a visible
            // icon; the unchanged-state path renews it each tick.
            player.m_7292_(new MobEffectInstance(coldImmunity, 220, 0, false, false, true));
        }
        if (heatImmunity != null) {
            player.m_7292_(new MobEffectInstance(heatImmunity, 220, 0, false, false, true));
        }
    }

    private static void refreshImmunityEffects(ServerPlayer player, int tier) {
        // Players who are not eligible get no effects here, because clearLsoModifiers already
        // removed them when their state changed.
        if (!hasLsoImmunity(player, tier)) return;
        applyImmunityEffects(player);
    }

    private static void clearLsoModifiers(ServerPlayer player) {
        removeAttributeResistance(player, LSO_COLD_RESISTANCE_ATTR, COLD_RESISTANCE_UUID);
        removeAttributeResistance(player, LSO_HEAT_RESISTANCE_ATTR, HEAT_RESISTANCE_UUID);

        MobEffect coldImmunity = ForgeRegistries.MOB_EFFECTS.getValue(LSO_COLD_IMMUNITY);
        MobEffect heatImmunity = ForgeRegistries.MOB_EFFECTS.getValue(LSO_HEAT_IMMUNITY);
        // Removes both effects whatever the new state, since the apply step grants them again when
        // they are still earned.
        if (coldImmunity != null) player.m_21195_(coldImmunity);
        if (heatImmunity != null) player.m_21195_(heatImmunity);
    }

    private static void removeAttributeResistance(ServerPlayer player, ResourceLocation attributeId,
                                                  UUID modifierId) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeId);
        if (attribute == null) return;
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance != null) {
            instance.m_22120_(modifierId);
        }
    }
}
