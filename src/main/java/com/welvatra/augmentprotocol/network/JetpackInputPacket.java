/*
 * Forwards the client's jetpack input flags to JetpackHandler.handleInput on the server thread.
 * encode writes the flags as one integer that decode reads back the same way. handle drops a copy
 * received on the client and a packet without a sending player.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.augment.JetpackHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client movement input for the jetpack as a bitmask (bit 1 jump/boost, 2 sneak, 4 forward); the handler masks off unknown bits.
 */
public record JetpackInputPacket(int flags) {

    public static void encode(JetpackInputPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.flags);
    }

    public static JetpackInputPacket decode(FriendlyByteBuf buf) {
        return new JetpackInputPacket(buf.m_130242_());
    }

    public static void handle(JetpackInputPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (!context.getDirection().getReceptionSide().isServer()) return;
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // Passed through as sent; boosting while moving forward arrives as 5 (1 + 4).
            JetpackHandler.handleInput(player, packet.flags);
        });
        context.setPacketHandled(true);
    }
}
