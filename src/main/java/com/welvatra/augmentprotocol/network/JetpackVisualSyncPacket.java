/*
 * Sends one entity's jetpack visual state (equipped flag, power tier and mode) to the client,
 * writing and reading the fields in one fixed order. The handler runs only on the client side,
 * turns the mode ordinal back into a JetpackMode with byOrdinal and stores the result in
 * ClientJetpackVisualCache under the entity id.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.augment.JetpackMode;
import com.welvatra.augmentprotocol.client.ClientJetpackVisualCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet carrying a player's Jetpack visual state.
 *
 * The client stores this data in ClientJetpackVisualCache.
 */
public record JetpackVisualSyncPacket(
        int     entityId,
        boolean equipped,
        int     powerTier,
        int     modeOrdinal   // JetpackMode ordinal
) {

    public static void encode(JetpackVisualSyncPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId());
        buf.writeBoolean(pkt.equipped());
        buf.m_130130_(pkt.powerTier());
        // The mode travels as its ordinal, so both sides must share the same JetpackMode constant
        // order.
        buf.m_130130_(pkt.modeOrdinal());
    }

    public static JetpackVisualSyncPacket decode(FriendlyByteBuf buf) {
        return new JetpackVisualSyncPacket(
                buf.m_130242_(),
                buf.readBoolean(),
                buf.m_130242_(),
                buf.m_130242_()
        );
    }

    public static void handle(JetpackVisualSyncPacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // On the server side the queued task does nothing.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientJetpackVisualCache
                        .update(pkt.entityId(), pkt.equipped(), pkt.powerTier(),
                                JetpackMode
                                        .byOrdinal(pkt.modeOrdinal()));
            }
        });
        // Marked handled immediately, outside the queued task.
        context.setPacketHandled(true);
    }
}
