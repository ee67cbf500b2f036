/*
 * Opens the recall pad warp screen on the client with the source pad's id, block position and
 * current name, a list of destination pads, whether the viewer is the owner, the owner's name and
 * a member list. Both lists share a count-then-entries format through writeOptions and
 * readOptions, which reuse PadOption's encoding, so any change to PadOption changes this packet's
 * wire format too. encode and decode must keep the same field order, and handle opens the screen
 * only when the packet is received on the client.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.RecallPadClientHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record OpenRecallPadWarpPacket(
        UUID sourcePadId,
        BlockPos sourceBlockPos,
        String currentName,
        List<OpenRecallPadSelectPacket.PadOption> destinations,
        boolean owner,
        String ownerName,
        List<OpenRecallPadSelectPacket.PadOption> members
) {

    public static void encode(OpenRecallPadWarpPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.sourcePadId());
        buf.m_130064_(pkt.sourceBlockPos());
        buf.m_130070_(pkt.currentName());
        writeOptions(buf, pkt.destinations());
        // The owner flag sits between the two lists, so decode must read the destinations fully
        // before it and the members after it.
        buf.writeBoolean(pkt.owner());
        buf.m_130070_(pkt.ownerName());
        writeOptions(buf, pkt.members());
    }

    public static OpenRecallPadWarpPacket decode(FriendlyByteBuf buf) {
        UUID sourceId = buf.m_130259_();
        BlockPos pos = buf.m_130135_();
        String name = buf.m_130277_();
        List<OpenRecallPadSelectPacket.PadOption> destinations = readOptions(buf);
        boolean owner = buf.readBoolean();
        String ownerName = buf.m_130277_();
        List<OpenRecallPadSelectPacket.PadOption> members = readOptions(buf);
        return new OpenRecallPadWarpPacket(sourceId, pos, name, destinations, owner, ownerName, members);
    }

    private static void writeOptions(FriendlyByteBuf buf, List<OpenRecallPadSelectPacket.PadOption> list) {
        buf.m_130130_(list.size());
        for (OpenRecallPadSelectPacket.PadOption option : list) {
            option.encode(buf);
        }
    }

    private static List<OpenRecallPadSelectPacket.PadOption> readOptions(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // Capacity is bounded by the readable bytes and floored at zero. A negative count leaves
        // the list empty because the loop does not run.
        List<OpenRecallPadSelectPacket.PadOption> list = new ArrayList<>(Math.max(0, Math.min(n, buf.readableBytes())));
        for (int i = 0; i < n; i++) {
            list.add(OpenRecallPadSelectPacket.PadOption.decode(buf));
        }
        return list;
    }

    public static void handle(OpenRecallPadWarpPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // As with the other open-screen packets, the screen opens on the main thread only on
            // the client side, and the packet is marked handled regardless.
            if (context.getDirection().getReceptionSide().isClient()) {
                RecallPadClientHandler.openWarpScreen(pkt);
            }
        });
        context.setPacketHandled(true);
    }
}
