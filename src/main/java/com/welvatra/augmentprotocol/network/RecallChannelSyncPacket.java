/*
 * Carries a recall channel's progress from server to client: whether it is active, the total and
 * remaining ticks, and which kind of channel it is. encode and decode handle the four fields in
 * one fixed order. handle passes them to ClientAugmentationState.updateRecallChannel on the main
 * thread, and only on the client distribution.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record RecallChannelSyncPacket(
        boolean active,
        int totalTicks,
        int remainingTicks,
        Kind channelKind
) {
    /**
     * Sent as its ordinal, so reordering or inserting constants changes what the receiving side
     * decodes.
     */
    public enum Kind { RECALL_AUGMENT, PAD_WARP }

    /**
     * An inactive packet needs no progress, so the ticks are zero and RECALL_AUGMENT fills the
     * kind.
     */
    public static RecallChannelSyncPacket inactive() {
        return new RecallChannelSyncPacket(false, 0, 0, Kind.RECALL_AUGMENT);
    }

    public static void encode(RecallChannelSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
        buffer.m_130130_(packet.totalTicks);
        buffer.m_130130_(packet.remainingTicks);
        buffer.m_130130_(packet.channelKind.ordinal());
    }

    public static RecallChannelSyncPacket decode(FriendlyByteBuf buffer) {
        boolean active = buffer.readBoolean();
        int total = buffer.m_130242_();
        int remaining = buffer.m_130242_();
        int kindOrdinal = buffer.m_130242_();
        // An ordinal outside the enum, such as 7 with two constants, falls back to RECALL_AUGMENT
        // rather than throwing.
        Kind kind = kindOrdinal >= 0 && kindOrdinal < Kind.values().length ? Kind.values()[kindOrdinal] : Kind.RECALL_AUGMENT;
        return new RecallChannelSyncPacket(active, total, remaining, kind);
    }

    public static void handle(RecallChannelSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork runs the update on the main thread. The nested supplier keeps the
        // client-only state class from being touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientAugmentationState.updateRecallChannel(
                        packet.active,
                        packet.totalTicks,
                        packet.remainingTicks,
                        packet.channelKind
                )));
        context.setPacketHandled(true);
    }
}
