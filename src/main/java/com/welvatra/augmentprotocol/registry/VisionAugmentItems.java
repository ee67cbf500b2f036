/*
 * Registers the item objects for the ore scanner, thermal vision and bounty tracker augments
 * through AugmentItems.register, three tiers each. Every call pairs a distinct item name with the
 * augment id its tiers share, the PASSIVE type and a tier from 1 to 3. The type argument is the
 * same for all nine, so nothing passed here separates bounty_tracker's slot from the others.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentType;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Vision and tracking augments, all PASSIVE, with three tiers each under one shared augment id.
 * Which slot an augment takes (bounty_tracker goes in the data slot) comes from its definition.
 */
public final class VisionAugmentItems {
    /**
     * LoadTest expects ore_scanner_3 to appear in the main creative tab. OreFilterSyncPacket
     * carries this scanner's saved filter to the client.
     */
    public static final RegistryObject<Item> ORE_SCANNER = AugmentItems.register("ore_scanner", "ore_scanner", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> ORE_SCANNER_2 = AugmentItems.register("ore_scanner_2", "ore_scanner", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> ORE_SCANNER_3 = AugmentItems.register("ore_scanner_3", "ore_scanner", AugmentType.PASSIVE, 3);

    public static final RegistryObject<Item> THERMAL_VISION = AugmentItems.register("thermal_vision", "thermal_vision", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> THERMAL_VISION_2 = AugmentItems.register("thermal_vision_2", "thermal_vision", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> THERMAL_VISION_3 = AugmentItems.register("thermal_vision_3", "thermal_vision", AugmentType.PASSIVE, 3);

    /**
     * The second argument stays bounty_tracker for all three tiers, while the item names differ.
     */
    public static final RegistryObject<Item> BOUNTY_TRACKER = AugmentItems.register("bounty_tracker", "bounty_tracker", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> BOUNTY_TRACKER_2 = AugmentItems.register("bounty_tracker_2", "bounty_tracker", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> BOUNTY_TRACKER_3 = AugmentItems.register("bounty_tracker_3", "bounty_tracker", AugmentType.PASSIVE, 3);

    /**
     * Constants only; never instantiated.
     */
    private VisionAugmentItems() {
    }
}
