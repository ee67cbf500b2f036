/*
 * Registers IPlayerAugmentation as a capability type on the mod bus, which lets
 * ModCapabilities.PLAYER_AUGMENTATION resolve and be attached to players.
 */
package com.welvatra.augmentprotocol.capability;

import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModCapabilityRegistration {
    private ModCapabilityRegistration() {}

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IPlayerAugmentation.class);
    }
}
