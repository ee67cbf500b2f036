/*
 * Declares the survival augment items through AugmentItems.register: three families with tiers 1
 * to 3, all AugmentType.PASSIVE. Each tier's id adds _2 or _3, while the second argument stays the
 * family name so all tiers of a family share it.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentType;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

public final class SurvivalAugmentItems {
    /**
     * Tier numbers follow the id suffix: life_support is 1, life_support_2 is 2, life_support_3 is
     * 3; keep the number and suffix in step when adding a tier.
     */
    public static final RegistryObject<Item> LIFE_SUPPORT = AugmentItems.register("life_support", "life_support", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> LIFE_SUPPORT_2 = AugmentItems.register("life_support_2", "life_support", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> LIFE_SUPPORT_3 = AugmentItems.register("life_support_3", "life_support", AugmentType.PASSIVE, 3);

    public static final RegistryObject<Item> THERMAL_PROTECTION = AugmentItems.register("thermal_protection", "thermal_protection", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> THERMAL_PROTECTION_2 = AugmentItems.register("thermal_protection_2", "thermal_protection", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> THERMAL_PROTECTION_3 = AugmentItems.register("thermal_protection_3", "thermal_protection", AugmentType.PASSIVE, 3);

    /**
     * The advanced_regen family repeats the pattern, passing "advanced_regen" as the shared name
     * for all three tiers.
     */
    public static final RegistryObject<Item> ADVANCED_REGEN = AugmentItems.register("advanced_regen", "advanced_regen", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> ADVANCED_REGEN_2 = AugmentItems.register("advanced_regen_2", "advanced_regen", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> ADVANCED_REGEN_3 = AugmentItems.register("advanced_regen_3", "advanced_regen", AugmentType.PASSIVE, 3);

    private SurvivalAugmentItems() {
    }
}
