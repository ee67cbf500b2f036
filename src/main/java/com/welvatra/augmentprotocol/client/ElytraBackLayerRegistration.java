/*
 * Listens for the mod-bus AddLayers event on the client only. It attaches a separate
 * ElytraBackLayer to the player renderer for each skin name the event lists.
 */
package com.welvatra.augmentprotocol.client;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers {@link ElytraBackLayer} on every player renderer skin variant
 * (default and slim).
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ElytraBackLayerRegistration {
    private ElytraBackLayerRegistration() {
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (String skinName : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skinName);

            // A skin name with no player renderer is skipped instead of failing.
            if (renderer != null) {
                renderer.m_115326_(new ElytraBackLayer(renderer, event.getEntityModels()));
            }
        }
    }
}
