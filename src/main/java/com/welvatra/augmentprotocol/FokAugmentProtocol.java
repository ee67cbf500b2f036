/*
 * Sets up the mod when it loads. The constructor registers the server config and several
 * registries on the mod event bus, and forces each item holder class to load. It then creates one
 * PlayerAugmentationSystem, which it shares with three Forge-bus handlers, and registers a
 * flight-lock check. Later, common setup initializes that same system and queues four compat
 * registrations, while the instance itself listens on the Forge bus for server start and command
 * registration. The system must be built before the handlers, since each handler's constructor
 * takes it.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.augmentprotocol.augment.ArrowChainHandler;
import com.welvatra.augmentprotocol.command.FokAugmentCommands;
import com.welvatra.augmentprotocol.compat.LsoThermalProtectionCompat;
import com.welvatra.augmentprotocol.compat.SophisticatedBackpackCompat;
import com.welvatra.augmentprotocol.compat.TaczHostileRadarCompat;
import com.welvatra.augmentprotocol.compat.TaczTacticalHudCompat;
import com.welvatra.augmentprotocol.config.AugmentConfig;
import com.welvatra.augmentprotocol.registry.AugmentItems;
import com.welvatra.augmentprotocol.registry.AugmentPartItems;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;
import com.welvatra.augmentprotocol.registry.BenchItems;
import com.welvatra.augmentprotocol.registry.ChargeItems;
import com.welvatra.augmentprotocol.registry.CombatAugmentItems;
import com.welvatra.augmentprotocol.registry.EnergyAmmoItems;
import com.welvatra.augmentprotocol.registry.ModBlockEntities;
import com.welvatra.augmentprotocol.registry.ModBlocks;
import com.welvatra.augmentprotocol.registry.ModCreativeTabs;
import com.welvatra.augmentprotocol.registry.ModMenus;
import com.welvatra.augmentprotocol.registry.ModRecipes;
import com.welvatra.augmentprotocol.registry.ModSounds;
import com.welvatra.augmentprotocol.registry.MovementAugmentItems;
import com.welvatra.augmentprotocol.registry.QuiverItems;
import com.welvatra.augmentprotocol.registry.RecallPadItems;
import com.welvatra.augmentprotocol.registry.SurvivalAugmentItems;
import com.welvatra.augmentprotocol.registry.UtilityAugmentItems;
import com.welvatra.augmentprotocol.registry.VisionAugmentItems;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Main entry point for the FOK Augment Protocol mod.
 */
@Mod(FokAugmentProtocol.MOD_ID)
public class FokAugmentProtocol {
    public static final String MOD_ID = "fok_augment_protocol";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * A single instance is shared by the three handlers registered below. Its initialize call is
     * deferred to commonSetup rather than made here.
     */
    private final PlayerAugmentationSystem augmentationSystem;

    public FokAugmentProtocol(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // As a SERVER config, AugmentConfig.SPEC is loaded per server or world rather than once
        // for the game.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, AugmentConfig.SPEC);
        modEventBus.addListener(this::commonSetup);

        // These get the mod event bus in the constructor, so their listeners are attached before
        // the mod bus fires its later lifecycle events.
        AugmentRegistry.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModSounds.register(modEventBus);
        ModMenus.register(modEventBus);
        // Touch one entry of each item holder so its static registrations run
        ChargeItems.STIM.getId();
        AugmentItems.IMPACT_DAMPENER.getId();
        MovementAugmentItems.DOUBLE_JUMP.getId();
        UtilityAugmentItems.ADVANCED_MINER.getId();
        VisionAugmentItems.ORE_SCANNER.getId();
        SurvivalAugmentItems.LIFE_SUPPORT.getId();
        CombatAugmentItems.PERSONAL_SHIELD.getId();
        RecallPadItems.RECALL_PAD.getId();
        AugmentPartItems.BIO_INTEGRATION_BOARD.getId();
        BenchItems.AUGMENT_BENCH.getId();
        QuiverItems.QUIVER.getId();
        EnergyAmmoItems.LIGHT.getId();

        // This must be created after the registrations above and before the handlers below, which
        // all receive this same object.
        augmentationSystem = new PlayerAugmentationSystem();

        MinecraftForge.EVENT_BUS.register(new ArmorQualificationHandler(augmentationSystem));
        MinecraftForge.EVENT_BUS.register(new PassiveAugmentTickHandler(augmentationSystem));
        MinecraftForge.EVENT_BUS.register(new AugmentationHudSyncHandler(augmentationSystem));
        // The instance is registered, not the class, because the @SubscribeEvent methods below are
        // instance methods, and Forge only picks up static methods when given a Class.
        MinecraftForge.EVENT_BUS.register(this);

        // The method reference is handed to FlightLocks as a check, so ArrowChainHandler takes
        // part in deciding flight locks.
        FlightLocks.register(ArrowChainHandler::locksFlight);

        // If no container is found under MOD_ID, ifPresent skips the version log without failing.
        ModList.get().getModContainerById(MOD_ID).ifPresent(container ->
                LOGGER.info("Federation Of Kaos: Augment Protocol {} loaded", container.getModInfo().getVersion()));
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Augment Protocol common setup");
        // By the time this runs, the handlers holding this system are already on the Forge bus.
        augmentationSystem.initialize();

        // Compat registrations are deferred to the setup work queue.
        event.enqueueWork(TaczTacticalHudCompat::register);
        // Each compat hook is queued separately, so they run in this order on the main thread once
        // parallel setup finishes.
        event.enqueueWork(TaczHostileRadarCompat::register);
        event.enqueueWork(LsoThermalProtectionCompat::register);
        event.enqueueWork(SophisticatedBackpackCompat::register);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // This handler only logs and keeps no state.
        LOGGER.info("Augment Protocol server starting");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Commands are registered against every new dispatcher, including those built by a reload.
        FokAugmentCommands.register(event.getDispatcher());
    }
}
