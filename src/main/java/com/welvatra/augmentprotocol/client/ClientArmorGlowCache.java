/*
 * Keeps one int mask per entity id in a concurrent map. An update with mask 0 removes the entry,
 * so get returns 0 both for unknown ids and for ids last set to 0, and clear empties the map.
 */
package com.welvatra.augmentprotocol.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientArmorGlowCache {
    private static final Map<Integer, Integer> CATEGORY_MASKS = new ConcurrentHashMap<>();

    private ClientArmorGlowCache() {
    }

    public static void update(int entityId, int categoryMask) {
        if (categoryMask == 0) {
            CATEGORY_MASKS.remove(entityId);
            return;
        }

        CATEGORY_MASKS.put(entityId, categoryMask);
    }

    public static int get(int entityId) {
        return CATEGORY_MASKS.getOrDefault(entityId, 0);
    }

    public static void clear() {
        CATEGORY_MASKS.clear();
    }
}
