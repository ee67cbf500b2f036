/*
 * Runs only on the client mod event bus. When Forge asks for layer definitions, it pairs the
 * parachute model's layer location with the method that builds its boxes.
 */
package com.welvatra.augmentprotocol.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Registers the parachute's entity-model ModelLayerLocation with Forge's model registry. */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ParachuteModelLayers {

    private ParachuteModelLayers() {}

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Passed as a supplier, so createBodyLayer runs when Forge calls it, not at this call.
        event.registerLayerDefinition(ParachuteModel.LAYER, ParachuteModel::createBodyLayer);
    }
}
