/*
 * Applies the bind or rename form for the pad block at blockPos on the server. handle drops
 * requests that have no sender or fail the reach check, sends BIND to handleBind and sends every
 * other mode to handleRename. Binding registers a new entry in the player's augmentation and
 * records it on the block entity. Renaming changes an entry that the sender owns and copies the
 * new name into RecallPadShares.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.block.entity.RecallPadBlockEntity;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;
import com.welvatra.augmentprotocol.recall.RecallPadRegistry;
import com.welvatra.augmentprotocol.recall.RecallPadShares;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Submitted by the bind / rename screen. On the server this either registers a
 * recall pad or renames an existing one.
 */
public record RecallPadLabelSubmitPacket(
        OpenRecallPadLabelPacket.Mode mode,
        BlockPos blockPos,
        @Nullable UUID padId,
        String name
) {
    /**
     * Limit for the value the sender's position check returns against the block's position; the
     * other pad packets use the same 64.0.
     */
    private static final double REACH_SQR = 64.0;

    /**
     * padId is written behind a presence flag because a bind request has none. decode must read
     * the fields in this same order.
     */
    public static void encode(RecallPadLabelSubmitPacket packet, FriendlyByteBuf buffer) {
        packet.mode.encode(buffer);
        buffer.m_130064_(packet.blockPos);
        buffer.writeBoolean(packet.padId != null);
        if (packet.padId != null) {
            buffer.m_130077_(packet.padId);
        }
        buffer.m_130070_(packet.name);
    }

    public static RecallPadLabelSubmitPacket decode(FriendlyByteBuf buffer) {
        OpenRecallPadLabelPacket.Mode mode = OpenRecallPadLabelPacket.Mode.decode(buffer);
        BlockPos pos = buffer.m_130135_();
        UUID padId = buffer.readBoolean() ? buffer.m_130259_() : null;
        String name = buffer.m_130277_();
        return new RecallPadLabelSubmitPacket(mode, pos, padId, name);
    }

    public static void handle(RecallPadLabelSubmitPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A missing sender or a failed reach check ends the request without any message.
            if (player == null || player.m_20238_(packet.blockPos.m_252807_()) > REACH_SQR) {
                return;
            }
            if (packet.mode == OpenRecallPadLabelPacket.Mode.BIND) {
                handleBind(player, packet);
            } else {
                handleRename(player, packet);
            }
        });
        context.setPacketHandled(true);
    }

    private static void handleBind(ServerPlayer player, RecallPadLabelSubmitPacket packet) {
        // Only an existing, unbound pad block entity can be bound, so a form left open after the
        // pad was bound does nothing.
        if (!(player.m_9236_().m_7702_(packet.blockPos) instanceof RecallPadBlockEntity pad) || pad.isBound()) {
            // The pad is gone or already bound.
            return;
        }
        // If the player has no augmentation, nothing happens and no message is sent.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            if (!RecallPadRegistry.canRegister(augmentation)) {
                player.m_5661_(RecallPadRegistry.atCapacityMessage(), true);
                return;
            }
            // The registry's default name, built from the dimension and block position, is passed
            // to sanitizeName as the fallback for the submitted text.
            String name = RecallPadRegistry.sanitizeName(packet.name, RecallPadRegistry.defaultName(player.m_9236_().m_46472_(), packet.blockPos));
            // The entry is registered first so that its id exists before the block entity stores
            // the owner's UUID together with that id.
            RecallPadEntry entry = RecallPadRegistry.registerPad(player, augmentation, packet.blockPos, name);
            pad.bind(player.m_20148_(), entry.id());
            player.m_5661_(Component.m_237110_("message.fok_augment_protocol.recall_pad.bound", entry.name()), true);
        });
    }

    private static void handleRename(ServerPlayer player, RecallPadLabelSubmitPacket packet) {
        // A rename needs a pad id; a packet without one is ignored.
        if (packet.padId == null) {
            return;
        }
        // Only the owner of a bound pad may rename it, and padId must match the id stored in the
        // block, so this block cannot be used to rename a different entry.
        if (!(player.m_9236_().m_7702_(packet.blockPos) instanceof RecallPadBlockEntity pad)
                || !pad.isBound()
                || !player.m_20148_().equals(pad.getOwnerId())
                || !packet.padId.equals(pad.getPadId())) {
            return;
        }
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            // The name is only trimmed here; renamePad decides whether it is accepted and reports
            // false when it is not.
            String requested = packet.name.trim();
            if (!RecallPadRegistry.renamePad(augmentation, packet.padId, requested)) {
                player.m_5661_(Component.m_237115_("message.fok_augment_protocol.recall_pad.not_found"), true);
                return;
            }
            // The entry is read back so that the message and the share records use the name as it
            // was stored.
            RecallPadRegistry.findPad(augmentation, packet.padId).ifPresent(entry -> {
                // Share records keep their own copy of the name, so members would see the old one
                // without this update.
                RecallPadShares.get(player.f_8924_).rename(entry.id(), entry.name());
                player.m_5661_(Component.m_237110_("message.fok_augment_protocol.recall_pad.renamed", entry.name()), true);
            });
        });
    }
}
