package com.welvatra.augmentprotocol.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntPredicate;

import net.minecraft.world.phys.Vec3;

/**
 * Arrow-chain data mirrored from the server: which arrows are currently anchored, with their phase
 * and anchor position. The renderer draws straight from this map.
 *
 * An update with a negative phase drops an entry; prune drops entries whose entity has left the
 * client world.
 */
public final class ClientArrowChainVisualCache {
    public record Entry(int phase, Vec3 anchor) {
    }

    private static final Map<Integer, Entry> ENTRIES = new ConcurrentHashMap<>();

    private ClientArrowChainVisualCache() {
    }

    /**
     * Phase 0 is stored; only a negative phase removes the arrow.
     */
    public static void update(int arrowId, int phase, double x, double y, double z) {
        if (phase < 0) {
            ENTRIES.remove(arrowId);
            return;
        }

        ENTRIES.put(arrowId, new Entry(phase, new Vec3(x, y, z)));
    }

    /**
     * Returns the live map, not a copy. Iterating it while updates arrive does not throw, but may
     * or may not see those changes.
     */
    public static Map<Integer, Entry> entries() {
        return ENTRIES;
    }

    /**
     * Keeps only ids the predicate accepts as still present.
     */
    public static void prune(IntPredicate entityIdExists) {
        ENTRIES.keySet().removeIf(id -> !entityIdExists.test(id));
    }

    public static void clear() {
        ENTRIES.clear();
    }
}
