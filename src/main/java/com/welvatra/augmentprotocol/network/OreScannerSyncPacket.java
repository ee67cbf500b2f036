/*
 * Delivers ore scanner results from the server to the client: the power tier, a scan radius with
 * its list of ore blips, and a separate highlight radius with its own blips. Each blip is a
 * relative offset as three floats plus a block id string. encode writes the scan section and then
 * the highlight section, each as a radius followed by a count and the blips. decode must read them
 * in that same order before handle passes everything to the client state.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OreScannerSyncPacket(
        int powerTier,
        int scanRadius,
        List<OreScannerSyncPacket.OreBlip> blips,
        int highlightRadius,
        List<OreScannerSyncPacket.OreBlip> highlightBlips) {

    /** Relative offset of an ore and its block id. */
    public record OreBlip(float relativeX, float relativeY, float relativeZ, String blockId) {
        /**
         * The field order here, three offsets and then the id, must match decode below.
         */
        public static void encode(OreBlip blip, FriendlyByteBuf buf) {
            buf.writeFloat(blip.relativeX());
            buf.writeFloat(blip.relativeY());
            buf.writeFloat(blip.relativeZ());
            buf.m_130070_(blip.blockId());
        }

        public static OreBlip decode(FriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the three float reads fill
            // relativeX, relativeY and relativeZ in the order encode wrote them.
            return new OreBlip(
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.m_130277_());
        }
    }

    public static void encode(OreScannerSyncPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.powerTier());
        buf.m_130130_(pkt.scanRadius());
        buf.m_130130_(pkt.blips().size());
        for (OreBlip blip : pkt.blips()) {
            OreBlip.encode(blip, buf);
        }
        // The highlight radius comes after the whole scan blip list, so decode reaches it only
        // once every scan blip has been read.
        buf.m_130130_(pkt.highlightRadius());
        buf.m_130130_(pkt.highlightBlips().size());
        for (OreBlip blip : pkt.highlightBlips()) {
            OreBlip.encode(blip, buf);
        }
    }

    public static OreScannerSyncPacket decode(FriendlyByteBuf buf) {
        int tier = buf.m_130242_();
        int radius = buf.m_130242_();
        int count = buf.m_130242_();
        // Each list's capacity is clamped to the readable bytes and to zero, so a count far beyond
        // the remaining data does not preallocate a large list.
        List<OreBlip> blips = new ArrayList<>(Math.max(0, Math.min(count, buf.readableBytes())));
        for (int i = 0; i < count; i++) {
            blips.add(OreBlip.decode(buf));
        }
        int hlRadius = buf.m_130242_();
        int hlCount = buf.m_130242_();
        List<OreBlip> hlBlips = new ArrayList<>(Math.max(0, Math.min(hlCount, buf.readableBytes())));
        for (int i = 0; i < hlCount; i++) {
            hlBlips.add(OreBlip.decode(buf));
        }
        return new OreScannerSyncPacket(tier, radius, blips, hlRadius, hlBlips);
    }

    public static void handle(OreScannerSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // DistExecutor runs the update only on the client distribution, which keeps the
            // client-only state class out of a dedicated server's code path.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientAugmentationState.updateOreScanner(
                        pkt.powerTier(), pkt.scanRadius(), pkt.blips(),
                        pkt.highlightRadius(), pkt.highlightBlips());
            });
        });
        context.setPacketHandled(true);
    }
}
