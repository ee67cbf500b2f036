/*
 * Sends an entity's arrow-chain phase and anchor position to the client, which stores them in
 * ClientArrowChainVisualCache. Both ends use the same field order: two varints, then three doubles
 * for the anchor's X, Y and Z.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientArrowChainVisualCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ArrowChainVisualSyncPacket(int entityId, int phase,
                                         double anchorX, double anchorY, double anchorZ) {

    public static void encode(ArrowChainVisualSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId());
        // A varint takes five bytes for any negative value, so the shift lets a phase of -1 go out
        // as the one-byte value 0.
        buffer.m_130130_(packet.phase() + 1); // phase is sent shifted by one
        // The anchor coordinates are written as full-precision doubles, eight bytes each.
        buffer.writeDouble(packet.anchorX());
        buffer.writeDouble(packet.anchorY());
        buffer.writeDouble(packet.anchorZ());
    }

    public static ArrowChainVisualSyncPacket decode(FriendlyByteBuf buffer) {
        return new ArrowChainVisualSyncPacket(
                buffer.m_130242_(),
                buffer.m_130242_() - 1,
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble());
    }

    public static void handle(ArrowChainVisualSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The update runs on the client's main thread and only when the packet was received
            // there.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientArrowChainVisualCache.update(packet.entityId(), packet.phase(),
                        packet.anchorX(), packet.anchorY(), packet.anchorZ());
            }
        });
        context.setPacketHandled(true);
    }
}
