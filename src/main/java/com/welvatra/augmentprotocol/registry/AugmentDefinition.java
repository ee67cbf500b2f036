/*
 * Holds one augment's id, type, category and tier, plus every other JSON field as a read-only
 * property map. The elite, exclusion and data-slot answers are all derived from that map.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentCategory;
import com.welvatra.augmentprotocol.api.AugmentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Immutable augment definition with its extra JSON properties.
 */
public record AugmentDefinition(ResourceLocation id, AugmentType type,
                                AugmentCategory category, int tier,
                                Map<String, Object> properties) {

    public AugmentDefinition {
        // A null map becomes empty and any other map is copied, so later changes to the caller's
        // map do not reach the definition.
        properties = properties == null ? Map.of() : Map.copyOf(properties);
    }

    @Override
    public Map<String, Object> properties() {
        return Collections.unmodifiableMap(properties);
    }

    public boolean elite() {
        // Only a Boolean true counts, and only for passive augments. A string "true" or a
        // non-passive augment gives false; dataSlotEligible follows the same rule for "dataSlot".
        return type == AugmentType.PASSIVE && Boolean.TRUE.equals(properties.get("elite"));
    }

    public List<ResourceLocation> excludes() {
        // Anything other than a list yields an empty list. Null entries, and entries for which
        // m_135820_ returns null, are left out.
        if (properties.get("excludes") instanceof List<?> raw) {
            List<ResourceLocation> ids = new ArrayList<>();
            for (Object entry : raw) {
                ResourceLocation id = entry == null ? null : ResourceLocation.m_135820_(entry.toString());
                if (id != null) {
                    ids.add(id);
                }
            }
            return List.copyOf(ids);
        }
        return List.of();
    }

    public boolean dataSlotEligible() {
        return type == AugmentType.PASSIVE && Boolean.TRUE.equals(properties.get("dataSlot"));
    }
}
