/*
 * Turns presses of the first two active-slot keys into activation requests to the server, checked
 * once per client tick in the END phase. It returns early while the player or either binding is
 * null, because the bindings exist only after ActiveAugmentKeyBindings has registered them.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.ActiveAugmentActivationPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ActiveAugmentInputHandler {

    private ActiveAugmentInputHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || ActiveAugmentKeyBindings.activeSlot0() == null || ActiveAugmentKeyBindings.activeSlot1() == null) {
            return;
        }

        // Each slot is checked on its own, so both requests can go out in the same tick; each
        // packet carries slot index 0 or 1.
        if (ActiveAugmentKeyBindings.activeSlot0().m_90859_()) {
            ModNetworking.CHANNEL.sendToServer(new ActiveAugmentActivationPacket(0));
        }
        if (ActiveAugmentKeyBindings.activeSlot1().m_90859_()) {
            ModNetworking.CHANNEL.sendToServer(new ActiveAugmentActivationPacket(1));
        }
    }
}
