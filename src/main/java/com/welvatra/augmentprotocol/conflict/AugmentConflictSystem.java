/*
 * Decides whether an augment may be added next to those already equipped. A static table, filled
 * once when the class loads, maps each augment to at most one named group. hasConflict first asks
 * AugmentExclusions for a hard pair exclusion, then rejects a second member of the candidate's
 * group.
 */
package com.welvatra.augmentprotocol.conflict;

import com.welvatra.augmentprotocol.augment.AugmentExclusions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class AugmentConflictSystem {

    private static final Map<ResourceLocation, String> AUGMENT_GROUPS = new HashMap<>();
    private static final Map<String, Set<ResourceLocation>> GROUP_MEMBERS = new HashMap<>();

    static {
        registerConflictGroup("vision_mode",
                new ResourceLocation("fok_augment_protocol", "night_vision"),
                new ResourceLocation("fok_augment_protocol", "thermal_vision"));
    }

    private static void registerConflictGroup(String group, ResourceLocation... augmentIds) {
        GROUP_MEMBERS.computeIfAbsent(group, k -> new HashSet<>());
        for (ResourceLocation id : augmentIds) {
            AUGMENT_GROUPS.put(id, group);
            GROUP_MEMBERS.get(group).add(id);
        }
    }

    public Optional<String> getConflictGroup(ResourceLocation augmentId) {
        return Optional.ofNullable(AUGMENT_GROUPS.get(augmentId));
    }

    public boolean hasConflict(ResourceLocation candidate, Set<ResourceLocation> equipped) {
        // Hard exclusions apply to any pair, grouped or not.
        if (AugmentExclusions.firstConflict(candidate, equipped).isPresent()) {
            return true;
        }
        String group = AUGMENT_GROUPS.get(candidate);
        // Ungrouped augments only face the hard exclusions.
        if (group == null) return false;
        for (ResourceLocation id : equipped) {
            // The first same-group match decides: a different id, such as night_vision when
            // thermal_vision is the candidate, is a conflict, while the candidate's own id yields
            // false.
            if (group.equals(AUGMENT_GROUPS.get(id))) return !id.equals(candidate);
        }
        return false;
    }
}
