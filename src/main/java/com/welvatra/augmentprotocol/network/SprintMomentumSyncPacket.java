/*
 * Sends the sprint momentum state to the client: whether it is equipped, the level in hundredths
 * and the power tier. The level travels as an integer and becomes a double again only in handle,
 * on the client.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SprintMomentumSyncPacket(boolean equipped, int levelHundredths, int powerTier) {

    public static void encode(SprintMomentumSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.equipped);
        // The level is sent as integer hundredths, so the sender must multiply a fractional level
        // by 100 before building the packet.
        buffer.m_130130_(packet.levelHundredths);
        buffer.m_130130_(packet.powerTier);
    }

    public static SprintMomentumSyncPacket decode(FriendlyByteBuf buffer) {
        boolean equipped = buffer.readBoolean();
        int levelHundredths = buffer.m_130242_();
        int powerTier = buffer.m_130242_();
        return new SprintMomentumSyncPacket(equipped, levelHundredths, powerTier);
    }

    public static void handle(SprintMomentumSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The update applies only when the packet is received on the client; a copy that
            // reaches the server is marked handled and ignored.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientAugmentationState.updateSprintMomentum(
                        packet.equipped,
                        packet.levelHundredths / 100.0D,
                        packet.powerTier
                );
            }
        });
        context.setPacketHandled(true);
    }
}
