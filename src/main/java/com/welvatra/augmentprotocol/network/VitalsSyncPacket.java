package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server→client update of the vitals display: a tier and a list of
 * text lines, each with an integer color.
 */
public record VitalsSyncPacket(int tier, List<Line> lines) {

    /** One display line: text plus an integer color. */
    public record Line(Component text, int color) {
    }

    // Lines beyond this count are dropped when encoding.
    private static final int MAX_LINES = 12;

    /**
     * Tier 0 with no lines.
     */
    public static VitalsSyncPacket empty() {
        return new VitalsSyncPacket(0, List.of());
    }

    public static void encode(VitalsSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.tier);
        // Only the first twelve lines are written, and the record's list is left as it is.
        List<Line> lines = packet.lines.size() > MAX_LINES
                ? packet.lines.subList(0, MAX_LINES) : packet.lines;
        // Each line is written as text, then color. Decode reads the two in that same order.
        buf.m_236828_(lines, (b, line) -> {
            b.m_130083_(line.text);
            b.writeInt(line.color);
        });
    }

    public static VitalsSyncPacket decode(FriendlyByteBuf buf) {
        int tier = buf.m_130242_();
        List<Line> lines = buf.m_236838_(ArrayList::new,
                b -> new Line(b.m_130238_(), b.readInt()));
        return new VitalsSyncPacket(tier, lines);
    }

    public static void handle(VitalsSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The vitals are applied only when received on the client, and a copy arriving on the
            // server does nothing.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientAugmentationState.updateVitals(
                        packet.tier, packet.lines);
            }
        });
        context.setPacketHandled(true);
    }
}
