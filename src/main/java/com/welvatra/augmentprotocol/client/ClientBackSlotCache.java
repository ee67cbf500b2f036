/*
 * Maps entity ids to a back-slot stack in a concurrent map. update removes the entry when
 * stack.m_41619_() is true and otherwise stores that stack object, and get falls back to
 * ItemStack.f_41583_ for ids with no entry.
 */
package com.welvatra.augmentprotocol.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;

public final class ClientBackSlotCache {
    private static final Map<Integer, ItemStack> BACK_STACKS = new ConcurrentHashMap<>();

    private ClientBackSlotCache() {
    }

    public static void update(int entityId, ItemStack stack) {
        if (stack.m_41619_()) {
            BACK_STACKS.remove(entityId);
            return;
        }

        BACK_STACKS.put(entityId, stack);
    }

    public static ItemStack get(int entityId) {
        return BACK_STACKS.getOrDefault(entityId, ItemStack.f_41583_);
    }

    public static void clear() {
        BACK_STACKS.clear();
    }
}
