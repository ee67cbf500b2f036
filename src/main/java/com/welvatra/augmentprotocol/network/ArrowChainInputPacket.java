/*
 * Forwards the client's arrow chain movement flags to ArrowChainHandler.handleInput on the server
 * thread. encode writes the flags as one integer that decode reads back in the same form. handle
 * ignores a copy received on the client and a packet with no sending player.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.augment.ArrowChainHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client movement input for the arrow chain as a bitmask (bit 1 jump, 2 sneak); the handler masks off unknown bits.
 */
public record ArrowChainInputPacket(int flags) {

    public static void encode(ArrowChainInputPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.flags);
    }

    public static ArrowChainInputPacket decode(FriendlyByteBuf buf) {
        return new ArrowChainInputPacket(buf.m_130242_());
    }

    public static void handle(ArrowChainInputPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (!context.getDirection().getReceptionSide().isServer()) return;
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // Flags arrive as sent; jump plus sneak comes through as 3 (1 + 2).
            ArrowChainHandler.handleInput(player, packet.flags);
        });
        context.setPacketHandled(true);
    }
}
