package com.welvatra.augmentprotocol.augment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

/**
 * Built-in Unbreaking levels granted by installed plasma augments; see
 * {@link #overrideUnbreaking}.
 */
public final class PlasmaEnchantments {

    private PlasmaEnchantments() {}

    /**
     * @param realLevel the stack's actual Unbreaking level
     * @param player    the wielder, or null to keep the real level
     * @return the level the chance formula must use
     */
    public static int overrideUnbreaking(ItemStack stack, int realLevel, ServerPlayer player) {
        // No wielder means no augment to check, so the stack's own level stands.
        if (player == null) return realLevel;
        int builtIn = 0;
        if (stack.m_41720_() instanceof BowItem) {
            builtIn = PlasmaShotHandler.builtInUnbreaking(player);
        } else if (stack.m_41720_() instanceof SwordItem && stack == player.m_21205_()) {
            // Only the sword in the main hand gets the blade's built-in level.
            builtIn = PlasmaBladeHandler.builtInUnbreaking(player);
        }
        // A granted level replaces the real one rather than adding to it, even when the real one
        // is higher.
        return builtIn > 0 ? builtIn : realLevel;
    }
}
