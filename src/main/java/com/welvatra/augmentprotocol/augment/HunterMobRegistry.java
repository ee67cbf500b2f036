package com.welvatra.augmentprotocol.augment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Helper for enumerating the set of mob types the Hunter Augment knows how to track.
 *
 * <p>Backed by the built-in entity type registry, filtered to entities that extend
 * {@link Mob}. The first non-empty result is cached and reused on later calls.
 */
public final class HunterMobRegistry {

    private static List<ResourceLocation> cachedMobIds = List.of();

    private HunterMobRegistry() {}

    /**
     * Returns every registered entity type id whose corresponding {@link EntityType}
     * produces a {@link Mob} instance, excluding masked types.
     *
     * <p>Result is sorted by its string form and cached.
     *
     * @param level any live level; used only to construct throwaway entity instances for
     *              type-probing.
     * @return immutable, alphabetically-sorted list of mob type identifiers
     */
    public static List<ResourceLocation> allMobTypeIds(Level level) {
        // Only a non-empty result is cached; an empty scan is retried on the next call.
        if (!cachedMobIds.isEmpty()) {
            return cachedMobIds;
        }

        List<ResourceLocation> out = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            // Construct a throwaway instance to test the entity class.
            // This runs once per session thanks to the cache above.
            Entity probe = type.m_20615_(level);
            if (probe instanceof Mob) {
                ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
                // Signal Masking: masked types are never surfaced in the list.
                if (id != null && !SignalMasking.isMasked(id)) {
                    out.add(id);
                }
            }
        }
        // Sorting by string gives a stable order across calls and matches the slot ordering used
        // by the Hunter scan.
        out.sort(Comparator.comparing(ResourceLocation::toString));
        // The cached list is read-only, so callers cannot change the shared copy.
        cachedMobIds = Collections.unmodifiableList(out);
        return cachedMobIds;
    }
}
