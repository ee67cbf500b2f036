/*
 * Mirrors each entity's jetpack tier and mode into a concurrent map. update stores an Entry when
 * hasJetpack is true and removes it otherwise. get returns null for entities without an entry,
 * while mode falls back to JetpackMode.OFF. prune drops every id the predicate rejects, and
 * entries returns the live map, not a copy.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.JetpackMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntPredicate;

public final class ClientJetpackVisualCache {
    public record Entry(int powerTier, JetpackMode mode) {
    }

    private static final Map<Integer, Entry> ENTRIES = new ConcurrentHashMap<>();

    private ClientJetpackVisualCache() {
    }

    public static void update(int entityId, boolean hasJetpack, int powerTier, JetpackMode mode) {
        if (hasJetpack) {
            ENTRIES.put(entityId, new Entry(powerTier, mode));
            return;
        }

        ENTRIES.remove(entityId);
    }

    public static Entry get(int entityId) {
        return ENTRIES.get(entityId);
    }

    public static JetpackMode mode(int entityId) {
        Entry entry = ENTRIES.get(entityId);
        return entry == null ? JetpackMode.OFF : entry.mode();
    }

    public static Map<Integer, Entry> entries() {
        return ENTRIES;
    }

    public static void prune(IntPredicate entityIdExists) {
        ENTRIES.keySet().removeIf(id -> !entityIdExists.test(id));
    }

    public static void clear() {
        ENTRIES.clear();
    }
}
