/*
 * Registers three quiver tiers straight into AugmentRegistry.ITEMS, each a QuiverItem whose
 * capacity doubles per tier: 128, 256, 512.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.item.QuiverItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

public final class QuiverItems {
    public static final RegistryObject<Item> QUIVER = register("quiver", 128);
    public static final RegistryObject<Item> QUIVER_2 = register("quiver_2", 256);
    public static final RegistryObject<Item> QUIVER_3 = register("quiver_3", 512);

    private QuiverItems() {
    }

    /**
     * The supplier captures capacity, so each entry builds its QuiverItem with the value passed
     * here.
     */
    private static RegistryObject<Item> register(String itemId, int capacity) {
        return AugmentRegistry.ITEMS.register(itemId, () -> new QuiverItem(capacity));
    }
}
