/*
 * Gives the player a tier-scaled step height modifier and, when the tier's bonus is positive, a
 * multiplicative movement speed modifier. onEquip and the static refresh both read the
 * augmentation capability and go to applyModifiers, while onUnequip and clear go to
 * removeModifiers. The two fixed UUIDs link these paths: applying passes each to m_22120_ before
 * attaching a new modifier under it, and removal passes the same UUIDs.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.ForgeMod;

/// Passive augment: tier-scaled step height bonus and an optional run speed bonus.
public class TerrainAssistAugment extends BasePassiveAugment {

    public static final ResourceLocation ID = new ResourceLocation("fok_augment_protocol", "terrain_assist");

    /**
     * Constant so applyModifiers and removeModifiers address the same two modifiers on every call.
     */
    private static final UUID STEP_HEIGHT_MODIFIER_ID = UUID.fromString("b3d1c9a0-5e2f-4a7c-9d1b-3e4f5a6b7c8d");
    private static final UUID RUN_SPEED_MODIFIER_ID = UUID.fromString("d7f3a1b2-4c5e-4f6a-8b9c-0d1e2f3a4b5c");

    public TerrainAssistAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onEquip(ServerPlayer player) {
        // Without the capability nothing is applied, because the tier comes from the capability
        // data.
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            applyModifiers(player, augmentation);
        });
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        removeModifiers(player);
    }

    /**
     * Static counterpart of onEquip, doing the same work without an augment instance.
     */
    public static void refresh(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            applyModifiers(player, augmentation);
        });
    }

    public static void clear(ServerPlayer player) {
        removeModifiers(player);
    }

    private static void applyModifiers(ServerPlayer player, IPlayerAugmentation augmentation) {
        int tier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
        AttributeInstance stepHeight = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        // Either attribute may be absent, so each block checks for null. Example: if
        // terrainAssistStepHeight(tier) returned 1.0F, the ADDITION modifier would be 0.4.
        if (stepHeight != null) {
            stepHeight.m_22120_(STEP_HEIGHT_MODIFIER_ID);
            // Forge adds this on top of vanilla's 0.6, so the modifier is the height above it.
            stepHeight.m_22118_(new AttributeModifier(
                    STEP_HEIGHT_MODIFIER_ID,
                    "fok_terrain_assist",
                    PassiveAugmentTierScaling.terrainAssistStepHeight(tier) - 0.6F,
                    AttributeModifier.Operation.ADDITION
            ));
        }
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(RUN_SPEED_MODIFIER_ID);
            // MULTIPLY_TOTAL scales the final value by (1 + amount), so a bonus of 0.2 gives 1.2
            // times the speed. A bonus of 0 or less attaches nothing, and only the m_22120_ call
            // above runs.
            double bonus = PassiveAugmentTierScaling.terrainAssistRunSpeedBonus(tier);
            if (bonus > 0.0D) {
                speed.m_22118_(new AttributeModifier(
                        RUN_SPEED_MODIFIER_ID,
                        "fok_terrain_assist_run",
                        bonus,
                        AttributeModifier.Operation.MULTIPLY_TOTAL
                ));
            }
        }
    }

    /**
     * Reads no capability, so it works even when the capability is absent.
     */
    private static void removeModifiers(ServerPlayer player) {
        AttributeInstance stepHeight = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        if (stepHeight != null) {
            stepHeight.m_22120_(STEP_HEIGHT_MODIFIER_ID);
        }
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(RUN_SPEED_MODIFIER_ID);
        }
    }
}
