/*
 * Sends the saved ore scanner filter ids from server to client as a count followed by that many
 * strings. On arrival it replaces the client's ore filter in ClientAugmentationState. decode must
 * read in the order encode writes. The replacement runs on the client's main thread, and only for
 * a packet whose reception side is the client.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client copy of the saved ore scanner filter (ids as strings), so the filter screen opens with
 * the stored selection.
 */
public record OreFilterSyncPacket(List<String> ids) {

    public static void encode(OreFilterSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.ids().size());
        for (String id : packet.ids()) {
            buf.m_130070_(id);
        }
    }

    public static OreFilterSyncPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // Capacity never exceeds the readable bytes; a huge count cannot reserve a huge list, and
        // a negative count yields an empty list because the loop never runs.
        List<String> ids = new ArrayList<>(Math.max(0, Math.min(count, buf.readableBytes())));
        for (int i = 0; i < count; i++) {
            ids.add(buf.m_130277_());
        }
        return new OreFilterSyncPacket(ids);
    }

    public static void handle(OreFilterSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (!context.getDirection().getReceptionSide().isClient()) return;
            // This runs only on the client dist. Turning the list into a LinkedHashSet keeps the
            // first occurrence of each id in order and drops later duplicates.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientAugmentationState.updateOreScannerFilter(new LinkedHashSet<>(packet.ids())));
        });
        context.setPacketHandled(true);
    }
}
