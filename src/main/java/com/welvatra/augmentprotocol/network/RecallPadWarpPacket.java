/*
 * Starts a warp channel from one recall pad to another after server checks. handle rejects a
 * missing or out-of-reach sender, a player who is already channeling, and a player refused by
 * RecallAugment.refuseIfLocked. It also rejects a source block that is not a bound pad owned by or
 * shared with the sender, and a destination equal to the source. If RecallPadRegistry.validatePad
 * fails, the player gets an invalid message. Otherwise RecallChannelTracker starts a
 * PAD_WARP_CHANNEL_TICKS channel toward the destination pad.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.augment.RecallAugment;
import com.welvatra.augmentprotocol.augment.RecallChannelTracker;
import com.welvatra.augmentprotocol.block.entity.RecallPadBlockEntity;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;
import com.welvatra.augmentprotocol.recall.RecallPadRegistry;
import com.welvatra.augmentprotocol.recall.RecallPadShares;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Submitted by the pad warp menu. The server checks that the source pad is
 * bound and owned by or shared with the player and that the destination entry
 * is still valid, then starts a warp channel.
 */
public record RecallPadWarpPacket(BlockPos sourceBlockPos, UUID destinationPadId) {

    /** Channel duration in ticks before the warp happens. */
    private static final int PAD_WARP_CHANNEL_TICKS = 100;

    /**
     * Same reach limit as the other pad packets.
     */
    private static final double REACH_SQR = 64.0;

    public static void encode(RecallPadWarpPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.sourceBlockPos);
        buffer.m_130077_(packet.destinationPadId);
    }

    public static RecallPadWarpPacket decode(FriendlyByteBuf buffer) {
        return new RecallPadWarpPacket(buffer.m_130135_(), buffer.m_130259_());
    }

    public static void handle(RecallPadWarpPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The cheap sender and reach checks run before any lookup.
            if (player == null || player.m_20238_(packet.sourceBlockPos.m_252807_()) > REACH_SQR) {
                return;
            }
            // Only one channel may run at a time; a second request during a channel is refused
            // with a message.
            if (RecallChannelTracker.isChanneling(player)) {
                player.m_5661_(Component.m_237115_("message.fok_augment_protocol.recall_pad.already_channeling"), true);
                return;
            }
            if (RecallAugment.refuseIfLocked(player)) {
                return;
            }
            // Access to the source is through ownership or through membership under the source's
            // pad id. Choosing the source itself as destination is dropped without a message.
            if (!(player.m_9236_().m_7702_(packet.sourceBlockPos) instanceof RecallPadBlockEntity source)
                    || !source.isBound()
                    || (!player.m_20148_().equals(source.getOwnerId())
                            && !RecallPadShares.get(player.f_8924_).isMember(source.getPadId(), player.m_20148_()))
                    || packet.destinationPadId.equals(source.getPadId())) {
                return;
            }
            Optional<RecallPadEntry> destinationEntry = RecallPadRegistry.validatePad(player, packet.destinationPadId);
            if (destinationEntry.isEmpty()) {
                // Unlike the source checks, a failed destination check tells the player why.
                player.m_5661_(Component.m_237115_("message.fok_augment_protocol.recall_pad.invalid"), true);
                return;
            }
            RecallPadEntry destinationPad = destinationEntry.get();
            RecallAugment.RecallDestination destination = new RecallAugment.RecallDestination(
                    destinationPad.dimension(),
                    Vec3.m_82539_(destinationPad.position())
            );
            // At the standard 20 ticks per second, 100 ticks is five seconds.
            RecallChannelTracker.startPadWarpChannel(player, destination, PAD_WARP_CHANNEL_TICKS);
        });
        context.setPacketHandled(true);
    }
}
