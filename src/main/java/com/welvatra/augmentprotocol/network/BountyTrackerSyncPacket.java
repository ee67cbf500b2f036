/*
 * Sends a tier number and a list of bounty-tracker rows to the client, which passes both to
 * ClientAugmentationState.updateBountyTracker. Each Row is written field by field inside the
 * list-writer lambda, and decode rebuilds each row from constructor arguments read in the same
 * order.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BountyTrackerSyncPacket(int tier, List<Row> rows) {
    public static void encode(BountyTrackerSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.tier);
        buf.m_236828_(packet.rows, (buffer, row) -> {
            buffer.writeFloat(row.relativeX);
            buffer.writeFloat(row.relativeY);
            buffer.writeFloat(row.relativeZ);
            buffer.writeFloat(row.distance);
            // The name is written with a limit of 64 and decode reads it with the same 64, so the
            // two limits must stay equal.
            buffer.m_130072_(row.name, 64);
            // kind and windup are ints but travel as one byte each. Only their low 8 bits survive,
            // and readByte returns them sign-extended, so 200 arrives as -56.
            buffer.writeByte(row.kind);
            buffer.writeFloat(row.health);
            buffer.writeByte(row.windup);
        });
    }

    public static BountyTrackerSyncPacket decode(FriendlyByteBuf buf) {
        int tier = buf.m_130242_();
        List<Row> rows = buf.m_236838_(ArrayList::new, buffer -> new Row(
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                buffer.m_130136_(64), buffer.readByte(), buffer.readFloat(), buffer.readByte()));
        return new BountyTrackerSyncPacket(tier, rows);
    }

    public static void handle(BountyTrackerSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientAugmentationState.updateBountyTracker(packet.tier, packet.rows);
            }
        });
        context.setPacketHandled(true);
    }

    public record Row(float relativeX, float relativeY, float relativeZ, float distance,
                      String name, int kind, float health, int windup) {}
}
