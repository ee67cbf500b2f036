/*
 * Mirrors a player's passive loadout to the client: three passive slots with their power tiers,
 * the flex augment with a flag for whether it is passive and its tier, and the data augment with
 * its tier. fromAugmentation turns the server capability into this record and uses empty strings
 * in place of missing ids. The client handler receives every id as a string.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public record PassiveLoadoutSyncPacket(List<String> slotIds, List<Integer> powerTiers, String flexAugmentId, boolean flexAugmentIsPassive, int flexPowerTier, String dataAugmentId, int dataPowerTier) {
    /**
     * No count goes on the wire, and encode and decode both loop exactly this many times. encode
     * also needs slotIds and powerTiers to hold at least three entries, or get(i) throws.
     */
    private static final int SLOT_COUNT = 3;

    public static PassiveLoadoutSyncPacket fromAugmentation(IPlayerAugmentation augmentation) {
        List<String> ids = new ArrayList<>(SLOT_COUNT);
        List<Integer> tiers = new ArrayList<>(SLOT_COUNT);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // getPassiveSlots() must return at least SLOT_COUNT entries. A null slot is sent as an
            // empty string, so an empty id stands for an unused slot on the wire.
            ResourceLocation slot = augmentation.getPassiveSlots().get(i);
            ids.add(slot == null ? "" : slot.toString());
            tiers.add(augmentation.getPassivePowerTier(i));
        }
        ResourceLocation flexId = augmentation.getFlexAugmentId();
        // The flag is true only for AugmentType.PASSIVE. Any other type, including a null one,
        // sends false.
        boolean flexIsPassive = augmentation.getFlexAugmentType() == AugmentType.PASSIVE;
        ResourceLocation dataId = augmentation.getDataAugmentId();
        return new PassiveLoadoutSyncPacket(
                ids,
                tiers,
                flexId == null ? "" : flexId.toString(),
                flexIsPassive,
                augmentation.getFlexPowerTier(),
                dataId == null ? "" : dataId.toString(),
                augmentation.getDataPowerTier()
        );
    }

    public static void encode(PassiveLoadoutSyncPacket packet, FriendlyByteBuf buf) {
        // Each slot's id and tier are interleaved, so decode reads them in pairs within the same
        // loop.
        for (int i = 0; i < SLOT_COUNT; i++) {
            buf.m_130070_(packet.slotIds().get(i));
            buf.m_130130_(packet.powerTiers().get(i));
        }
        buf.m_130070_(packet.flexAugmentId());
        buf.writeBoolean(packet.flexAugmentIsPassive());
        buf.m_130130_(packet.flexPowerTier());
        buf.m_130070_(packet.dataAugmentId());
        buf.m_130130_(packet.dataPowerTier());
    }

    public static PassiveLoadoutSyncPacket decode(FriendlyByteBuf buf) {
        List<String> ids = new ArrayList<>(SLOT_COUNT);
        List<Integer> tiers = new ArrayList<>(SLOT_COUNT);
        for (int i = 0; i < SLOT_COUNT; i++) {
            ids.add(buf.m_130277_());
            tiers.add(buf.m_130242_());
        }
        // The trailing reads rely on Java's left-to-right argument evaluation to match encode's
        // order: flex id, passive flag, flex tier, data id, data tier.
        return new PassiveLoadoutSyncPacket(
                ids,
                tiers,
                buf.m_130277_(),
                buf.readBoolean(),
                buf.m_130242_(),
                buf.m_130277_(),
                buf.m_130242_()
        );
    }

    public static void handle(PassiveLoadoutSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The update runs on the main thread and only when the packet is received on the
            // client.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientAugmentationState.updatePassiveLoadout(
                        packet.slotIds(), packet.powerTiers(),
                        packet.flexAugmentId(), packet.flexAugmentIsPassive(), packet.flexPowerTier(),
                        packet.dataAugmentId(), packet.dataPowerTier()
                );
            }
        });
        context.setPacketHandled(true);
    }
}
