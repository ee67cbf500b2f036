/*
 * Registers one creative-mode tab under the fok_augment_protocol namespace through a deferred
 * register, so the tab is only built when Forge fires the registry event after register has
 * attached CREATIVE_TABS to the mod event bus. The tab's icon and contents are lambdas that call
 * get() on registry objects from several item holder classes, so items are resolved when the tab
 * asks for them rather than during class loading. The contents lambda hands items to its output in
 * the exact order written, with the tiers of one family kept next to each other.
 */
package com.welvatra.augmentprotocol.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    /**
     * CREATIVE_TABS must stay declared above MAIN: Java runs static initializers top to bottom,
     * and MAIN's initializer calls CREATIVE_TABS.register, so swapping them would call register on
     * a null field.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, "fok_augment_protocol");

    /**
     * MAIN becomes the tab fok_augment_protocol:main, and MAIN.get() throws until the registry
     * event has run this supplier. The icon lambda builds a fresh single ItemStack of MOD_EMBLEM
     * each time it is called, so the emblem is looked up only after items exist.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.fok_augment_protocol"))
            .m_257737_(() -> new ItemStack(AugmentItems.MOD_EMBLEM.get()))
            .m_257501_((params, output) -> {
                // Every get() in this lambda runs only when the lambda itself is called, after
                // item registration; the first block is the three impact dampener tiers, base item
                // first, then _2 and _3.
                output.m_246326_(AugmentItems.IMPACT_DAMPENER.get());
                output.m_246326_(AugmentItems.IMPACT_DAMPENER_2.get());
                output.m_246326_(AugmentItems.IMPACT_DAMPENER_3.get());
                output.m_246326_(AugmentItems.HOSTILE_RADAR.get());
                output.m_246326_(AugmentItems.HOSTILE_RADAR_2.get());
                output.m_246326_(AugmentItems.HOSTILE_RADAR_3.get());
                output.m_246326_(AugmentItems.HUNTER.get());
                output.m_246326_(AugmentItems.HUNTER_2.get());
                output.m_246326_(AugmentItems.HUNTER_3.get());
                output.m_246326_(AugmentItems.NIGHT_VISION.get());
                output.m_246326_(AugmentItems.NIGHT_VISION_2.get());
                output.m_246326_(AugmentItems.NIGHT_VISION_3.get());
                // INSTANT_HEAL and PARACHUTE have no tiered variants listed, so each adds a single
                // entry between the night vision and arrow chain groups.
                output.m_246326_(AugmentItems.INSTANT_HEAL.get());
                output.m_246326_(AugmentItems.PARACHUTE.get());
                // Arrow chain is the only family in this lambda with just two listed tiers; plasma
                // shot, which follows, has three again.
                output.m_246326_(AugmentItems.ARROW_CHAIN.get());
                output.m_246326_(AugmentItems.ARROW_CHAIN_2.get());
                output.m_246326_(AugmentItems.PLASMA_SHOT.get());
                output.m_246326_(AugmentItems.PLASMA_SHOT_2.get());
                output.m_246326_(AugmentItems.PLASMA_SHOT_3.get());
                output.m_246326_(AugmentItems.PLASMA_CROSSBOW.get());
                output.m_246326_(AugmentItems.PLASMA_CROSSBOW_2.get());
                output.m_246326_(AugmentItems.PLASMA_CROSSBOW_3.get());
                // Quiver tiers come from QuiverItems rather than AugmentItems and sit straight
                // after the plasma crossbow tiers.
                output.m_246326_(QuiverItems.QUIVER.get());
                output.m_246326_(QuiverItems.QUIVER_2.get());
                output.m_246326_(QuiverItems.QUIVER_3.get());
                // Energy ammo is listed LIGHT, MEDIUM, HEAVY from EnergyAmmoItems before the list
                // returns to AugmentItems for the plasma blade tiers.
                output.m_246326_(EnergyAmmoItems.LIGHT.get());
                output.m_246326_(EnergyAmmoItems.MEDIUM.get());
                output.m_246326_(EnergyAmmoItems.HEAVY.get());
                output.m_246326_(AugmentItems.PLASMA_BLADE.get());
                output.m_246326_(AugmentItems.PLASMA_BLADE_2.get());
                output.m_246326_(AugmentItems.PLASMA_BLADE_3.get());
                // RECALL stands alone here; its charge item and the recall pad pieces come further
                // down from ChargeItems and RecallPadItems.
                output.m_246326_(AugmentItems.RECALL.get());
                output.m_246326_(AugmentItems.RAGE.get());
                output.m_246326_(AugmentItems.RAGE_2.get());
                output.m_246326_(AugmentItems.RAGE_3.get());
                output.m_246326_(AugmentItems.SELF_DESTRUCT.get());
                // STIM tiers and RECALL_CHARGE come from ChargeItems, while OVERDRIVE_CHARGE from
                // the same class is listed much later, after the bench, so entries are ordered by
                // this list and not grouped by holder class.
                output.m_246326_(ChargeItems.STIM.get());
                output.m_246326_(ChargeItems.STIM_2.get());
                output.m_246326_(ChargeItems.STIM_3.get());
                output.m_246326_(ChargeItems.RECALL_CHARGE.get());
                // Of these four recall entries, RECALL_PAD is the block item RecallPadItems builds
                // around ModBlocks.RECALL_PAD; the other three are plain items.
                output.m_246326_(RecallPadItems.RECALL_ANTENNA.get());
                output.m_246326_(RecallPadItems.RECALL_FUEL_SOURCE.get());
                output.m_246326_(RecallPadItems.RECALL_WARP_GATE_PAD.get());
                output.m_246326_(RecallPadItems.RECALL_PAD.get());
                // From here to EXCAVATION_SERVO each entry is a single part from AugmentPartItems
                // with no tiered variants.
                output.m_246326_(AugmentPartItems.BIO_INTEGRATION_BOARD.get());
                output.m_246326_(AugmentPartItems.QUANTUM_POWER_SUPPLY.get());
                output.m_246326_(AugmentPartItems.KINETIC_SPRING_MODULE.get());
                output.m_246326_(AugmentPartItems.BURST_ACTUATOR.get());
                output.m_246326_(AugmentPartItems.STEP_LIFT_RIG.get());
                output.m_246326_(AugmentPartItems.STRIDE_BOOSTER.get());
                output.m_246326_(AugmentPartItems.THRUST_ASSEMBLY.get());
                output.m_246326_(AugmentPartItems.SHOCK_ABSORBER_RIG.get());
                output.m_246326_(AugmentPartItems.CANOPY_PACK.get());
                output.m_246326_(AugmentPartItems.GRAPPLE_SPOOL.get());
                output.m_246326_(AugmentPartItems.WARP_BEACON_CORE.get());
                output.m_246326_(AugmentPartItems.THREAT_PULSE_EMITTER.get());
                output.m_246326_(AugmentPartItems.SCENT_TRACKER_ARRAY.get());
                output.m_246326_(AugmentPartItems.MARK_LOCATOR_ARRAY.get());
                output.m_246326_(AugmentPartItems.LOW_LIGHT_LENS.get());
                output.m_246326_(AugmentPartItems.INFRARED_LENS.get());
                output.m_246326_(AugmentPartItems.GEO_RESONANCE_PROBE.get());
                output.m_246326_(AugmentPartItems.HAZARD_SENSOR.get());
                output.m_246326_(AugmentPartItems.HEADS_UP_PROJECTOR.get());
                output.m_246326_(AugmentPartItems.THERMAL_DAMPENER.get());
                output.m_246326_(AugmentPartItems.REBREATHER_UNIT.get());
                output.m_246326_(AugmentPartItems.CELLULAR_REGENERATOR.get());
                output.m_246326_(AugmentPartItems.DEFLECTOR_EMITTER.get());
                output.m_246326_(AugmentPartItems.FAILSAFE_CORE.get());
                output.m_246326_(AugmentPartItems.GYRO_ANCHOR.get());
                output.m_246326_(AugmentPartItems.ADRENAL_INJECTOR.get());
                output.m_246326_(AugmentPartItems.PLASMA_BOW_COIL.get());
                output.m_246326_(AugmentPartItems.PLASMA_CROSSBOW_COIL.get());
                output.m_246326_(AugmentPartItems.PLASMA_EDGE_COIL.get());
                output.m_246326_(AugmentPartItems.MED_DISPENSER.get());
                output.m_246326_(AugmentPartItems.DETONATION_CORE.get());
                output.m_246326_(AugmentPartItems.EXCAVATION_SERVO.get());
                // The augment bench item from BenchItems follows the parts.
                output.m_246326_(BenchItems.AUGMENT_BENCH.get());
                output.m_246326_(ChargeItems.OVERDRIVE_CHARGE.get());
                // Movement augments follow in the order MovementAugmentItems declares them, each
                // family base tier first, ending with the single HUNTER_PACK.
                output.m_246326_(MovementAugmentItems.DOUBLE_JUMP.get());
                output.m_246326_(MovementAugmentItems.DOUBLE_JUMP_2.get());
                output.m_246326_(MovementAugmentItems.DOUBLE_JUMP_3.get());
                output.m_246326_(MovementAugmentItems.DASH.get());
                output.m_246326_(MovementAugmentItems.DASH_2.get());
                output.m_246326_(MovementAugmentItems.DASH_3.get());
                output.m_246326_(MovementAugmentItems.TERRAIN_ASSIST.get());
                output.m_246326_(MovementAugmentItems.TERRAIN_ASSIST_2.get());
                output.m_246326_(MovementAugmentItems.TERRAIN_ASSIST_3.get());
                output.m_246326_(MovementAugmentItems.SPRINT_ENHANCEMENT.get());
                output.m_246326_(MovementAugmentItems.SPRINT_ENHANCEMENT_2.get());
                output.m_246326_(MovementAugmentItems.SPRINT_ENHANCEMENT_3.get());
                output.m_246326_(MovementAugmentItems.JETPACK.get());
                output.m_246326_(MovementAugmentItems.JETPACK_2.get());
                output.m_246326_(MovementAugmentItems.JETPACK_3.get());
                output.m_246326_(MovementAugmentItems.HUNTER_PACK.get());
                // ADVANCED_MINER tiers come from UtilityAugmentItems, whose TACTICAL_HUD and
                // SAFETY_SCANNER entries appear only after the vision, survival and combat groups.
                output.m_246326_(UtilityAugmentItems.ADVANCED_MINER.get());
                output.m_246326_(UtilityAugmentItems.ADVANCED_MINER_2.get());
                output.m_246326_(UtilityAugmentItems.ADVANCED_MINER_3.get());
                // Vision augments: ore scanner, thermal vision and bounty tracker, three tiers
                // each.
                output.m_246326_(VisionAugmentItems.ORE_SCANNER.get());
                output.m_246326_(VisionAugmentItems.ORE_SCANNER_2.get());
                output.m_246326_(VisionAugmentItems.ORE_SCANNER_3.get());
                output.m_246326_(VisionAugmentItems.THERMAL_VISION.get());
                output.m_246326_(VisionAugmentItems.THERMAL_VISION_2.get());
                output.m_246326_(VisionAugmentItems.THERMAL_VISION_3.get());
                output.m_246326_(VisionAugmentItems.BOUNTY_TRACKER.get());
                output.m_246326_(VisionAugmentItems.BOUNTY_TRACKER_2.get());
                output.m_246326_(VisionAugmentItems.BOUNTY_TRACKER_3.get());
                // Survival augments in SurvivalAugmentItems' declaration order: life support,
                // thermal protection, advanced regen.
                output.m_246326_(SurvivalAugmentItems.LIFE_SUPPORT.get());
                output.m_246326_(SurvivalAugmentItems.LIFE_SUPPORT_2.get());
                output.m_246326_(SurvivalAugmentItems.LIFE_SUPPORT_3.get());
                output.m_246326_(SurvivalAugmentItems.THERMAL_PROTECTION.get());
                output.m_246326_(SurvivalAugmentItems.THERMAL_PROTECTION_2.get());
                output.m_246326_(SurvivalAugmentItems.THERMAL_PROTECTION_3.get());
                output.m_246326_(SurvivalAugmentItems.ADVANCED_REGEN.get());
                output.m_246326_(SurvivalAugmentItems.ADVANCED_REGEN_2.get());
                output.m_246326_(SurvivalAugmentItems.ADVANCED_REGEN_3.get());
                // Combat augments from CombatAugmentItems: personal shield, last stand and
                // knockback stabilizer, three tiers each.
                output.m_246326_(CombatAugmentItems.PERSONAL_SHIELD.get());
                output.m_246326_(CombatAugmentItems.PERSONAL_SHIELD_2.get());
                output.m_246326_(CombatAugmentItems.PERSONAL_SHIELD_3.get());
                output.m_246326_(CombatAugmentItems.LAST_STAND.get());
                output.m_246326_(CombatAugmentItems.LAST_STAND_2.get());
                output.m_246326_(CombatAugmentItems.LAST_STAND_3.get());
                output.m_246326_(CombatAugmentItems.KNOCKBACK_STABILIZER.get());
                output.m_246326_(CombatAugmentItems.KNOCKBACK_STABILIZER_2.get());
                output.m_246326_(CombatAugmentItems.KNOCKBACK_STABILIZER_3.get());
                output.m_246326_(UtilityAugmentItems.TACTICAL_HUD.get());
                output.m_246326_(UtilityAugmentItems.TACTICAL_HUD_2.get());
                output.m_246326_(UtilityAugmentItems.TACTICAL_HUD_3.get());
                output.m_246326_(UtilityAugmentItems.SAFETY_SCANNER.get());
                output.m_246326_(UtilityAugmentItems.SAFETY_SCANNER_2.get());
                // SAFETY_SCANNER_3 is the last entry; this lambda lists only the items named in
                // it, so a new item needs its own line here to appear through it.
                output.m_246326_(UtilityAugmentItems.SAFETY_SCANNER_3.get());
            }).m_257652_());

    /**
     * The private constructor keeps this static holder from being instantiated.
     */
    private ModCreativeTabs() {
    }

    /**
     * Call this with the mod event bus during mod setup; without it CREATIVE_TABS never gets the
     * registry event and MAIN.get() throws.
     */
    public static void register(IEventBus modEventBus) {
        CREATIVE_TABS.register(modEventBus);
    }
}
