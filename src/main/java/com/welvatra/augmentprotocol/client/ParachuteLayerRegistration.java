/*
 * When entity render layers are being added on the client's mod event bus, attaches a
 * ParachuteLayer to the renderer of each player skin type. Skin types that return no renderer are
 * skipped.
 */
package com.welvatra.augmentprotocol.client;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ParachuteLayerRegistration {
    private ParachuteLayerRegistration() {
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (String playerType : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(playerType);
            if (renderer != null) {
                renderer.m_115326_(new ParachuteLayer(renderer, event.getEntityModels()));
            }
        }
    }
}
