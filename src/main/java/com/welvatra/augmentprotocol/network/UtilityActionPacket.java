/*
 * Turns a client key press into a server-side action. The packet carries a single Action constant,
 * which encode writes and decode reads back through the enum class. On the server, handle checks
 * that the packet arrived on the server side and has a sending player. It then calls the one
 * handler that matches the constant.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.augment.DashHandler;
import com.welvatra.augmentprotocol.augment.DoubleJumpHandler;
import com.welvatra.augmentprotocol.augment.JetpackHandler;
import com.welvatra.augmentprotocol.augment.PlasmaReload;
import com.welvatra.augmentprotocol.utility.InventoryExpansionHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Utility actions triggered from client input and run on the server:
 * dash, advanced miner, double jump, jetpack flight toggle and reload.
 */
public record UtilityActionPacket(Action action) {

    /**
     * Each constant has its own case in handle's switch. A constant added without a case would be
     * received and then do nothing.
     */
    public enum Action {
        DASH,
        ADVANCED_MINER,
        DOUBLE_JUMP,
        JETPACK_TOGGLE_FLIGHT,
        RELOAD
    }

    public static void encode(UtilityActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action);
    }

    public static UtilityActionPacket decode(FriendlyByteBuf buf) {
        return new UtilityActionPacket(buf.m_130066_(Action.class));
    }

    public static void handle(UtilityActionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // A packet that arrives on the client side is ignored.
            if (!context.getDirection().getReceptionSide().isServer()) {
                return;
            }
            ServerPlayer player = context.getSender();
            // With no sending player there is no one to act on, so the packet is dropped.
            if (player == null) {
                return;
            }
            switch (packet.action) {
                case DASH -> DashHandler.tryDash(player);
                case RELOAD -> PlasmaReload.tryReload(player);
                // ADVANCED_MINER is sent to InventoryExpansionHandler.tryOpen rather than to an
                // augment handler.
                case ADVANCED_MINER -> InventoryExpansionHandler.tryOpen(player);
                case DOUBLE_JUMP -> DoubleJumpHandler.tryDoubleJump(player);
                case JETPACK_TOGGLE_FLIGHT ->
                        JetpackHandler.tryToggleFlightMode(player);
            }
        });
        // The packet is marked handled even when the queued work returns early.
        context.setPacketHandled(true);
    }
}
