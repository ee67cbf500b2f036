/*
 * Tells the client to open the recall pad selection screen for a slot index and power tier,
 * listing the pads the player can choose as id and name pairs. PadOption is the shared wire form
 * of a pad, built from a RecallPadEntry and reused by the warp packet. The list goes out as a
 * count followed by each entry, and decode reads them back in that order before handle opens the
 * screen on the client's main thread.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.RecallPadClientHandler;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

public record OpenRecallPadSelectPacket(int slotIndex, int powerTier, List<OpenRecallPadSelectPacket.PadOption> pads) {

    public record PadOption(UUID id, String name) {
        public static PadOption fromEntry(RecallPadEntry entry) {
            return new PadOption(entry.id(), entry.name());
        }

        public static PadOption decode(FriendlyByteBuf buf) {
            return new PadOption(buf.m_130259_(), buf.m_130277_());
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130077_(id);
            buf.m_130070_(name);
        }
    }

    public static void encode(OpenRecallPadSelectPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.slotIndex());
        buf.m_130130_(pkt.powerTier());
        // The count is written before the entries so decode knows how many PadOption records
        // follow.
        buf.m_130130_(pkt.pads().size());
        for (PadOption p : pkt.pads()) {
            p.encode(buf);
        }
    }

    public static OpenRecallPadSelectPacket decode(FriendlyByteBuf buf) {
        int slot = buf.m_130242_();
        int tier = buf.m_130242_();
        int n = buf.m_130242_();
        // The initial capacity is clamped to the bytes left in the buffer, so a large count cannot
        // force a big up-front allocation. A negative count gives zero capacity and no loop
        // passes. For example, n = 1000 with 50 readable bytes starts at capacity 50.
        List<PadOption> pads = new ArrayList<>(Math.max(0, Math.min(n, buf.readableBytes())));
        for (int i = 0; i < n; i++) {
            pads.add(PadOption.decode(buf));
        }
        return new OpenRecallPadSelectPacket(slot, tier, pads);
    }

    public static void handle(OpenRecallPadSelectPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                RecallPadClientHandler.openSelectScreen(pkt);
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Supplies the translatable label for a respawn choice, which is not carried in the packet
     * data.
     */
    public static Component respawnLabel() {
        return Component.m_237115_("screen.fok_augment_protocol.recall_select.respawn");
    }
}
