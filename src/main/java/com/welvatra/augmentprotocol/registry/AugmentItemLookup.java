/*
 * Finds the AugmentItem matching an augment id, slot type and power tier by scanning every item in
 * AugmentRegistry.ITEMS, and wraps it in a one-item stack.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.item.AugmentItem;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

/** Resolves the registered AugmentItem for an augment id, type and power tier. */
public final class AugmentItemLookup {

    private AugmentItemLookup() {
    }

    @Nullable
    public static ItemStack createStack(ResourceLocation augmentId, AugmentType slotType, int powerTier) {
        Item item = findItem(augmentId, slotType, powerTier);
        // Falls back to tier 1 when the requested tier has no item. A tier 3 request for an
        // augment registered only at tier 1 yields the tier 1 item, and null comes back only when
        // no tier 1 item exists either.
        if (item == null && powerTier != 1) {
            item = findItem(augmentId, slotType, 1);
        }
        return item == null ? null : new ItemStack(item);
    }

    @Nullable
    private static Item findItem(ResourceLocation augmentId, AugmentType slotType, int powerTier) {
        // The tier is clamped to 1..3, so a request for 5 searches tier 3 and a request for 0
        // searches tier 1.
        int tier = Math.max(1, Math.min(3, powerTier));
        for (RegistryObject<Item> entry : AugmentRegistry.ITEMS.getEntries()) {
            Item item = entry.get();
            if (item instanceof AugmentItem augment
                    && augmentId.equals(augment.augmentId())
                    && augment.augmentType() == slotType
                    && augment.powerTier() == tier) {
                return item;
            }
        }
        return null;
    }
}
