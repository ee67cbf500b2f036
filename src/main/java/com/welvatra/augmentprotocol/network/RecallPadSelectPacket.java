/*
 * Turns a choice made on the respawn screen into a recall. handle takes the sender's pending
 * recall from PendingRecallManager. The destination comes from the respawn point when padId is
 * null, or from a validated pad whose dimension is loaded on the server.
 * RecallAugment.executePendingRecall then runs with the pending augmentation, slot index and power
 * tier. Without a pending recall the packet does nothing.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.augment.RecallAugment;
import com.welvatra.augmentprotocol.recall.PendingRecallManager;
import com.welvatra.augmentprotocol.recall.PendingRecallState;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;
import com.welvatra.augmentprotocol.recall.RecallPadRegistry;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the client respawn-selection screen. The server consumes the
 * player's pending recall and sends them to the selected pad, or to their
 * respawn point when no pad was chosen ({@code padId} null).
 */
public record RecallPadSelectPacket(@Nullable UUID padId) {

    /**
     * A null padId is encoded as a false flag with no UUID after it.
     */
    public static void encode(RecallPadSelectPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.padId != null);
        if (packet.padId != null) {
            buffer.m_130077_(packet.padId);
        }
    }

    public static RecallPadSelectPacket decode(FriendlyByteBuf buffer) {
        if (buffer.readBoolean()) {
            return new RecallPadSelectPacket(buffer.m_130259_());
        }
        return new RecallPadSelectPacket(null);
    }

    public static void handle(RecallPadSelectPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // consume removes the pending state before the destination is checked. A repeated
            // packet then finds nothing and returns, and an invalid destination leaves no pending
            // recall behind.
            Optional<PendingRecallState> pendingOpt = PendingRecallManager.consume(player);
            if (pendingOpt.isEmpty()) {
                return;
            }
            PendingRecallState pending = pendingOpt.get();

            Optional<RecallAugment.RecallDestination> destination;
            if (packet.padId == null) {
                destination = RecallAugment.resolveRespawnDestination(player);
            } else {
                // After the registry's own checks, the entry's dimension key is mapped to a server
                // level; an absent level yields no destination.
                destination = RecallPadRegistry.validatePad(player, packet.padId)
                        .flatMap(entry -> {
                            ServerLevel target = player.f_8924_.m_129880_(entry.dimension());
                            if (target == null) {
                                return Optional.empty();
                            }
                            return Optional.of(new RecallAugment.RecallDestination(
                                    entry.dimension(),
                                    Vec3.m_82539_(entry.position())
                            ));
                        });
            }

            // One message covers both a missing respawn destination and a rejected pad.
            if (destination.isEmpty()) {
                player.m_5661_(Component.m_237115_("message.fok_augment_protocol.recall_pad.invalid"), true);
                return;
            }

            RecallAugment.executePendingRecall(
                    player,
                    pending.augmentation(),
                    pending.slotIndex(),
                    pending.powerTier(),
                    destination.get()
            );
        });
        context.setPacketHandled(true);
    }
}
