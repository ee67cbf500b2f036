package com.welvatra.augmentprotocol.augment;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Identifies entity types whose signal is masked, such as kaos_hunter Mark entities.
 */
public final class SignalMasking {

    /** Shortened radar range while signal masking is active (blocks). */
    public static final double MASKED_RADAR_RANGE = 16.0;

    /**
     * Matched against the full namespaced id string.
     */
    private static final Set<String> MASKED = Set.of("fok_kaos_hunter:mark");

    private SignalMasking() {
    }

    public static boolean isMasked(@Nullable ResourceLocation typeId) {
        return typeId != null && MASKED.contains(typeId.toString());
    }

    public static boolean isMasked(Entity entity) {
        // Looks up the entity type's registry id; an unregistered type gives null, which counts as
        // not masked.
        return isMasked(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
    }
}
