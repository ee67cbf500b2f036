/*
 * Connects recall pad screens with the network channel on the client side. Each open method builds
 * a screen from a packet the server sent and passes it to the client. Each send method builds one
 * request packet from the screen's inputs and sends it to the server over
 * ModNetworkingClient.CHANNEL.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.OpenRecallPadLabelPacket;
import com.welvatra.augmentprotocol.network.OpenRecallPadSelectPacket;
import com.welvatra.augmentprotocol.network.OpenRecallPadWarpPacket;
import com.welvatra.augmentprotocol.network.RecallPadLabelSubmitPacket;
import com.welvatra.augmentprotocol.network.RecallPadSelectCancelPacket;
import com.welvatra.augmentprotocol.network.RecallPadSelectPacket;
import com.welvatra.augmentprotocol.network.RecallPadSharePacket;
import com.welvatra.augmentprotocol.network.RecallPadWarpPacket;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Client-side handler that opens recall pad screens and sends recall pad packets to the server.
 */
public final class RecallPadClientHandler {
    private RecallPadClientHandler() {
    }

    /**
     * Each open method builds its screen directly from the packet it received, so that packet
     * carries all the data the screen shows.
     */
    public static void openSelectScreen(OpenRecallPadSelectPacket packet) {
        Minecraft.m_91087_().m_91152_(new RecallPadSelectScreen(packet));
    }

    public static void openLabelScreen(OpenRecallPadLabelPacket packet) {
        Minecraft.m_91087_().m_91152_(new RecallPadLabelScreen(packet));
    }

    public static void openWarpScreen(OpenRecallPadWarpPacket packet) {
        Minecraft.m_91087_().m_91152_(new RecallPadWarpScreen(packet));
    }

    /**
     * Sends both the block the warp starts from and the destination pad's id in a single packet.
     */
    public static void sendWarpDestination(BlockPos sourceBlockPos, UUID destinationPadId) {
        ModNetworkingClient.CHANNEL.sendToServer(
                new RecallPadWarpPacket(sourceBlockPos, destinationPadId)
        );
    }

    public static void sendSelection(UUID padId) {
        ModNetworkingClient.CHANNEL.sendToServer(
                new RecallPadSelectPacket(padId)
        );
    }

    /**
     * The cancel packet has no fields.
     */
    public static void sendCancel() {
        ModNetworkingClient.CHANNEL.sendToServer(
                new RecallPadSelectCancelPacket()
        );
    }

    /**
     * The pad id may be null and is passed on unchanged; mode, position and name go into the same
     * packet.
     */
    public static void sendLabelSubmit(OpenRecallPadLabelPacket.Mode mode,
                                       BlockPos blockPos,
                                       @Nullable UUID padId,
                                       String name) {
        ModNetworkingClient.CHANNEL.sendToServer(
                new RecallPadLabelSubmitPacket(mode, blockPos, padId, name)
        );
    }

    /**
     * Share and unshare use two factory methods of the same packet type: share names the target by
     * a string, unshare by a member UUID.
     */
    public static void sendShare(BlockPos blockPos, String name) {
        ModNetworkingClient.CHANNEL.sendToServer(
                RecallPadSharePacket.share(blockPos, name)
        );
    }

    public static void sendUnshare(BlockPos blockPos, UUID member) {
        ModNetworkingClient.CHANNEL.sendToServer(
                RecallPadSharePacket.unshare(blockPos, member)
        );
    }
}
