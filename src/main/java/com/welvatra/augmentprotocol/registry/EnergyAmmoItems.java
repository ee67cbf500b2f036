/*
 * Registers one energy ammo item per listed EnergyCategory. Each registry name is energy_ammo_
 * followed by the category's id().
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.augment.EnergyCategory;
import com.welvatra.augmentprotocol.item.EnergyAmmoItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

public final class EnergyAmmoItems {
    public static final RegistryObject<Item> LIGHT = register(EnergyCategory.LIGHT);
    public static final RegistryObject<Item> MEDIUM = register(EnergyCategory.MEDIUM);
    public static final RegistryObject<Item> HEAVY = register(EnergyCategory.HEAVY);

    private EnergyAmmoItems() {
    }

    private static RegistryObject<Item> register(EnergyCategory category) {
        // The lambda captures category, so each EnergyAmmoItem is built with the category of the
        // field that registered it.
        return AugmentRegistry.ITEMS.register("energy_ammo_" + category.id(), () -> new EnergyAmmoItem(category));
    }
}
