/*
 * Routes the reload input to a manual recharge: hands are checked in InteractionHand order, and
 * the first hand holding a crossbow or bow picks the crossbow or plasma-shot handler, ending the
 * search even if that recharge is refused.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

/**
 * Manual plasma recharge on the player's reload input. The first held crossbow
 * or bow decides which weapon's cells start recharging.
 */
public final class PlasmaReload {

    private PlasmaReload() {}

    public static void tryReload(ServerPlayer player) {
        // Players without augmentation do nothing. The ActivationResult is discarded, so the
        // reload gives no feedback of its own.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack held = player.m_21120_(hand);
                if (held.m_41720_() instanceof CrossbowItem) {
                    PlasmaCrossbowHandler.tryManualRecharge(player, augmentation);
                    // This return leaves the lambda, which stops the hand loop after the first
                    // match.
                    return;
                }
                if (held.m_41720_() instanceof BowItem) {
                    PlasmaShotHandler.tryManualRecharge(player, augmentation);
                    return;
                }
            }
        });
    }
}
