package com.welvatra.augmentprotocol.registry;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Maps base charge IDs to concrete items by quality tier, e.g.
 * fok_augment_protocol:stim to the stim, stim_2 or stim_3 item.
 */
public final class ChargeTierRegistry {
    /**
     * Index 0 holds tier 1. Array length sets the highest valid tier.
     */
    private static final Map<ResourceLocation, RegistryObject<Item>[]> TIERS = new HashMap<>();

    private ChargeTierRegistry() {
    }

    static {
        // Touching ChargeItems here loads that class, which registers its items on the shared
        // register as a side effect.
        register("stim", ChargeItems.STIM, ChargeItems.STIM_2, ChargeItems.STIM_3);
    }

    @SafeVarargs
    private static void register(String baseId, RegistryObject<Item>... tiers) {
        TIERS.put(new ResourceLocation("fok_augment_protocol", baseId), tiers);
    }

    /**
     * Returns the concrete item for the given base charge ID and tier (1-based).
     * Returns null if the base ID is not registered or the tier is out of range.
     */
    @Nullable
    public static Item itemForTier(ResourceLocation baseChargeId, int tier) {
        RegistryObject<Item>[] tiers = TIERS.get(baseChargeId);
        // An unknown ID, a tier of 0 or lower, or a tier past the array length all return null.
        // For stim, tiers 1 to 3 are valid.
        if (tiers == null || tier < 1 || tier > tiers.length) {
            return null;
        }
        RegistryObject<Item> entry = tiers[tier - 1];
        // Returns null rather than throwing if item registration has not yet populated this entry.
        return entry.isPresent() ? entry.get() : null;
    }

    /**
     * Returns true if the given base charge ID has tiered items.
     */
    public static boolean isTiered(ResourceLocation baseChargeId) {
        return TIERS.containsKey(baseChargeId);
    }
}
