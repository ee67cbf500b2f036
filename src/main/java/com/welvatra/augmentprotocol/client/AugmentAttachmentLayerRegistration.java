/*
 * Registers, on the client mod bus, the three model layer definitions that AugmentAttachmentLayer
 * bakes from in its constructor. It then adds a new instance of that layer to the renderer of each
 * player skin. The layer definitions must exist under these exact locations, or the bake in the
 * layer's constructor has nothing to find.
 */
package com.welvatra.augmentprotocol.client;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-bus registration for {@link AugmentAttachmentLayer}: registers the
 *  model layer definitions and adds the layer to every player renderer skin. */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AugmentAttachmentLayerRegistration {
    private AugmentAttachmentLayerRegistration() {
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(AugmentAttachmentModel.LAYER, AugmentAttachmentModel::createLayer);
        event.registerLayerDefinition(AugmentInlayModel.OUTER_LAYER, AugmentInlayModel::createOuterLayer);
        event.registerLayerDefinition(AugmentInlayModel.INNER_LAYER, AugmentInlayModel::createInnerLayer);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            // A skin name may have no player renderer; such skins are skipped rather than given a
            // layer.
            if (renderer != null) {
                renderer.m_115326_(new AugmentAttachmentLayer(renderer, event.getEntityModels()));
            }
        }
    }
}
