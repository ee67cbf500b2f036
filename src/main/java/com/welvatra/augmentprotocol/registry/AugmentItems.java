/*
 * Declares one AugmentItem per augment and power tier as registry objects in
 * AugmentRegistry.ITEMS, plus one plain emblem item. All of them are registered when this class is
 * first initialized, in declaration order. Higher-tier items reuse the tier 1 augment path under a
 * numbered item id. register and registerWithDurability build the augment id under the
 * fok_augment_protocol namespace and leave item construction to the registry.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.item.AugmentItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry objects for the augment items, one per augment and power tier.
 */
public final class AugmentItems {

    /**
     * The item id changes per tier while the augment path stays the same, so all three items
     * resolve to one augment and differ only in powerTier.
     */
    public static final RegistryObject<Item> IMPACT_DAMPENER = register("impact_dampener", "impact_dampener", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> IMPACT_DAMPENER_2 = register("impact_dampener_2", "impact_dampener", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> IMPACT_DAMPENER_3 = register("impact_dampener_3", "impact_dampener", AugmentType.PASSIVE, 3);

    public static final RegistryObject<Item> HOSTILE_RADAR = register("hostile_radar", "hostile_radar", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> HOSTILE_RADAR_2 = register("hostile_radar_2", "hostile_radar", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> HOSTILE_RADAR_3 = register("hostile_radar_3", "hostile_radar", AugmentType.PASSIVE, 3);

    public static final RegistryObject<Item> HUNTER = register("hunter", "hunter", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> HUNTER_2 = register("hunter_2", "hunter", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> HUNTER_3 = register("hunter_3", "hunter", AugmentType.PASSIVE, 3);

    public static final RegistryObject<Item> NIGHT_VISION = register("night_vision", "night_vision", AugmentType.PASSIVE, 1);
    public static final RegistryObject<Item> NIGHT_VISION_2 = register("night_vision_2", "night_vision", AugmentType.PASSIVE, 2);
    public static final RegistryObject<Item> NIGHT_VISION_3 = register("night_vision_3", "night_vision", AugmentType.PASSIVE, 3);

    /**
     * Instant heal, recall, parachute and self destruct exist only at tier 1, and arrow chain only
     * up to tier 2. AugmentItemLookup.createStack asked for a higher tier of one of these falls
     * back to the tier 1 item; a tier 3 arrow chain request, for example, gets tier 1 rather than
     * tier 2.
     */
    public static final RegistryObject<Item> INSTANT_HEAL = register("instant_heal", "instant_heal", AugmentType.ACTIVE, 1);
    public static final RegistryObject<Item> RECALL = register("recall", "recall", AugmentType.ACTIVE, 1);
    public static final RegistryObject<Item> RAGE = register("rage", "rage", AugmentType.ACTIVE, 1);
    public static final RegistryObject<Item> RAGE_2 = register("rage_2", "rage", AugmentType.ACTIVE, 2);
    public static final RegistryObject<Item> RAGE_3 = register("rage_3", "rage", AugmentType.ACTIVE, 3);
    /**
     * Only the parachute gets a finite durability, passing 600 as maxDamage to the four-argument
     * AugmentItem constructor.
     */
    public static final RegistryObject<Item> PARACHUTE = registerWithDurability("parachute", "parachute", AugmentType.ACTIVE, 1, 600);
    public static final RegistryObject<Item> ARROW_CHAIN = register("arrow_chain", "arrow_chain", AugmentType.ACTIVE, 1);
    public static final RegistryObject<Item> ARROW_CHAIN_2 = register("arrow_chain_2", "arrow_chain", AugmentType.ACTIVE, 2);
    public static final RegistryObject<Item> PLASMA_SHOT = register("plasma_shot", "plasma_shot", AugmentType.ACTIVE, 1);
    public static final RegistryObject<Item> PLASMA_SHOT_2 = register("plasma_shot_2", "plasma_shot", AugmentType.ACTIVE, 2);
    public static final RegistryObject<Item> PLASMA_SHOT_3 = register("plasma_shot_3", "plasma_shot", AugmentType.ACTIVE, 3);
    public static final RegistryObject<Item> PLASMA_CROSSBOW = register("plasma_crossbow", "plasma_crossbow", AugmentType.ACTIVE, 1);
    public static final RegistryObject<Item> PLASMA_CROSSBOW_2 = register("plasma_crossbow_2", "plasma_crossbow", AugmentType.ACTIVE, 2);
    public static final RegistryObject<Item> PLASMA_CROSSBOW_3 = register("plasma_crossbow_3", "plasma_crossbow", AugmentType.ACTIVE, 3);
    public static final RegistryObject<Item> PLASMA_BLADE = register("plasma_blade", "plasma_blade", AugmentType.ACTIVE, 1);
    public static final RegistryObject<Item> PLASMA_BLADE_2 = register("plasma_blade_2", "plasma_blade", AugmentType.ACTIVE, 2);
    public static final RegistryObject<Item> PLASMA_BLADE_3 = register("plasma_blade_3", "plasma_blade", AugmentType.ACTIVE, 3);

    /**
     * The only item registered here with the ULTIMATE slot type.
     */
    public static final RegistryObject<Item> SELF_DESTRUCT = register("self_destruct", "self_destruct", AugmentType.ULTIMATE, 1);

    /**
     * A plain Item rather than an AugmentItem, so AugmentItemLookup's scan never matches it.
     */
    public static final RegistryObject<Item> MOD_EMBLEM = AugmentRegistry.ITEMS.register("mod_emblem",
            () -> new Item(new Item.Properties()));

    private AugmentItems() {
    }

    /**
     * The augment id is built when the field is registered, while the AugmentItem itself is
     * created only when the registry calls the supplier.
     */
    static RegistryObject<Item> register(String itemId, String augmentPath, AugmentType type, int powerTier) {
        ResourceLocation augmentId = new ResourceLocation("fok_augment_protocol", augmentPath);
        return AugmentRegistry.ITEMS.register(itemId, () -> new AugmentItem(augmentId, type, powerTier));
    }

    /** Registers an augment item with a finite durability. */
    static RegistryObject<Item> registerWithDurability(String itemId, String augmentPath,
                                                       AugmentType type, int powerTier, int maxDamage) {
        ResourceLocation augmentId = new ResourceLocation("fok_augment_protocol", augmentPath);
        return AugmentRegistry.ITEMS.register(itemId,
                () -> new AugmentItem(augmentId, type, powerTier, maxDamage));
    }
}
