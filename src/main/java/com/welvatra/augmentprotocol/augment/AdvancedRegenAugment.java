/*
 * Passive augment that raises one attribute by a tier-based amount while equipped and feeds the
 * player from their inventory. onEquip installs the attribute modifier and onUnequip removes it,
 * then lowers m_21223_ to the new m_21233_ if it is above it. Every 20 ticks, when m_38702_ is at
 * most 14 and m_7500_ is false, the tick picks a food slot using the tier's heuristic level. The
 * food's values are passed to m_38707_ and one item is consumed.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public class AdvancedRegenAugment extends BasePassiveAugment {
    public static final ResourceLocation ID = new ResourceLocation("fok_augment_protocol", "advanced_regen");

    /**
     * Fixed id lets later calls find and remove exactly this modifier.
     */
    private static final UUID MAX_HEALTH_MODIFIER_ID = UUID.fromString("a1b2c3d4-e5f6-4789-a012-3456789abcde");
    /**
     * The tick only proceeds when f_19797_ is a multiple of 20.
     */
    private static final int CHECK_INTERVAL_TICKS = 20;
    /**
     * A value of 15 or more on m_38702_ skips feeding; 14 or less allows it.
     */
    private static final int HUNGRY_THRESHOLD = 14;

    public AdvancedRegenAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onEquip(ServerPlayer player) {
        // If the capability is absent, no modifier is applied.
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation ->
            applyMaxHealthModifier(player, augmentation));
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        removeMaxHealthModifier(player);
    }

    @Override
    public void onPlayerTick(ServerPlayer player) {
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0) return;
        if (player.m_36324_().m_38702_() > HUNGRY_THRESHOLD) return;
        if (player.m_7500_()) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            int powerTier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
            int heuristicLevel = PassiveAugmentTierScaling.autoFeedHeuristicLevel(powerTier);
            // Deficit is 20 minus the m_38702_ value, so a value of 12 gives 8; it is forced to 0
            // when m_21233_ is not positive.
            int deficit = player.m_21233_() > 0.0f
                ? 20 - player.m_36324_().m_38702_()
                : 0;
            findBestFoodSlot(player, heuristicLevel, deficit).ifPresent(slot -> {
                // The stack is read again from the chosen slot, and its food properties are
                // rechecked for null before one item is consumed.
                ItemStack stack = player.m_150109_().m_8020_(slot);
                FoodProperties food = stack.getFoodProperties(player);
                if (food == null) return;
                player.m_36324_().m_38707_(food.m_38744_(), food.m_38745_());
                stack.m_41774_(1);
            });
        });
    }

    private static void applyMaxHealthModifier(ServerPlayer player, IPlayerAugmentation augmentation) {
        int powerTier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth == null) return;

        // Removing the id before adding means repeated onEquip calls leave one modifier with the
        // current tier's amount instead of stacking.
        maxHealth.m_22120_(MAX_HEALTH_MODIFIER_ID);
        maxHealth.m_22118_(new AttributeModifier(
            MAX_HEALTH_MODIFIER_ID,
            "fok_advanced_regen",
            PassiveAugmentTierScaling.advancedRegenBonusHealth(powerTier),
            AttributeModifier.Operation.ADDITION));
    }

    private static void removeMaxHealthModifier(ServerPlayer player) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth == null) return;
        maxHealth.m_22120_(MAX_HEALTH_MODIFIER_ID);
        // m_21233_ is read after the removal, so the cap uses the reduced value.
        float newMax = player.m_21233_();
        if (player.m_21223_() > newMax) {
            player.m_21153_(newMax);
        }
    }

    /**
     * Level 1 returns the first slot holding food; level 3 and above scores by closeness to the
     * deficit; every other level scores by raw nutrition. Example: deficit 6 with foods of 4 and 8
     * gives a -2 tie, and the strict comparison keeps the earlier slot.
     */
    private static java.util.Optional<Integer> findBestFoodSlot(ServerPlayer player, int heuristicLevel, int deficit) {
        int bestSlot = -1;
        // Starts at Integer.MIN_VALUE so the first food found always beats it.
        int bestScore = Integer.MIN_VALUE;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); ++slot) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            // Empty stacks are skipped before getFoodProperties is called.
            FoodProperties food = stack.m_41619_() ? null : stack.getFoodProperties(player);
            if (food == null) continue;
            if (heuristicLevel == 1) return java.util.Optional.of(slot);

            int nutrition = food.m_38744_();
            int score;
            if (heuristicLevel >= 3) {
                // Best-fit: prefer the food whose nutrition is closest to the deficit.
                score = -Math.abs(deficit - nutrition);
            } else {
                // Nutrition: prefer the highest-nutrition food.
                score = nutrition;
            }
            if (score > bestScore) {
                bestScore = score;
                bestSlot = slot;
            }
        }
        // Returns empty when no slot holds food.
        return bestSlot >= 0 ? java.util.Optional.of(bestSlot) : java.util.Optional.empty();
    }
}
