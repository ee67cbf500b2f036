/*
 * Static client-side lookups for gear code: the ultimate-slot and swap-lock checks read
 * ClientAugmentationState, and backStack picks a back-slot stack from one of two caches depending
 * on which player is asked.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class GearClientHooks {

    private GearClientHooks() {
    }

    public static boolean isUltimateUnlocked(Player player) {
        return ClientAugmentationState.ultimateSlotUnlocked();
    }

    public static boolean isSlotSwapLocked(AugmentSlotKind kind, int index) {
        // A slot counts as swap-locked only while its remaining lock ticks are positive; zero or
        // below means it can be swapped.
        return ClientAugmentationState.slotLockRemainingTicks(kind, index) > 0;
    }

    public static ItemStack backStack(Player player) {
        // The player held by the client reads from the gear cache's back slot; any other player is
        // looked up in ClientBackSlotCache by the value of m_19879_().
        if (player == Minecraft.m_91087_().f_91074_) {
            return ClientGearCache.get(AugmentSlotContainer.BACK_SLOT);
        }
        return ClientBackSlotCache.get(player.m_19879_());
    }
}
