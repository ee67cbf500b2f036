/*
 * Stores, per player UUID, the game tick when a 200-tick boost ends. triggerBoost writes it, and
 * isBoostActive reads it and expires it lazily.
 */
package com.welvatra.augmentprotocol.augment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Tracks a timed regeneration boost per player; while active the regeneration
 * multiplier is doubled.
 */
public final class TraumaResponseHandler {

    private static final Map<UUID, Long> BOOST_UNTIL_TICK = new ConcurrentHashMap<>();

    private TraumaResponseHandler() {
    }

    public static void triggerBoost(ServerPlayer player) {
        // Retriggering overwrites rather than stacks. A trigger at 5000 sets 5200, and the boost
        // is active through tick 5199.
        long endTick = player.m_284548_().m_46467_() + 200L;
        BOOST_UNTIL_TICK.put(player.m_20148_(), endTick);
    }

    public static boolean isBoostActive(ServerPlayer player) {
        Long endTick = BOOST_UNTIL_TICK.get(player.m_20148_());
        if (endTick == null) {
            return false;
        }
        // Expired entries are removed on read, since nothing else here clears them.
        if (player.m_284548_().m_46467_() >= endTick) {
            BOOST_UNTIL_TICK.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    public static float regenMultiplier(ServerPlayer player) {
        return isBoostActive(player) ? 2.0F : 1.0F;
    }
}
