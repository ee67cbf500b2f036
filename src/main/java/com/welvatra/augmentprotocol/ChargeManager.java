/*
 * Counts and consumes charge items from a player's inventory stack list. A charge id is either
 * tiered, with up to three items looked up through ChargeTierRegistry, or a plain item id resolved
 * from the built-in registry. resolveAvailableTier picks the highest tier the player holds, and
 * the consume methods remove one item through shrinkOne. Non-tiered charges always report tier 1.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.registry.ChargeTierRegistry;

import java.util.OptionalInt;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ChargeManager {
    public boolean hasCharge(ServerPlayer player, ResourceLocation chargeId) {
        return resolveAvailableTier(player, chargeId).isPresent();
    }

    public int countCharge(ServerPlayer player, ResourceLocation chargeId) {
        // Example: two tier-1 items and one tier-3 item give a count of 3, mixing tiers.
        if (ChargeTierRegistry.isTiered(chargeId)) {
            int total = 0;
            for (int tier = 1; tier <= 3; tier++) {
                Item item = ChargeTierRegistry.itemForTier(chargeId, tier);
                if (item != null) {
                    total += countItem(player, item);
                }
            }
            return total;
        }
        Item chargeItem = resolveChargeItem(chargeId);
        return chargeItem == null ? 0 : countItem(player, chargeItem);
    }

    public OptionalInt resolveAvailableTier(ServerPlayer player, ResourceLocation baseChargeId) {
        if (!ChargeTierRegistry.isTiered(baseChargeId)) {
            Item chargeItem = resolveChargeItem(baseChargeId);
            return chargeItem != null && countItem(player, chargeItem) > 0
                    ? OptionalInt.of(1)
                    : OptionalInt.empty();
        }

        // Searches from tier 3 down so the strongest held tier wins: with tiers 1 and 3 held this
        // returns 3.
        for (int tier = 3; tier >= 1; tier--) {
            Item item = ChargeTierRegistry.itemForTier(baseChargeId, tier);
            if (item != null && countItem(player, item) > 0) {
                return OptionalInt.of(tier);
            }
        }
        return OptionalInt.empty();
    }

    public void consumeCharge(ServerPlayer player, ResourceLocation chargeId) {
        OptionalInt tier = resolveAvailableTier(player, chargeId);
        if (tier.isPresent()) {
            consumeSpecificTier(player, chargeId, tier.getAsInt());
        }
    }

    public void consumeSpecificTier(ServerPlayer player, ResourceLocation baseChargeId, int tier) {
        // Example: asking for tier 2 when none is held fails shrinkOne, and the fallback below
        // then removes the highest held tier instead, so a call removes at most one item.
        Item item = ChargeTierRegistry.isTiered(baseChargeId)
                ? ChargeTierRegistry.itemForTier(baseChargeId, tier)
                : resolveChargeItem(baseChargeId);
        if (item != null && shrinkOne(player, item)) {
            return;
        }
        // Fallback: consume highest available tier
        OptionalInt fallbackTier = resolveAvailableTier(player, baseChargeId);
        if (fallbackTier.isPresent()) {
            Item fallback = ChargeTierRegistry.isTiered(baseChargeId)
                    ? ChargeTierRegistry.itemForTier(baseChargeId, fallbackTier.getAsInt())
                    : resolveChargeItem(baseChargeId);
            if (fallback != null) {
                shrinkOne(player, fallback);
            }
        }
    }

    private static int countItem(ServerPlayer player, Item item) {
        int total = 0;
        // Scans only the f_35974_ list of the inventory, the same list shrinkOne removes from.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.m_150930_(item)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    private static boolean shrinkOne(ServerPlayer player, Item item) {
        // Removes one item from the first matching stack in list order, and puts
        // ItemStack.f_41583_ in the slot once that stack reaches zero.
        for (int slot = 0; slot < player.m_150109_().f_35974_.size(); slot++) {
            ItemStack stack = player.m_150109_().f_35974_.get(slot);
            if (!stack.m_41619_() && stack.m_150930_(item)) {
                stack.m_41774_(1);
                if (stack.m_41619_()) {
                    player.m_150109_().f_35974_.set(slot, ItemStack.f_41583_);
                }
                return true;
            }
        }
        return false;
    }

    private static Item resolveChargeItem(ResourceLocation chargeId) {
        // A null id yields null, which every caller treats as no charge item.
        if (chargeId == null) {
            return null;
        }
        return BuiltInRegistries.f_257033_.m_7745_(chargeId);
    }
}
