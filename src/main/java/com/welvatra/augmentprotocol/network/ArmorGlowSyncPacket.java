/*
 * Sends an entity id and a bitmask of glow categories to the client, which stores the mask for
 * that entity in ClientArmorGlowCache.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientArmorGlowCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ArmorGlowSyncPacket(int entityId, int categoryMask) {
    public static void encode(ArmorGlowSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId());
        buffer.m_130130_(packet.categoryMask());
    }

    public static ArmorGlowSyncPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the first varint read becomes
        // entityId, matching the write order.
        return new ArmorGlowSyncPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ArmorGlowSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The cache is only updated when the packet arrives on the client, on its main thread.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientArmorGlowCache.update(packet.entityId(), packet.categoryMask());
            }
        });
        context.setPacketHandled(true);
    }
}
