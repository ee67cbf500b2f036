/*
 * Carries a snapshot of a player's three active augment slots and their power tiers from the
 * server-side augmentation to the client's stored state. fromAugmentation builds it, encode and
 * decode write and read it as three interleaved string and varint pairs, and handle applies it on
 * the receiving client's main thread.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public record ActiveLoadoutSyncPacket(List<String> slotIds, List<Integer> powerTiers) {
    /**
     * Fixes the pair count for building, writing and reading; both sides must agree, and
     * getActiveSlots must have at least this many entries.
     */
    private static final int SLOT_COUNT = 3;

    public static ActiveLoadoutSyncPacket fromAugmentation(IPlayerAugmentation augmentation) {
        List<String> slots = new ArrayList<>(SLOT_COUNT);
        List<Integer> tiers = new ArrayList<>(SLOT_COUNT);
        for (int index = 0; index < SLOT_COUNT; index++) {
            ResourceLocation slotId = augmentation.getActiveSlots().get(index);
            // Empty slots travel as an empty string, so the client receives "" rather than null.
            slots.add(slotId == null ? "" : slotId.toString());
            tiers.add(augmentation.getActivePowerTier(index));
        }
        return new ActiveLoadoutSyncPacket(slots, tiers);
    }

    public static void encode(ActiveLoadoutSyncPacket packet, FriendlyByteBuf buffer) {
        for (int index = 0; index < SLOT_COUNT; index++) {
            // Each slot id is followed by its tier; decode reads them back in the same interleaved
            // order.
            buffer.m_130070_(packet.slotIds().get(index));
            buffer.m_130130_(packet.powerTiers().get(index));
        }
    }

    public static ActiveLoadoutSyncPacket decode(FriendlyByteBuf buffer) {
        List<String> slots = new ArrayList<>(SLOT_COUNT);
        List<Integer> tiers = new ArrayList<>(SLOT_COUNT);
        for (int index = 0; index < SLOT_COUNT; index++) {
            slots.add(buffer.m_130277_());
            tiers.add(buffer.m_130242_());
        }
        return new ActiveLoadoutSyncPacket(slots, tiers);
    }

    public static void handle(ActiveLoadoutSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The update runs later on the main thread and only on the client side; a copy received
        // anywhere else is ignored.
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientAugmentationState.updateActiveLoadout(packet.slotIds(), packet.powerTiers());
            }
        });
        context.setPacketHandled(true);
    }
}
