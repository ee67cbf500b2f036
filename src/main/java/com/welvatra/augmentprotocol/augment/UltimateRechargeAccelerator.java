/*
 * Shortens the current ultimate's cooldown whenever a server player gains experience, by one tick
 * per XP point times the acceleration multiplier.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.PlayerAugmentationSystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol")
public final class UltimateRechargeAccelerator {

    private static final int TICKS_REDUCED_PER_XP = 1;

    private UltimateRechargeAccelerator() {
    }

    @SubscribeEvent
    public static void onXpChange(PlayerXpEvent.XpChange event) {
        // XP losses and zero changes return here, so only gains shorten the cooldown.
        if (event.getAmount() <= 0) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug -> {
            var ultimateId = aug.getUltimateAugmentId();
            // Players with no ultimate augment set are skipped.
            if (ultimateId == null) {
                return;
            }

            float multiplier = UltimateCooldownResolver.xpAccelerationMultiplier(aug);
            // Example: gaining 7 XP with multiplier 1.0 reduces the cooldown by round(7 × 1 × 1.0)
            // = 7 ticks.
            int ticksToReduce = Math.round(event.getAmount() * TICKS_REDUCED_PER_XP * multiplier);

            ActiveAugmentServices.cooldownManager()
                    .reduceCooldown(player, aug, ultimateId, ticksToReduce);
        });
    }
}
