package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.augment.HunterAugment;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.augment.SignalMasking;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S packet sent when the player changes which entity types the Hunter Augment
 * should be searching for. Contains a list of mob ID strings.
 *
 * These string IDs are validated and converted to ResourceLocations server-side.
 * Invalid IDs are silently ignored.
 *
 * The selected mob count must not exceed the player's currently available track slots
 * (based on power tier). The server enforces this limit.
 */
public record HunterFilterUpdatePacket(List<String> selectedMobIds) {

    /**
     * The write order here must match decode: a count, then that many strings.
     */
    public static void encode(HunterFilterUpdatePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.selectedMobIds().size());
        for (String id : packet.selectedMobIds()) {
            buf.m_130070_(id);
        }
    }

    public static HunterFilterUpdatePacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // Each entry takes at least one byte, so the readable bytes bound the capacity
        List<String> ids = new ArrayList<>(Math.min(count, buf.readableBytes()));
        for (int i = 0; i < count; i++) {
            ids.add(buf.m_130277_());
        }
        return new HunterFilterUpdatePacket(ids);
    }

    public static void handle(HunterFilterUpdatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Packets that arrive on the client are dropped, so only the server ever changes a
            // player's filter.
            if (!context.getDirection().getReceptionSide().isServer()) return;

            ServerPlayer player = context.getSender();
            // With no sender there is no player whose filter could be changed.
            if (player == null) return;

            // Validate and convert string IDs to ResourceLocations
            Set<ResourceLocation> filter = new LinkedHashSet<>();
            for (String idStr : packet.selectedMobIds()) {
                ResourceLocation id = ResourceLocation.m_135820_(idStr);
                // Skip invalid IDs and masked entity types
                if (id != null && !SignalMasking.isMasked(id)) {
                    filter.add(id);
                }
            }

            // If the player has no augmentation capability, nothing is stored, synced or
            // rescanned.
            PlayerAugmentationSystem.getAugmentation(player).ifPresent(cap -> {
                int maxSlots = PassiveAugmentTierScaling
                        .hunterTrackSlots(PassiveAugmentHelper.getPowerTier(cap, PassiveAugmentHelper.HUNTER));

                // Enforce slot limit: silently drop entries beyond the player's allowed count
                Set<ResourceLocation> limited;
                if (filter.size() > maxSlots) {
                    // Keeps the first maxSlots IDs in the order they were sent. For example, five
                    // valid IDs with maxSlots 3 keep the first three.
                    limited = filter.stream().limit(maxSlots).collect(
                            Collectors.toCollection(LinkedHashSet::new));
                } else {
                    limited = filter;
                }

                // The filter is stored first so that the sync and the rescan below both see the
                // new value.
                cap.setHunterMobFilter(limited);

                // Send updated filter back to client
                ModNetworking.sendHunterFilterSync(player, cap);

                // Immediately trigger a rescan so the new filter takes effect
                HunterAugment.rescan(player, cap);
            });
        });
        context.setPacketHandled(true);
    }
}
