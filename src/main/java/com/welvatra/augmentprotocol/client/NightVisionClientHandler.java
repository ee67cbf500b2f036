package com.welvatra.augmentprotocol.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class NightVisionClientHandler {

    private NightVisionClientHandler() {}

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        float scale = NightVisionClientEffects.getFogScale();
        // Only scales below 1.0 are applied, so fog can be pulled in but is never pushed out here.
        // For example, 0.25 turns a far plane of 96 into 24. Forge applies the distances only
        // when the event is cancelled.
        if (scale < 1.0F) {
            event.setNearPlaneDistance(event.getNearPlaneDistance() * scale);
            event.setFarPlaneDistance(event.getFarPlaneDistance() * scale);
            event.setCanceled(true);
        }
    }
}
