/*
 * Opens the augment gear menu for the player who sent the packet. It has no fields, so encode
 * writes nothing and decode just builds a new instance. On the server thread, handle skips copies
 * received on the client or with no sender, then opens a menu whose provider builds an
 * AugmentGearMenu from the assigned window id and the player's inventory.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.gear.AugmentGearMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the inventory's "Augment Gear" button; the server opens the gear menu for the sender.
 */
public record OpenAugmentGearPacket() {

    /**
     * A translatable title, so the text shown comes from the language file under this key.
     */
    private static final Component TITLE = Component.m_237115_("container.fok_augment_protocol.augment_gear");

    public static void encode(OpenAugmentGearPacket packet, FriendlyByteBuf buf) {
    }

    public static OpenAugmentGearPacket decode(FriendlyByteBuf buf) {
        return new OpenAugmentGearPacket();
    }

    public static void handle(OpenAugmentGearPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (!context.getDirection().getReceptionSide().isServer()) return;
            ServerPlayer player = context.getSender();
            if (player == null) return;
            player.m_5893_(new SimpleMenuProvider(
                    (windowId, inventory, p) -> new AugmentGearMenu(windowId, inventory), TITLE));
        });
        context.setPacketHandled(true);
    }
}
