/*
 * Carries one active-augment key press from client to server and hands it to
 * PlayerAugmentationSystem.activateActive on the server thread. encode writes the single slot
 * number and decode reads it back the same way, so the two must stay in step. handle drops the
 * packet if it arrived on the client, has no sending player, or ModNetworking has no augmentation
 * system yet.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client key press for an active augment: slots 0 to 2, or -1 for the flex slot used as an active.
 */
public record ActiveAugmentActivationPacket(int slot) {

    public static void encode(ActiveAugmentActivationPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.slot);
    }

    public static ActiveAugmentActivationPacket decode(FriendlyByteBuf buf) {
        return new ActiveAugmentActivationPacket(buf.m_130242_());
    }

    public static void handle(ActiveAugmentActivationPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (!context.getDirection().getReceptionSide().isServer()) return;
            ServerPlayer player = context.getSender();
            PlayerAugmentationSystem system = ModNetworking.getAugmentationSystem();
            if (player == null || system == null) return;
            // The slot goes through exactly as decoded, including -1 for the flex slot.
            system.activateActive(player, packet.slot);
        });
        // Marked handled at once, even when the queued work later returns early.
        context.setPacketHandled(true);
    }
}
