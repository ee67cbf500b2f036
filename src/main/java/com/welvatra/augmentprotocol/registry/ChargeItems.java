/*
 * Registers consumable charge items. Each gets a ChargeItem built from its own id with any tier
 * suffix removed, so stim, stim_2 and stim_3 all share the base charge id stim.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.item.ChargeItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

public final class ChargeItems {
    public static final RegistryObject<Item> STIM = register("stim");
    public static final RegistryObject<Item> STIM_2 = register("stim_2");
    public static final RegistryObject<Item> STIM_3 = register("stim_3");
    public static final RegistryObject<Item> RECALL_CHARGE = register("recall_charge");
    public static final RegistryObject<Item> OVERDRIVE_CHARGE = register("overdrive_charge");

    private ChargeItems() {
    }

    private static RegistryObject<Item> register(String itemId) {
        return AugmentRegistry.ITEMS.register(itemId, () -> new ChargeItem(baseChargeId(itemId)));
    }

    /**
     * Strips a trailing _2 or _3. For stim_3, whose length is 6, substring(0, 4) gives stim, while
     * recall_charge passes through unchanged.
     */
    private static String baseChargeId(String itemId) {
        if (itemId.endsWith("_2") || itemId.endsWith("_3")) {
            return itemId.substring(0, itemId.length() - 2);
        }
        return itemId;
    }
}
