/*
 * Forge listener that runs, for each server player with augmentation data, the passive augment
 * ticks and then the flex and ultimate ticks, once per player tick.
 */
package com.welvatra.augmentprotocol;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class PassiveAugmentTickHandler {

    private final PlayerAugmentationSystem augmentationSystem;

    public PassiveAugmentTickHandler(PlayerAugmentationSystem augmentationSystem) {
        this.augmentationSystem = augmentationSystem;
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick. Ticks where the player's
        // m_9236_().m_5776_() check is true are skipped as well.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            // Players without augmentation data are skipped. Passive ticks always run before the
            // flex and ultimate ticks.
            augmentationSystem.passiveManager().tickActivePassives(player, augmentation);
            augmentationSystem.tickFlexAndUltimate(player, augmentation);
        });
    }
}
