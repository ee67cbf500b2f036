/*
 * Applies an ore filter chosen on the client to the sender's augmentation on the server. The
 * handler acts only when the ore scanner augment is in an active slot at a high enough tier. It
 * keeps only ids that are scannable ores, drops duplicates and trims the set to the tier's slot
 * cap. It then stores the filter, sends the result back to the player and triggers a rescan.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.augment.OreScannerAugment;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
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

public record OreFilterUpdatePacket(List<String> selectedOreIds) {

    public static void encode(OreFilterUpdatePacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.selectedOreIds().size());
        for (String oreId : pkt.selectedOreIds()) {
            buf.m_130070_(oreId);
        }
    }

    public static OreFilterUpdatePacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // Capacity is clamped between zero and the remaining readable bytes, so the declared count
        // alone cannot size the list.
        List<String> ids = new ArrayList<>(Math.max(0, Math.min(count, buf.readableBytes())));
        for (int i = 0; i < count; i++) {
            ids.add(buf.m_130277_());
        }
        return new OreFilterUpdatePacket(ids);
    }

    public static void handle(OreFilterUpdatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isServer()) {
                ServerPlayer player = context.getSender();
                // A missing sender ends the work with no change.
                if (player == null) return;
                PlayerAugmentationSystem.getAugmentation(player).ifPresent((IPlayerAugmentation augmentation) -> {
                    // Without an active ore scanner slot the request is ignored, and the stored
                    // filter stays as it was.
                    if (PassiveAugmentHelper.findActiveSlot(augmentation, OreScannerAugment.ID).isEmpty()) {
                        return;
                    }
                    int powerTier = PassiveAugmentHelper.getPowerTier(augmentation, OreScannerAugment.ID);
                    // The ore filter is only available from tier 2 upwards.
                    if (powerTier < 2) {
                        return;
                    }
                    // A LinkedHashSet drops repeated ids while keeping the order in which they
                    // first appeared, which decides which ids survive the cap below.
                    Set<ResourceLocation> filter = new LinkedHashSet<>();
                    for (String idStr : pkt.selectedOreIds()) {
                        ResourceLocation id = ResourceLocation.m_135820_(idStr);
                        // Strings whose m_135820_ result is null, and ids that are not scannable
                        // ores, are skipped one by one rather than failing the whole request.
                        if (id != null && OreScannerAugment.isScannableOre(id)) {
                            filter.add(id);
                        }
                    }
                    // Enforce slot cap
                    int slotCap = PassiveAugmentTierScaling.oreScannerFilterSlots(powerTier);
                    // For example, with a cap of 3 and selections a, b, a, c, d, the set holds a,
                    // b, c, d and the stream keeps the first three: a, b, c.
                    if (filter.size() > slotCap) {
                        filter = filter.stream()
                                .limit(slotCap)
                                .collect(Collectors.toCollection(LinkedHashSet::new));
                    }
                    // The filter is stored before the sync and rescan so both see the new
                    // selection. The sync also tells the client which ids were actually kept.
                    augmentation.setOreScannerFilter(filter);
                    ModNetworking.sendOreFilterSync(player, augmentation);
                    OreScannerAugment.rescan(player);
                });
            }
        });
        context.setPacketHandled(true);
    }
}
