/*
 * Declares the movement augment items, each through AugmentItems.register with an item id, a name
 * shared by all tiers of one family, an augment type and a tier number. Five families have tiers 1
 * to 3, where the tier follows the id suffix: no suffix is 1, _2 is 2, _3 is 3. The creative tab
 * lists these fields in the same order they are declared here.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentType;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

public final class MovementAugmentItems {
    public static final RegistryObject<Item> DOUBLE_JUMP = AugmentItems.register("double_jump", "double_jump", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> DOUBLE_JUMP_2 = AugmentItems.register("double_jump_2", "double_jump", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> DOUBLE_JUMP_3 = AugmentItems.register("double_jump_3", "double_jump", AugmentType.PASSIVE, 3);

    /**
     * DASH tiers are the only ACTIVE entries in this class; every other family here is PASSIVE.
     */
    public static final RegistryObject<Item> DASH = AugmentItems.register("dash", "dash", AugmentType.ACTIVE, 1);
    public static final RegistryObject<Item> DASH_2 = AugmentItems.register("dash_2", "dash", AugmentType.ACTIVE, 2);
    public static final RegistryObject<Item> DASH_3 = AugmentItems.register("dash_3", "dash", AugmentType.ACTIVE, 3);

    public static final RegistryObject<Item> TERRAIN_ASSIST = AugmentItems.register("terrain_assist", "terrain_assist", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> TERRAIN_ASSIST_2 = AugmentItems.register("terrain_assist_2", "terrain_assist", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> TERRAIN_ASSIST_3 = AugmentItems.register("terrain_assist_3", "terrain_assist", AugmentType.PASSIVE, 3);

    public static final RegistryObject<Item> SPRINT_ENHANCEMENT = AugmentItems.register("sprint_enhancement", "sprint_enhancement", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> SPRINT_ENHANCEMENT_2 = AugmentItems.register("sprint_enhancement_2", "sprint_enhancement", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> SPRINT_ENHANCEMENT_3 = AugmentItems.register("sprint_enhancement_3", "sprint_enhancement", AugmentType.PASSIVE, 3);

    public static final RegistryObject<Item> JETPACK = AugmentItems.register("jetpack", "jetpack", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> JETPACK_2 = AugmentItems.register("jetpack_2", "jetpack", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> JETPACK_3 = AugmentItems.register("jetpack_3", "jetpack", AugmentType.PASSIVE, 3);

    /**
     * HUNTER_PACK is the one family here with only a tier 1 entry.
     */
    public static final RegistryObject<Item> HUNTER_PACK = AugmentItems.register("hunter_pack", "hunter_pack", AugmentType.PASSIVE, 1);

    private MovementAugmentItems() {
    }
}
