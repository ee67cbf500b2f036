/*
 * Builds a single-stack augment item whose tooltip is assembled each time from translation keys
 * and registry lookups. The constructor chain fills in tier 1 and no durability when those are not
 * given. The tooltip method calls private helpers in a fixed order: description, build-role
 * summary, synergies, type, optional upgrade hint, tier, bench hint, then the id. The build-role
 * line reads weights from the augment registry's definition, and synergy lines come from the
 * synergy registry keyed by the id's path.
 */
package com.welvatra.augmentprotocol.item;

import com.welvatra.augmentprotocol.api.AugmentCraftingStations;
import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.buildprofile.BuildRole;
import com.welvatra.augmentprotocol.buildprofile.BuildRoleWeights;
import com.welvatra.augmentprotocol.buildprofile.SynergyDefinition;
import com.welvatra.augmentprotocol.buildprofile.SynergyRegistry;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * An augment item of a given type and power tier (clamped to 1..3), with an optional durability.
 */
public class AugmentItem extends Item {

    private final ResourceLocation augmentId;
    private final AugmentType augmentType;
    private final int powerTier;

    public AugmentItem(ResourceLocation augmentId, AugmentType augmentType) {
        this(augmentId, augmentType, 1);
    }

    public AugmentItem(ResourceLocation augmentId, AugmentType augmentType, int powerTier) {
        this(augmentId, augmentType, powerTier, 0);
    }

    public AugmentItem(ResourceLocation augmentId, AugmentType augmentType, int powerTier, int maxDamage) {
        // Durability is set only when maxDamage is positive; zero or a negative value gives an
        // item without durability.
        super(maxDamage > 0
                ? new Item.Properties().m_41487_(1).m_41503_(maxDamage)
                : new Item.Properties().m_41487_(1));
        this.augmentId = augmentId;
        this.augmentType = augmentType;
        // Out-of-range tiers are pulled to the nearest bound: 0 becomes 1, 5 becomes 3, and 2
        // stays 2.
        this.powerTier = Math.max(1, Math.min(3, powerTier));
    }

    public ResourceLocation augmentId() {
        return augmentId;
    }

    public AugmentType augmentType() {
        return augmentType;
    }

    public int powerTier() {
        return powerTier;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(descriptionComponent().m_130940_(ChatFormatting.GRAY));
        appendBuildRoleLine(tooltip);
        appendSynergyLines(tooltip);
        // The type key ends in the enum constant's name, lowercased.
        tooltip.add(Component.m_237115_(
                "item.fok_augment_protocol.augment_item.type." + augmentType.name().toLowerCase()));
        // The upgrade hint needs both the night-vision id and a tier of 2 or 3, so a tier-1 item
        // never shows it.
        if (PassiveAugmentHelper.NIGHT_VISION.equals(augmentId) && powerTier > 1) {
            tooltip.add(Component.m_237115_("item.fok_augment_protocol.night_vision_upgrade.apply")
                    .m_130940_(ChatFormatting.YELLOW));
        }
        tooltip.add(Component.m_237110_("item.fok_augment_protocol.augment_item.tier", tierLabel()));
        // Stacks that lack the craft-anywhere tag get the bench-only hint.
        if (!stack.m_204117_(AugmentCraftingStations.CRAFT_ANYWHERE)) {
            tooltip.add(Component.m_237115_("item.fok_augment_protocol.augment_item.bench_only")
                    .m_130940_(ChatFormatting.DARK_AQUA));
        }
        tooltip.add(Component.m_237110_("item.fok_augment_protocol.augment_item.id", augmentId.toString()));
    }

    private MutableComponent descriptionComponent() {
        // Both parts of the id go into the key, so an id "ns:eye" gives
        // "augment.ns.eye.description".
        String key = "augment." + augmentId.m_135827_() + "." + augmentId.m_135815_() + ".description";
        return Component.m_237115_(key);
    }

    private void appendBuildRoleLine(List<Component> tooltip) {
        // Without a registered definition, no build line is added.
        AugmentRegistry.getDefinition(augmentId).ifPresent(def -> {
            int[] weights = BuildRoleWeights.weightsForDefinition(def);
            StringBuilder summary = new StringBuilder();
            appendRoleWeight(summary, weights, BuildRole.RECON, "Recon");
            appendRoleWeight(summary, weights, BuildRole.DEFENSE, "Def");
            appendRoleWeight(summary, weights, BuildRole.MOBILITY, "Mob");
            appendRoleWeight(summary, weights, BuildRole.SUPPORT, "Sup");
            // The line appears only if at least one role has a positive weight.
            if (!summary.isEmpty()) {
                tooltip.add(Component.m_237113_("Build: " + summary).m_130940_(ChatFormatting.DARK_AQUA));
            }
        });
    }

    private void appendSynergyLines(List<Component> tooltip) {
        // Synergies are found by the id's path alone, so ids that share a path in different
        // namespaces get the same synergy lines.
        for (SynergyDefinition def : SynergyRegistry.findForAugment(augmentId.m_135815_())) {
            tooltip.add(Component.m_237110_(
                    "item.fok_augment_protocol.augment_item.synergy_line",
                    Component.m_237115_(def.displayNameKey()),
                    Component.m_237115_(def.descriptionKey())
            ).m_130940_(ChatFormatting.GOLD));
        }
    }

    private static void appendRoleWeight(StringBuilder summary, int[] weights, BuildRole role, String label) {
        // The weights array is indexed by role ordinal and must have a slot for every role passed
        // in.
        int weight = weights[role.ordinal()];
        // With Recon 2, Def 0, Mob 1 and Sup 0, the summary becomes "Recon +2 Mob +1".
        if (weight <= 0) return;
        if (!summary.isEmpty()) {
            summary.append(" ");
        }
        summary.append(label).append(" +").append(weight);
    }

    private String tierLabel() {
        // Because the constructor clamps the tier, the default branch is reached only for tier 1.
        return switch (powerTier) {
            case 2 -> "II";
            case 3 -> "III";
            default -> "I";
        };
    }

}
