/*
 * Carries one revision number to the client, where handle only writes it to the debug log and
 * changes no state.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.FokAugmentProtocol;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncAugmentationStatePacket(int revision) {

    public static void encode(SyncAugmentationStatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.revision);
    }

    public static SyncAugmentationStatePacket decode(FriendlyByteBuf buffer) {
        return new SyncAugmentationStatePacket(buffer.m_130242_());
    }

    public static void handle(SyncAugmentationStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // If the packet arrives on the server, nothing is done beyond marking it handled.
            if (context.getDirection().getReceptionSide().isClient()) {
                FokAugmentProtocol.LOGGER.debug("Received augmentation sync revision {}", packet.revision);
            }
        });
        // The packet is marked handled on both sides, whether or not the log line ran.
        context.setPacketHandled(true);
    }
}
