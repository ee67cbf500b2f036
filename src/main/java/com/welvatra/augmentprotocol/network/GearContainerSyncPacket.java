/*
 * Mirrors every slot of an AugmentSlotContainer to the client as a fixed-size list of item stacks,
 * which handle passes to ClientGearCache.update. No count is sent: encode and decode both loop
 * exactly TOTAL_SLOTS times, so the two sides must agree on that constant. Empty slots are still
 * written, which keeps the positions aligned.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.client.ClientGearCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record GearContainerSyncPacket(List<ItemStack> stacks) {
    public static GearContainerSyncPacket fromContainer(AugmentSlotContainer container) {
        List<ItemStack> stacks = new ArrayList<>(AugmentSlotContainer.TOTAL_SLOTS);
        for (int i = 0; i < AugmentSlotContainer.TOTAL_SLOTS; i++) {
            stacks.add(container.getStackInSlot(i).m_41777_());
        }
        return new GearContainerSyncPacket(stacks);
    }

    public static void encode(GearContainerSyncPacket packet, FriendlyByteBuf buf) {
        for (int i = 0; i < AugmentSlotContainer.TOTAL_SLOTS; i++) {
            // Requires stacks to have at least TOTAL_SLOTS entries. A packet built by
            // fromContainer or decode always has exactly that many.
            buf.m_130055_(packet.stacks.get(i));
        }
    }

    public static GearContainerSyncPacket decode(FriendlyByteBuf buf) {
        List<ItemStack> stacks = new ArrayList<>(AugmentSlotContainer.TOTAL_SLOTS);
        for (int i = 0; i < AugmentSlotContainer.TOTAL_SLOTS; i++) {
            stacks.add(buf.m_130267_());
        }
        return new GearContainerSyncPacket(stacks);
    }

    public static void handle(GearContainerSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientGearCache.update(packet.stacks);
            }
        });
        context.setPacketHandled(true);
    }
}
