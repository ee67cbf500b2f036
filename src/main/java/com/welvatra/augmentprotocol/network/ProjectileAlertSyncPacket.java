/*
 * Pushes projectile alert data to the client: the power tier, a pre-emptive direction, an impact
 * direction with its duration in ticks, and a shooter entity id with how long to highlight it.
 * handle forwards all six values unchanged to ClientAugmentationState on the client.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ProjectileAlertSyncPacket(int powerTier, int preemptDirection, int impactDirection, int impactDurationTicks, int shooterEntityId, int shooterHighlightTicks) {

    /** Sentinel meaning "no direction". */
    public static final int NO_DIRECTION = -1;

    /** Sentinel meaning "no shooter entity". */
    public static final int NO_ENTITY = -1;

    public static void encode(ProjectileAlertSyncPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.powerTier());
        buf.m_130130_(pkt.preemptDirection());
        buf.m_130130_(pkt.impactDirection());
        buf.m_130130_(pkt.impactDurationTicks());
        buf.m_130130_(pkt.shooterEntityId());
        buf.m_130130_(pkt.shooterHighlightTicks());
    }

    public static ProjectileAlertSyncPacket decode(FriendlyByteBuf buf) {
        // The six reads fill the record components in declaration order because Java evaluates
        // arguments left to right, matching encode. A sentinel of -1 passes through as an ordinary
        // value.
        return new ProjectileAlertSyncPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(ProjectileAlertSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The update is queued to the main thread and limited to the client distribution by
        // DistExecutor.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientAugmentationState.updateProjectileAlert(pkt.powerTier(), pkt.preemptDirection(), pkt.impactDirection(), pkt.impactDurationTicks(), pkt.shooterEntityId(), pkt.shooterHighlightTicks())));
        context.setPacketHandled(true);
    }
}
