/*
 * Registers the item objects for the three utility augments through AugmentItems.register when the
 * class initialises, three tiers each. Each call passes the item's own name, then the augment id
 * shared by its tiers, the type and the tier number. So advanced_miner_2 is registered as tier 2
 * of advanced_miner. Adding a tier means a new field with a new first name, the same second name
 * and the next number.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentType;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Utility augments, all PASSIVE, with three tiers each under one shared augment id.
 */
public final class UtilityAugmentItems {
    /**
     * The tier-1 name equals the augment id; InventoryExpansionHandler checks for the
     * advanced_miner id before opening its extra storage.
     */
    public static final RegistryObject<Item> ADVANCED_MINER = AugmentItems.register("advanced_miner", "advanced_miner", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> ADVANCED_MINER_2 = AugmentItems.register("advanced_miner_2", "advanced_miner", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> ADVANCED_MINER_3 = AugmentItems.register("advanced_miner_3", "advanced_miner", AugmentType.PASSIVE, 3);

    /**
     * Tiers 2 and 3 add a suffix to the item name but keep tactical_hud as the shared id.
     */
    public static final RegistryObject<Item> TACTICAL_HUD = AugmentItems.register("tactical_hud", "tactical_hud", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> TACTICAL_HUD_2 = AugmentItems.register("tactical_hud_2", "tactical_hud", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> TACTICAL_HUD_3 = AugmentItems.register("tactical_hud_3", "tactical_hud", AugmentType.PASSIVE, 3);

    public static final RegistryObject<Item> SAFETY_SCANNER = AugmentItems.register("safety_scanner", "safety_scanner", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> SAFETY_SCANNER_2 = AugmentItems.register("safety_scanner_2", "safety_scanner", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> SAFETY_SCANNER_3 = AugmentItems.register("safety_scanner_3", "safety_scanner", AugmentType.PASSIVE, 3);

    /**
     * Holds only constants; the private constructor keeps it from being instantiated.
     */
    private UtilityAugmentItems() {
    }
}
