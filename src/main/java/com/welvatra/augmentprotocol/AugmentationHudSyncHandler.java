/*
 * Pushes augmentation HUD state, the build profile and the gear container to each server player
 * periodically from the end phase of the player tick. The capability-dependent syncs run only when
 * the player has the augmentation capability.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.buildprofile.BuildProfileService;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class AugmentationHudSyncHandler {
    private static final int SYNC_INTERVAL_TICKS = 10;
    private final PlayerAugmentationSystem augmentationSystem;

    public AugmentationHudSyncHandler(PlayerAugmentationSystem augmentationSystem) {
        this.augmentationSystem = augmentationSystem;
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Proceeds only when f_19797_ is a multiple of 10, so sends happen on one tick in ten.
        if (player.f_19797_ % SYNC_INTERVAL_TICKS != 0) {
            return;
        }

        PlayerAugmentationSystem.getAugmentation(player).ifPresent((IPlayerAugmentation augmentation) -> {
            ModNetworking.sendHudSync(player, augmentation);
            BuildProfileService.syncToPlayer(player, augmentation);
        });
        // Sent even when the player lacks the augmentation capability.
        ModNetworking.sendGearContainerSync(player);
    }
}
