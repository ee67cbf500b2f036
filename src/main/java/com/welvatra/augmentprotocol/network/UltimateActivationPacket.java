/*
 * Carries an ultimate key press to the server, where activateUltimate runs for the sender on the
 * server thread. With no fields, encode writes nothing and decode returns a new instance. The call
 * is skipped for a copy received on the client, when there is no sending player, or when
 * ModNetworking has no augmentation system.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client key press for the ultimate augment; carries no data.
 */
public record UltimateActivationPacket() {

    public static void encode(UltimateActivationPacket packet, FriendlyByteBuf buf) {
    }

    public static UltimateActivationPacket decode(FriendlyByteBuf buf) {
        return new UltimateActivationPacket();
    }

    public static void handle(UltimateActivationPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (!context.getDirection().getReceptionSide().isServer()) return;
            ServerPlayer player = context.getSender();
            PlayerAugmentationSystem system = ModNetworking.getAugmentationSystem();
            if (player == null || system == null) return;
            // With the full loadout, ActivationPacketsTest expects the first press to start
            // self-destruct and the next press to cancel it.
            system.activateUltimate(player);
        });
        context.setPacketHandled(true);
    }
}
