/*
 * Keeps a table of running Recall channels, one per player UUID, and advances them once per server
 * tick. Channels come from the Recall augment, which starts a cooldown on completion, or from pad
 * warps, which have no augmentation, use tier 1 and start no cooldown. On each tick's END phase,
 * an entry is dropped if its player is not found. Otherwise the channel is cancelled if the player
 * is locked, moved while movement is forbidden, or lost the destination, and it is completed
 * through RecallAugment.executeRecall once the end tick is reached. Taking damage also cancels.
 * The client gets periodic progress packets and an inactive packet on each cancel or completion.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.RecallChannelSyncPacket;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks Recall warp-up channels and completes or cancels them on the server.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol")
public final class RecallChannelTracker {

    /**
     * Progress is resent every 5 ticks of elapsed game time, counted from the start tick. For
     * example, a 40-tick channel syncs at start, then at elapsed 5, 10 … 35, and completes at 40.
     */
    private static final int SYNC_INTERVAL_TICKS = 5;
    /**
     * ConcurrentHashMap supports removing entries through the iterator during the tick loop. A put
     * for a player who is already channeling replaces the old channel without sending a cancel
     * packet.
     */
    private static final Map<UUID, RecallChannelState> ACTIVE_CHANNELS = new ConcurrentHashMap<>();

    private RecallChannelTracker() {
    }

    /**
     * @return whether the player is mid-channel
     */
    public static boolean isChanneling(ServerPlayer player) {
        return ACTIVE_CHANNELS.containsKey(player.m_20148_());
    }

    public static void startChannel(ServerPlayer player, IPlayerAugmentation augmentation,
        int slotIndex, int powerTier, int channelTicks, RecallAugment.RecallDestination destination) {
        // Augment channels keep the augmentation so the cooldown can be started on it when the
        // channel completes. slotIndex is not stored.
        startChannel(player, augmentation, powerTier, channelTicks, destination,
            RecallChannelSyncPacket.Kind.RECALL_AUGMENT, true);
    }

    /** Recall pad warp — cancels like Recall augment, no cooldown on complete. */
    public static void startPadWarpChannel(ServerPlayer player, RecallAugment.RecallDestination destination,
        int channelTicks) {
        // With no augmentation and tier 1, movement rules follow tier 1, and completion skips the
        // cooldown because the flag is false.
        startChannel(player, null, 1, channelTicks, destination,
            RecallChannelSyncPacket.Kind.PAD_WARP, false);
    }

    private static void startChannel(ServerPlayer player, IPlayerAugmentation augmentation,
        int powerTier, int channelTicks, RecallAugment.RecallDestination destination,
        RecallChannelSyncPacket.Kind channelKind, boolean applyCooldownOnComplete) {
        // Start and end ticks use the game time of the player's level, the same clock onServerTick
        // compares against. For example, a start of 1000 with 60 channel ticks ends at 1060.
        long startTick = player.m_284548_().m_46467_();
        RecallChannelState state = new RecallChannelState(
            augmentation,
            powerTier,
            startTick,
            startTick + channelTicks,
            channelTicks,
            player.m_20182_(),
            destination,
            channelKind,
            applyCooldownOnComplete
        );
        ACTIVE_CHANNELS.put(player.m_20148_(), state);
        sendSync(player, state, channelTicks);
    }

    public static void cancel(ServerPlayer player) {
        // The inactive packet is sent only if a channel was actually removed, so cancelling an
        // idle player does nothing.
        if (ACTIVE_CHANNELS.remove(player.m_20148_()) != null) {
            sendCancelSync(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each channel advances once per tick, and iteration is
        // skipped entirely when no one is channeling.
        if (event.phase != TickEvent.Phase.END || ACTIVE_CHANNELS.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, RecallChannelState>> iterator = ACTIVE_CHANNELS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, RecallChannelState> entry = iterator.next();
            // When the UUID lookup returns null, the channel is dropped with no packet, since
            // there is no player to send it to.
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                iterator.remove();
                continue;
            }

            RecallChannelState channel = entry.getValue();
            // Cancel checks run before the completion check, so a player who moves or loses the
            // destination on the final tick is not teleported.
            if (shouldCancelChannel(player, channel)) {
                iterator.remove();
                sendCancelSync(player);
                continue;
            }

            long gameTime = player.m_284548_().m_46467_();
            // The >= comparison completes a channel even if the exact end tick is passed. The
            // entry is removed and an inactive packet sent after the teleport.
            if (gameTime >= channel.endTick()) {
                RecallAugment.executeRecall(player, channel.destination());
                if (channel.applyCooldownOnComplete()) {
                    ActiveAugmentServices.cooldownManager().startCooldown(player, channel.augmentation(),
                        ActiveAugmentHelper.RECALL,
                        ActiveAugmentTierScaling.RECALL_COOLDOWN_TICKS);
                }
                iterator.remove();
                sendCancelSync(player);
                continue;
            }

            if ((gameTime - channel.startTick()) % SYNC_INTERVAL_TICKS == 0L) {
                // The remaining count is endTick minus gameTime; sendSync clamps it at 0.
                sendSync(player, channel, (int) (channel.endTick() - gameTime));
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Any hurt event on a channeling player cancels the channel, whatever the damage amount or
        // power tier.
        if (event.getEntity() instanceof ServerPlayer player && isChanneling(player)) {
            cancel(player);
        }
    }

    private static boolean shouldCancelChannel(ServerPlayer player, RecallChannelState channel) {
        // A lock that appears during a channel cancels it, and refuseIfLocked shows the lock
        // message to the player.
        if (RecallAugment.refuseIfLocked(player)) {
            return true;
        }
        if (!ActiveAugmentTierScaling.recallAllowsMovementDuringChannel(channel.powerTier())) {
            Vec3 start = channel.startPosition();
            Vec3 current = player.m_20182_();
            // Any change from the recorded start position beyond the 0.01 threshold cancels, which
            // allows only tiny drift at tiers that forbid movement.
            if (start.m_82557_(current) > 0.01d) {
                return true;
            }
        }
        // The destination is checked on every tick, so one that stops passing isDestinationValid
        // mid-channel cancels it.
        return !RecallAugment.isDestinationValid(player, channel.destination());
    }

    private static void sendSync(ServerPlayer player, RecallChannelState channel, int remainingTicks) {
        // The packet marks the channel active and carries the total length alongside the remaining
        // ticks.
        ModNetworking.sendRecallChannelSync(player, new RecallChannelSyncPacket(
            true,
            channel.totalTicks(),
            Math.max(0, remainingTicks),
            channel.channelKind()
        ));
    }

    private static void sendCancelSync(ServerPlayer player) {
        ModNetworking.sendRecallChannelSync(player, RecallChannelSyncPacket.inactive());
    }

    /**
     * A snapshot taken at channel start. augmentation is null for pad warps and is read only when
     * applyCooldownOnComplete is true, which pad warps set to false.
     */
    private record RecallChannelState(
        IPlayerAugmentation augmentation,
        int powerTier,
        long startTick,
        long endTick,
        int totalTicks,
        Vec3 startPosition,
        RecallAugment.RecallDestination destination,
        RecallChannelSyncPacket.Kind channelKind,
        boolean applyCooldownOnComplete
    ) {
    }
}
