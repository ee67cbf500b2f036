/*
 * Registers the jetpack boots model layer and attaches a JetpackBootsLayer to each player
 * renderer, listening on the mod event bus.
 */
package com.welvatra.augmentprotocol.client;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class JetpackLayerRegistration
{
    private JetpackLayerRegistration()
    {
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(final EntityRenderersEvent.RegisterLayerDefinitions event)
    {
        // Binds the model's layer location to its definition factory; the layer built in
        // onAddLayers reads its model through getEntityModels.
        event.registerLayerDefinition(JetpackBootsModel.LAYER, JetpackBootsModel::createLayer);
    }

    @SubscribeEvent
    public static void onAddLayers(final EntityRenderersEvent.AddLayers event)
    {
        // Covers every player skin type, so slim-model players receive the layer too.
        for (final String skin : event.getSkins())
        {
            final PlayerRenderer renderer = event.getSkin(skin);
            // Skin types without a renderer are skipped.
            if (renderer != null)
            {
                renderer.m_115326_(new JetpackBootsLayer(renderer, event.getEntityModels()));
            }
        }
    }
}
