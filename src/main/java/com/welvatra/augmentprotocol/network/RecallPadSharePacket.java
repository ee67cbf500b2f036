/*
 * Adds a member to, or removes one from, the share list of the pad at blockPos at its owner's
 * request. handle checks reach, checks that the block is a bound pad owned by the sender, and
 * checks that the sender's augmentation still holds the entry. It then calls share or unshare and
 * reopens the warp menu. Results go to the owner, and a newly added member who is online gets a
 * chat notice.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.block.RecallPadBlock;
import com.welvatra.augmentprotocol.block.entity.RecallPadBlockEntity;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;
import com.welvatra.augmentprotocol.recall.RecallPadRegistry;
import com.welvatra.augmentprotocol.recall.RecallPadShares;
import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

/**
 * Submitted by the pad's warp menu: add or remove a share. {@code add == true}
 * carries a player {@code name} and ignores {@code member}; {@code add == false}
 * carries the {@code member} UUID to revoke.
 */
public record RecallPadSharePacket(BlockPos blockPos, boolean add, String name, UUID member) {

    private static final double REACH_SQR = 64.0;
    /**
     * share() sets member to this value because encode always writes a UUID; the handler reads
     * member only when add is false.
     */
    private static final UUID NOBODY = new UUID(0L, 0L);

    public static RecallPadSharePacket share(BlockPos blockPos, String name) {
        return new RecallPadSharePacket(blockPos, true, name, NOBODY);
    }

    public static RecallPadSharePacket unshare(BlockPos blockPos, UUID member) {
        return new RecallPadSharePacket(blockPos, false, "", member);
    }

    public static void encode(RecallPadSharePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.blockPos);
        buffer.writeBoolean(packet.add);
        // The name has a limit of 16 when written and when read. Both limits must match, and a
        // longer name cannot be sent.
        buffer.m_130072_(packet.name, 16);
        buffer.m_130077_(packet.member);
    }

    public static RecallPadSharePacket decode(FriendlyByteBuf buffer) {
        // Java evaluates the arguments left to right, which matches the order encode writes them
        // in.
        return new RecallPadSharePacket(buffer.m_130135_(), buffer.readBoolean(), buffer.m_130136_(16), buffer.m_130259_());
    }

    public static void handle(RecallPadSharePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || player.m_20238_(packet.blockPos.m_252807_()) > REACH_SQR) {
                return;
            }
            if (!(player.m_9236_().m_7702_(packet.blockPos) instanceof RecallPadBlockEntity pad)
                    || !pad.isBound() || !player.m_20148_().equals(pad.getOwnerId())) {
                return;
            }
            // resolve gives a plain Optional so it can chain with findPad. A missing augmentation
            // or an unknown pad id ends the request with no message.
            Optional<RecallPadEntry> entry = PlayerAugmentationSystem.getAugmentation(player).resolve()
                    .flatMap(augmentation -> RecallPadRegistry.findPad(augmentation, pad.getPadId()));
            if (entry.isEmpty()) {
                return;
            }
            if (packet.add) {
                share(player, entry.get(), packet.name.trim());
            } else {
                unshare(player, entry.get(), packet.member);
            }
            // Reopen the menu so it shows the updated member list.
            RecallPadBlock.openWarpMenu(player, packet.blockPos, pad);
        });
        context.setPacketHandled(true);
    }

    private static void share(ServerPlayer owner, RecallPadEntry entry, String name) {
        // Online players first, then the server's profile cache.
        Optional<GameProfile> resolved = Optional.ofNullable(owner.f_8924_.m_6846_().m_11255_(name))
                .map(Player::m_36316_)
                .or(() -> owner.f_8924_.m_129927_() == null
                        ? Optional.empty()
                        : owner.f_8924_.m_129927_().m_10996_(name));
        // An empty name is rejected only here, after the lookups, and gets the same unknown-player
        // message.
        if (name.isEmpty() || resolved.isEmpty()) {
            owner.m_5661_(Component.m_237110_(
                    "message.fok_augment_protocol.recall_pad.share_unknown", name), true);
            return;
        }
        GameProfile profile = resolved.get();
        // The owner's UUID and name go with the entry and the target profile. The outcome comes
        // back as one of the four ShareResult cases handled below.
        RecallPadShares.ShareResult result = RecallPadShares.get(owner.f_8924_).share(
                owner.m_20148_(), owner.m_36316_().getName(), entry, profile.getId(), profile.getName());
        switch (result) {
            case SHARED -> {
                owner.m_5661_(Component.m_237110_(
                        "message.fok_augment_protocol.recall_pad.shared", entry.name(), profile.getName()), true);
                // Only a member who is online receives the aqua chat notice; an offline member
                // gets none.
                ServerPlayer online = owner.f_8924_.m_6846_().m_11259_(profile.getId());
                if (online != null) {
                    online.m_213846_(Component.m_237110_(
                                    "message.fok_augment_protocol.recall_pad.shared_with_you",
                                    owner.m_36316_().getName(), entry.name())
                            .m_130940_(ChatFormatting.AQUA));
                }
            }
            case ALREADY_SHARED -> owner.m_5661_(Component.m_237110_(
                    "message.fok_augment_protocol.recall_pad.share_already", profile.getName()), true);
            case SELF -> owner.m_5661_(Component.m_237115_("message.fok_augment_protocol.recall_pad.share_self"), true);
            // A FULL result puts RecallPadShares.MAX_MEMBERS into the message.
            case FULL -> owner.m_5661_(Component.m_237110_(
                    "message.fok_augment_protocol.recall_pad.share_full", RecallPadShares.MAX_MEMBERS), true);
        }
    }

    private static void unshare(ServerPlayer owner, RecallPadEntry entry, UUID member) {
        RecallPadShares shares = RecallPadShares.get(owner.f_8924_);
        // The member's name is read before removal. An unknown UUID gives an empty name.
        String name = shares.members(entry.id()).getOrDefault(member, "");
        // A message is sent only when unshare reports a removal; otherwise the owner is told
        // nothing.
        if (shares.unshare(entry.id(), member)) {
            owner.m_5661_(Component.m_237110_(
                    "message.fok_augment_protocol.recall_pad.unshared", entry.name(), name), true);
        }
    }
}
