/*
 * Syncs one plasma weapon's shot state to the client: whether it is operational, its power tier,
 * current shots, quiver size, and the remaining and total recharge ticks. Each weapon has its own
 * client state, selected with ClientPlasmaShotState.of, so one packet updates only the weapon it
 * names.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.augment.PlasmaWeapon;
import com.welvatra.augmentprotocol.client.ClientPlasmaShotState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PlasmaShotSyncPacket(PlasmaWeapon weapon, boolean operational, int powerTier, int shots, int quiverSize, int rechargeRemainingTicks, int rechargeTotalTicks) {

    /**
     * Builds the state for a weapon that is not operational: tier 1, and zero for shots, quiver
     * size and both recharge values.
     */
    public static PlasmaShotSyncPacket inactive(PlasmaWeapon weapon) {
        return new PlasmaShotSyncPacket(weapon, false, 1, 0, 0, 0, 0);
    }

    public static void encode(PlasmaShotSyncPacket pkt, FriendlyByteBuf buf) {
        // The weapon travels as its enum ordinal, so reordering or inserting PlasmaWeapon
        // constants changes which weapon a given number means on the other end.
        buf.m_130130_(pkt.weapon().ordinal());
        buf.writeBoolean(pkt.operational());
        buf.m_130130_(pkt.powerTier());
        buf.m_130130_(pkt.shots());
        buf.m_130130_(pkt.quiverSize());
        buf.m_130130_(pkt.rechargeRemainingTicks());
        buf.m_130130_(pkt.rechargeTotalTicks());
    }

    public static PlasmaShotSyncPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, which keeps these reads in the order encode wrote
        // the fields.
        return new PlasmaShotSyncPacket(
                PlasmaWeapon.byOrdinal(buf.m_130242_()),
                buf.readBoolean(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130242_()
        );
    }

    public static void handle(PlasmaShotSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientPlasmaShotState.of(pkt.weapon()).update(pkt.operational(), pkt.powerTier(), pkt.shots(), pkt.quiverSize(), pkt.rechargeRemainingTicks(), pkt.rechargeTotalTicks())
        ));
        context.setPacketHandled(true);
    }
}
