/*
 * Sends whether the plasma blade is active, plus its power tier, to the client, where handle
 * passes both to ClientPlasmaBladeState on the main thread. encode writes the flag before the
 * tier, and decode reads them in that order.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientPlasmaBladeState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PlasmaBladeSyncPacket(boolean active, int powerTier) {

    public static void encode(PlasmaBladeSyncPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.active());
        buf.m_130130_(pkt.powerTier());
    }

    public static PlasmaBladeSyncPacket decode(FriendlyByteBuf buf) {
        return new PlasmaBladeSyncPacket(buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(PlasmaBladeSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor limits the update to the client distribution, so a dedicated server never
        // touches the client state class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientPlasmaBladeState.update(pkt.active(), pkt.powerTier())
        ));
        context.setPacketHandled(true);
    }
}
