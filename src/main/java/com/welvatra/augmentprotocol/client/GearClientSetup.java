/*
 * Binds the mod's two menu types to their screen classes during client setup, so opening either
 * menu on the client builds the matching screen.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GearClientSetup {

    private GearClientSetup() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Registration goes through enqueueWork so it runs on the main thread after the parallel
        // setup phase, not on the event's own thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.AUGMENT_GEAR.get(), AugmentGearScreen::new);
            MenuScreens.m_96206_(ModMenus.AUGMENT_BENCH.get(), AugmentBenchScreen::new);
        });
    }
}
