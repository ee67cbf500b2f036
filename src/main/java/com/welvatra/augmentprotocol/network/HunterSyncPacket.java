/*
 * Carries a Hunter data level plus two lists, blips and targets, from server to client. Encode
 * writes the level, then each list prefixed by its size, delegating every element to the nested
 * record codecs, and decode reads everything back in exactly the same order, since the buffer
 * carries no field tags. Handle queues the update and, only when the packet is received on the
 * client side, passes the three values to ClientAugmentationState.updateHunter.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet sending the current Hunter Augment state to the client.
 *
 * The client stores this in ClientAugmentationState.
 */
public record HunterSyncPacket(
        int dataLevel,
        List<HunterBlip> blips,
        List<HunterTarget> targets
) {

    /**
     * A tracked entity's position relative to the player.
     */
    public record HunterBlip(
            int    entityId,
            float  relativeX,
            float  relativeY,
            float  relativeZ,
            String entityType    // ResourceLocation.toString()
    ) {
        /**
         * The field order here (id, three floats, type string) must mirror decode below;
         * reordering either side misaligns every later field in the whole packet.
         */
        public static void encode(HunterBlip blip, FriendlyByteBuf buf) {
            buf.m_130130_(blip.entityId());
            buf.writeFloat(blip.relativeX());
            buf.writeFloat(blip.relativeY());
            buf.writeFloat(blip.relativeZ());
            buf.m_130070_(blip.entityType());
        }
        /**
         * Java evaluates constructor arguments left to right, so these reads consume the buffer in
         * the same order encode wrote it.
         */
        public static HunterBlip decode(FriendlyByteBuf buf) {
            return new HunterBlip(buf.m_130242_(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.m_130277_());
        }
    }

    /**
     * A targeted entity with its relative position, distance and track slot.
     */
    public record HunterTarget(
            int    entityId,
            String entityType,
            float  relativeX,
            float  relativeY,
            float  relativeZ,
            float  distance,
            int    slotIndex     // track slot index
    ) {
        /**
         * Unlike HunterBlip, the type string comes right after the id here, and the slot index is
         * last; decode follows this same order.
         */
        public static void encode(HunterTarget t, FriendlyByteBuf buf) {
            buf.m_130130_(t.entityId());
            buf.m_130070_(t.entityType());
            buf.writeFloat(t.relativeX());
            buf.writeFloat(t.relativeY());
            buf.writeFloat(t.relativeZ());
            buf.writeFloat(t.distance());
            buf.m_130130_(t.slotIndex());
        }
        public static HunterTarget decode(FriendlyByteBuf buf) {
            return new HunterTarget(buf.m_130242_(), buf.m_130277_(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.m_130242_());
        }
    }

    // ── Codec ─────────────────────────────────────────────────────────────────

    public static void encode(HunterSyncPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.dataLevel());

        // Each list is preceded by its size so decode knows how many elements to read before the
        // next section starts; an empty list writes only its count.
        buf.m_130130_(pkt.blips().size());
        for (HunterBlip blip : pkt.blips()) HunterBlip.encode(blip, buf);

        buf.m_130130_(pkt.targets().size());
        for (HunterTarget target : pkt.targets()) HunterTarget.encode(target, buf);
    }

    public static HunterSyncPacket decode(FriendlyByteBuf buf) {
        // The level, the blip count and the target count are read in the order encode wrote them,
        // with each list's elements consumed in between.
        int dataLevel = buf.m_130242_();

        int blipCount = buf.m_130242_();
        List<HunterBlip> blips = new ArrayList<>(blipCount);
        for (int i = 0; i < blipCount; i++) blips.add(HunterBlip.decode(buf));

        int targetCount = buf.m_130242_();
        List<HunterTarget> targets = new ArrayList<>(targetCount);
        for (int i = 0; i < targetCount; i++) targets.add(HunterTarget.decode(buf));

        return new HunterSyncPacket(dataLevel, blips, targets);
    }

    // ── Handler ───────────────────────────────────────────────────────────────

    public static void handle(HunterSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The update runs in the queued task rather than directly in the network callback.
        context.enqueueWork(() -> {
            // When the packet is received on the server side, the queued task does nothing.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientAugmentationState.updateHunter(
                        pkt.dataLevel(), pkt.blips(), pkt.targets());
            }
        });
        // Set outside the queued task, so the packet counts as handled at once, whether or not the
        // side check later passes.
        context.setPacketHandled(true);
    }
}
