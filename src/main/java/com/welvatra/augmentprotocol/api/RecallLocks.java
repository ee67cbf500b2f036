/*
 * Registry of predicates that block recall; isLocked is true as soon as any one registered
 * predicate accepts the player.
 */
package com.welvatra.augmentprotocol.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;

public final class RecallLocks {
    private static final List<Predicate<Player>> LOCKS = new CopyOnWriteArrayList<>();

    private RecallLocks() {}

    public static void register(Predicate<Player> lock) {
        LOCKS.add(lock);
    }

    /**
     * Only the first equal entry is removed, so a predicate added twice needs two calls, and a
     * lambda must be the instance that was registered.
     */
    public static void unregister(Predicate<Player> lock) {
        LOCKS.remove(lock);
    }

    public static boolean isLocked(Player player) {
        for (Predicate<Player> lock : LOCKS) {
            if (lock.test(player)) return true;
        }
        return false;
    }
}
