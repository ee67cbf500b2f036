package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.UtilityActionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MovementInputHandler {

    private static boolean wasOnGround;

    private MovementInputHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each client tick yields at most one check.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Skips when there is no local player or while any screen is open, so a jump key press in
        // a menu sends nothing.
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }
        LocalPlayer player = minecraft.f_91074_;
        // Every click is taken. One made on the ground (where the last tick left the player; the
        // game's own jump leaves it before this runs), or while on the ground or during an active
        // arrow chain, sends no request.
        boolean clicked = minecraft.f_91066_.f_92089_.m_90859_();
        boolean clickedOnGround = wasOnGround;
        wasOnGround = player.m_20096_();
        if (clickedOnGround || player.m_20096_() || ClientAugmentationState.isArrowChainActive()) {
            return;
        }
        // A consumed key click sends one packet; the server decides whether the double jump
        // happens.
        if (clicked) {
            ModNetworking.CHANNEL.sendToServer(new UtilityActionPacket(UtilityActionPacket.Action.DOUBLE_JUMP));
        }
    }
}
