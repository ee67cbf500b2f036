/*
 * Lets a client ask for its augment state again. On the server thread it calls syncPlayerState for
 * the sender, on the PlayerAugmentationSystem held by ModNetworking. The empty encode and decode
 * match a record with no fields. A request received on the client, with no sender, or before a
 * system is available, does nothing.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request for a full resync of its augment state; the server answers with its syncs.
 */
public record RequestAugmentationSyncPacket() {

    public static void encode(RequestAugmentationSyncPacket packet, FriendlyByteBuf buf) {
    }

    public static RequestAugmentationSyncPacket decode(FriendlyByteBuf buf) {
        return new RequestAugmentationSyncPacket();
    }

    public static void handle(RequestAugmentationSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (!context.getDirection().getReceptionSide().isServer()) return;
            ServerPlayer player = context.getSender();
            PlayerAugmentationSystem system = ModNetworking.getAugmentationSystem();
            if (player == null || system == null) return;
            // ActivationPacketsTest sends this packet and expects the client's dash cooldown to
            // read 99 after one tick.
            system.syncPlayerState(player);
        });
        context.setPacketHandled(true);
    }
}
