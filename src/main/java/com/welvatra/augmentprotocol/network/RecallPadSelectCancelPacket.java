/*
 * Tells the server the recall pad selection screen was cancelled, so PendingRecallManager.clear
 * drops that player's pending recall. It carries no data: encode is empty and decode builds a
 * fresh instance. The clear runs on the server thread, and only for a packet received on the
 * server with a known sender.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.recall.PendingRecallManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent when the recall pad selection screen is cancelled; the server drops the pending recall.
 */
public record RecallPadSelectCancelPacket() {

    public static void encode(RecallPadSelectCancelPacket packet, FriendlyByteBuf buf) {
    }

    public static RecallPadSelectCancelPacket decode(FriendlyByteBuf buf) {
        return new RecallPadSelectCancelPacket();
    }

    public static void handle(RecallPadSelectCancelPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (!context.getDirection().getReceptionSide().isServer()) return;
            ServerPlayer player = context.getSender();
            if (player == null) return;
            PendingRecallManager.clear(player);
        });
        // Counts as handled immediately, before the queued clear has run.
        context.setPacketHandled(true);
    }
}
