/*
 * Declares the crafting components as plain items, each added to the shared deferred item register
 * in AugmentRegistry under the fok_augment_protocol namespace. The registrations run in field
 * order as the static initializer sets each field, so this class has to be initialized before that
 * register is attached to the mod event bus and its registry event fires. Each field holds a
 * RegistryObject whose get() yields the Item only after registration has run, and that is how
 * other code reaches these parts.
 */
package com.welvatra.augmentprotocol.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds no logic of its own. These items use default properties and no subclass, so anything a
 * part does comes from code that refers to these fields.
 */
public final class AugmentPartItems {
    /**
     * The string literal becomes the path of the registry name. It must stay unique across every
     * class that registers into AugmentRegistry.ITEMS, and changing it changes the id that saved
     * stacks are stored under. The supplier is called during registration rather than here, so the
     * Item is built late.
     */
    public static final RegistryObject<Item> BIO_INTEGRATION_BOARD = AugmentRegistry.ITEMS.register("bio_integration_board", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> QUANTUM_POWER_SUPPLY = AugmentRegistry.ITEMS.register("quantum_power_supply", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> KINETIC_SPRING_MODULE = AugmentRegistry.ITEMS.register("kinetic_spring_module", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BURST_ACTUATOR = AugmentRegistry.ITEMS.register("burst_actuator", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> STEP_LIFT_RIG = AugmentRegistry.ITEMS.register("step_lift_rig", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> STRIDE_BOOSTER = AugmentRegistry.ITEMS.register("stride_booster", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> THRUST_ASSEMBLY = AugmentRegistry.ITEMS.register("thrust_assembly", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SHOCK_ABSORBER_RIG = AugmentRegistry.ITEMS.register("shock_absorber_rig", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CANOPY_PACK = AugmentRegistry.ITEMS.register("canopy_pack", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GRAPPLE_SPOOL = AugmentRegistry.ITEMS.register("grapple_spool", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WARP_BEACON_CORE = AugmentRegistry.ITEMS.register("warp_beacon_core", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> THREAT_PULSE_EMITTER = AugmentRegistry.ITEMS.register("threat_pulse_emitter", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SCENT_TRACKER_ARRAY = AugmentRegistry.ITEMS.register("scent_tracker_array", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MARK_LOCATOR_ARRAY = AugmentRegistry.ITEMS.register("mark_locator_array", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> LOW_LIGHT_LENS = AugmentRegistry.ITEMS.register("low_light_lens", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> INFRARED_LENS = AugmentRegistry.ITEMS.register("infrared_lens", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GEO_RESONANCE_PROBE = AugmentRegistry.ITEMS.register("geo_resonance_probe", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HAZARD_SENSOR = AugmentRegistry.ITEMS.register("hazard_sensor", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HEADS_UP_PROJECTOR = AugmentRegistry.ITEMS.register("heads_up_projector", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> THERMAL_DAMPENER = AugmentRegistry.ITEMS.register("thermal_dampener", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> REBREATHER_UNIT = AugmentRegistry.ITEMS.register("rebreather_unit", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CELLULAR_REGENERATOR = AugmentRegistry.ITEMS.register("cellular_regenerator", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DEFLECTOR_EMITTER = AugmentRegistry.ITEMS.register("deflector_emitter", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> FAILSAFE_CORE = AugmentRegistry.ITEMS.register("failsafe_core", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GYRO_ANCHOR = AugmentRegistry.ITEMS.register("gyro_anchor", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ADRENAL_INJECTOR = AugmentRegistry.ITEMS.register("adrenal_injector", () -> new Item(new Item.Properties()));
    /**
     * The three coil entries differ only in their middle word. They are separate items with no
     * shared state, and nothing in this class ties them to any weapon.
     */
    public static final RegistryObject<Item> PLASMA_BOW_COIL = AugmentRegistry.ITEMS.register("plasma_bow_coil", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PLASMA_CROSSBOW_COIL = AugmentRegistry.ITEMS.register("plasma_crossbow_coil", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PLASMA_EDGE_COIL = AugmentRegistry.ITEMS.register("plasma_edge_coil", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MED_DISPENSER = AugmentRegistry.ITEMS.register("med_dispenser", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DETONATION_CORE = AugmentRegistry.ITEMS.register("detonation_core", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EXCAVATION_SERVO = AugmentRegistry.ITEMS.register("excavation_servo", () -> new Item(new Item.Properties()));

    /**
     * The private constructor keeps the class a holder of static fields; touching any field is
     * what triggers all of the registrations above.
     */
    private AugmentPartItems() {
    }
}
