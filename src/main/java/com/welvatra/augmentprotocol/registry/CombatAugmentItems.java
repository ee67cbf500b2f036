/*
 * Registers the passive combat augments through AugmentItems.register, with three quality tiers
 * per augment. Each call passes an item id, a base id shared by the tiers, the augment type and a
 * tier number. The tier-one item id carries no suffix, while tiers two and three end in _2 and _3.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentType;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Like the other holder classes, these fields register when the class initializes, and that has to
 * happen before the item registry event.
 */
public final class CombatAugmentItems {
    /**
     * All three personal_shield entries share the base id personal_shield. Only the item id and
     * the tier number, 1 to 3, change between them.
     */
    public static final RegistryObject<Item> PERSONAL_SHIELD = AugmentItems.register("personal_shield", "personal_shield", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> PERSONAL_SHIELD_2 = AugmentItems.register("personal_shield_2", "personal_shield", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> PERSONAL_SHIELD_3 = AugmentItems.register("personal_shield_3", "personal_shield", AugmentType.PASSIVE, 3);
    public static final RegistryObject<Item> LAST_STAND = AugmentItems.register("last_stand", "last_stand", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> LAST_STAND_2 = AugmentItems.register("last_stand_2", "last_stand", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> LAST_STAND_3 = AugmentItems.register("last_stand_3", "last_stand", AugmentType.PASSIVE, 3);
    public static final RegistryObject<Item> KNOCKBACK_STABILIZER = AugmentItems.register("knockback_stabilizer", "knockback_stabilizer", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> KNOCKBACK_STABILIZER_2 = AugmentItems.register("knockback_stabilizer_2", "knockback_stabilizer", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> KNOCKBACK_STABILIZER_3 = AugmentItems.register("knockback_stabilizer_3", "knockback_stabilizer", AugmentType.PASSIVE, 3);

    private CombatAugmentItems() {
    }
}
