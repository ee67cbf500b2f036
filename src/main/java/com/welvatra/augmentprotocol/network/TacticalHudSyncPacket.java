/*
 * Carries the tactical HUD readouts from the server to the client in one packet. encode writes the
 * fields in record order and caps the survival lines at eight, and decode must read them back in
 * exactly that order. handle queues the update on the main thread and runs it only on the client
 * side. There it passes the tactical fields and the survival readout to ClientAugmentationState in
 * two calls. empty() supplies a packet that holds only zeros, blank strings and the no-value
 * sentinels.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server→client update of the tactical HUD readouts: tool power tier,
 * inventory and backpack capacity, the crosshair target and tool block,
 * the last hit target with its remaining ticks, the lock target, and the
 * survival lines plus storage readout.
 */
public record TacticalHudSyncPacket(int powerTier, int inventoryUsed, int inventoryTotal,
                                    int backpackUsed, int backpackTotal, int backpackSlot,
                                    String crosshairTarget,
                                    String toolBlock,
                                    String lastHitTarget, int lastHitRemainingTicks,
                                    String lockTarget, int lockEntityId,
                                    List<Component> survivalLines,
                                    float storageRate, String storageItem, long storageTicks) {

    /** Sentinel for {@link #storageRate}: no storage readout. */
    public static final float NO_STORAGE = -1f;

    /**
     * Caps how many survival lines are written. encode drops any extra lines, so a decoded packet
     * carries at most eight.
     */
    private static final int MAX_SURVIVAL_LINES = 8;

    /** Sentinel for the backpack fields: no backpack. */
    public static final int NO_BACKPACK = -1;

    /** {@link #lockEntityId} sentinel: no lock target. */
    public static final int NO_ENTITY = -1;

    /** {@link #backpackSlot} classification. */
    public static final int PACK_SLOT_OTHER = 0;
    public static final int PACK_SLOT_AUGMENT = 1;
    public static final int PACK_SLOT_BODY = 2;

    /**
     * Returns a packet with nothing to show: zero tier and inventory, NO_BACKPACK for both
     * backpack counts, NO_ENTITY for the lock, NO_STORAGE for the rate, an empty line list, and -1
     * for the storage ticks.
     */
    public static TacticalHudSyncPacket empty() {
        return new TacticalHudSyncPacket(0, 0, 0, NO_BACKPACK, NO_BACKPACK, PACK_SLOT_OTHER,
                "", "", "", 0, "", NO_ENTITY,
                List.of(), NO_STORAGE, "", -1L);
    }

    /**
     * The write order here is the wire format. Adding, removing or reordering a field needs the
     * same change in decode, or every later field is read from the wrong bytes.
     */
    public static void encode(TacticalHudSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.powerTier);
        buf.m_130130_(packet.inventoryUsed);
        buf.m_130130_(packet.inventoryTotal);
        buf.m_130130_(packet.backpackUsed);
        buf.m_130130_(packet.backpackTotal);
        buf.m_130130_(packet.backpackSlot);
        buf.m_130070_(packet.crosshairTarget);
        buf.m_130070_(packet.toolBlock);
        buf.m_130070_(packet.lastHitTarget);
        buf.m_130130_(packet.lastHitRemainingTicks);
        buf.m_130070_(packet.lockTarget);
        buf.m_130130_(packet.lockEntityId);
        List<Component> lines = packet.survivalLines;
        if (lines.size() > MAX_SURVIVAL_LINES) {
            lines = lines.subList(0, MAX_SURVIVAL_LINES);
        }
        buf.m_236828_(lines, FriendlyByteBuf::m_130083_);
        buf.writeFloat(packet.storageRate);
        buf.m_130070_(packet.storageItem);
        buf.m_130103_(packet.storageTicks);
    }

    /**
     * Each read matches the write at the same position in encode: six ints, two strings, a string
     * and an int, a string and an int, the line list, then the float, string and long of the
     * storage readout. The lines come back in a new ArrayList.
     */
    public static TacticalHudSyncPacket decode(FriendlyByteBuf buf) {
        return new TacticalHudSyncPacket(
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130277_(), buf.m_130277_(),
                buf.m_130277_(), buf.m_130242_(),
                buf.m_130277_(), buf.m_130242_(),
                buf.m_236838_(ArrayList::new, FriendlyByteBuf::m_130238_),
                buf.readFloat(), buf.m_130277_(), buf.m_130258_()
        );
    }

    /**
     * enqueueWork moves the update onto the main thread. DistExecutor with Dist.CLIENT means the
     * lambda does nothing on a dedicated server. The tactical fields are applied before the
     * survival readout.
     */
    public static void handle(TacticalHudSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                    ClientAugmentationState.updateTacticalHud(
                            packet.powerTier, packet.inventoryUsed, packet.inventoryTotal,
                            packet.backpackUsed, packet.backpackTotal, packet.backpackSlot,
                            packet.crosshairTarget, packet.toolBlock,
                            packet.lastHitTarget, packet.lastHitRemainingTicks,
                            packet.lockTarget, packet.lockEntityId);
                    ClientAugmentationState.updateTacticalHudSurvival(
                            packet.survivalLines, packet.storageRate, packet.storageItem, packet.storageTicks);
                }));
        // The packet is marked handled right away, before the queued work has run.
        context.setPacketHandled(true);
    }
}
