/*
 * Answers two questions for a passive augment id: which slot makes it active and at what power
 * tier it runs. The slot is searched in the passive list first, then the flex slot, then the data
 * slot. If none of these holds the id, a Netherite-qualified player may still get the augment
 * through the provider named by AugmentProvision; the provider's slot and the provided tier are
 * then used. An augment found nowhere falls back to tier 1.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.PassiveAugmentInventory;
import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;

/** Central lookup for passive augment slots and Netherite provision. */
public final class PassiveAugmentHelper {

    public static final ResourceLocation IMPACT_DAMPENER =
            new ResourceLocation("fok_augment_protocol", "impact_dampener");
    public static final ResourceLocation HOSTILE_RADAR =
            new ResourceLocation("fok_augment_protocol", "hostile_radar");
    public static final ResourceLocation HUNTER =
            new ResourceLocation("fok_augment_protocol", "hunter");
    public static final ResourceLocation NIGHT_VISION =
            new ResourceLocation("fok_augment_protocol", "night_vision");
    public static final ResourceLocation THERMAL_VISION =
            new ResourceLocation("fok_augment_protocol", "thermal_vision");

    /** Slot index used for data augment tier overrides (not a physical passive slot). */
    public static final int DATA_SLOT_INDEX = -2;

    private PassiveAugmentHelper() {}

    /**
     * When provision applies, the returned index belongs to the provider, so callers cannot read
     * the augment's own tier from it; getPowerTier handles that case.
     */
    public static OptionalInt findActiveSlot(IPlayerAugmentation capability, ResourceLocation augmentId) {
        OptionalInt direct = findOwnSlot(capability, augmentId);
        if (direct.isPresent()) {
            return direct;
        }

        ResourceLocation provider = AugmentProvision.providerOf(augmentId);
        if (provider != null && providerQualified(capability)) {
            return findOwnSlot(capability, provider);
        }
        return OptionalInt.empty();
    }

    private static boolean providerQualified(IPlayerAugmentation capability) {
        // Provision is granted only at the NETHERITE qualification tier.
        return capability.getQualificationTier() == ArmorQualificationTier.NETHERITE;
    }

    /** Returns the passive slot index, -1 for the flex slot or -2 for the data slot. */
    public static OptionalInt findOwnSlot(IPlayerAugmentation capability, ResourceLocation augmentId) {
        List<ResourceLocation> passives = capability.getPassiveSlots();
        // Bounded by both MAX_SLOTS and the list length, so entries beyond MAX_SLOTS are never
        // matched; if the id appears more than once, the lowest index wins.
        for (int i = 0; i < PassiveAugmentInventory.MAX_SLOTS && i < passives.size(); i++) {
            if (augmentId.equals(passives.get(i))) {
                return OptionalInt.of(i);
            }
        }

        // The flex slot matches only when it holds a passive augment.
        if (capability.getFlexAugmentType() == AugmentType.PASSIVE
                && augmentId.equals(capability.getFlexAugmentId())) {
            return OptionalInt.of(ActiveAugmentHelper.FLEX_SLOT_INDEX);
        }

        if (augmentId.equals(capability.getDataAugmentId())) {
            return OptionalInt.of(DATA_SLOT_INDEX);
        }

        return OptionalInt.empty();
    }

    public static int getPowerTier(IPlayerAugmentation capability, ResourceLocation augmentId) {
        OptionalInt ownSlot = findOwnSlot(capability, augmentId);
        if (ownSlot.isEmpty()) {
            ResourceLocation provider = AugmentProvision.providerOf(augmentId);
            // Mirrors the fallback in findActiveSlot; the provided tier comes straight from
            // AugmentProvision and is not clamped here.
            if (provider != null && providerQualified(capability) && findOwnSlot(capability, provider).isPresent()) {
                return AugmentProvision.providedTier(augmentId);
            }
            // An augment found nowhere still reports tier 1, so callers must check findActiveSlot
            // to know whether it is active.
            return 1;
        }
        if (ownSlot.getAsInt() == ActiveAugmentHelper.FLEX_SLOT_INDEX) {
            return PassiveAugmentTierScaling.clampPowerTier(capability.getFlexPowerTier());
        }
        if (ownSlot.getAsInt() == DATA_SLOT_INDEX) {
            return PassiveAugmentTierScaling.clampPowerTier(capability.getDataPowerTier());
        }
        return PassiveAugmentTierScaling.clampPowerTier(capability.getPassivePowerTier(ownSlot.getAsInt()));
    }

    /** True if the augment counts as an installed combat perk (not data-only tier override). */
    public static boolean grantsCombatBonus(IPlayerAugmentation capability, ResourceLocation augmentId) {
        OptionalInt active = findActiveSlot(capability, augmentId);
        // A provided augment counts unless its provider sits in the data slot.
        return active.isPresent() && active.getAsInt() != DATA_SLOT_INDEX;
    }
}
