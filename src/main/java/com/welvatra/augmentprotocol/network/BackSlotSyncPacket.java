/*
 * Carries one entity's back-slot item stack from the server to the client, where handle stores it
 * in ClientBackSlotCache under entityId.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientBackSlotCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record BackSlotSyncPacket(int entityId, ItemStack stack) {
    /**
     * The entity id is written before the stack. decode reads them in that order as constructor
     * arguments, which Java evaluates left to right.
     */
    public static void encode(BackSlotSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
        buf.m_130055_(packet.stack);
    }

    public static BackSlotSyncPacket decode(FriendlyByteBuf buf) {
        return new BackSlotSyncPacket(buf.m_130242_(), buf.m_130267_());
    }

    public static void handle(BackSlotSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientBackSlotCache.update(packet.entityId, packet.stack);
            }
        });
        context.setPacketHandled(true);
    }
}
