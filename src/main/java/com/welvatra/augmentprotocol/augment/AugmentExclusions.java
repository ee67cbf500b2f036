package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Mutual-exclusion queries. Checks both directions, so a one-sided entry in either definition is
 * enough to exclude a pair.
 */
public final class AugmentExclusions {
    private AugmentExclusions() {
    }

    /** True when either definition lists the other, i.e. the pair may not coexist. */
    public static boolean excludes(ResourceLocation a, ResourceLocation b) {
        // An augment never excludes itself.
        if (a.equals(b)) {
            return false;
        }
        return listed(a, b) || listed(b, a);
    }

    /** First equipped augment that {@code candidate} may not coexist with, if any. */
    public static Optional<ResourceLocation> firstConflict(ResourceLocation candidate,
            Collection<ResourceLocation> equipped) {
        // Null entries, such as empty slots, are skipped. The order of equipped decides which
        // conflict is reported.
        return equipped.stream()
                .filter(other -> other != null && excludes(candidate, other))
                .findFirst();
    }

    private static boolean listed(ResourceLocation owner, ResourceLocation other) {
        // An id with no registry definition lists nothing, but can still be excluded from the
        // other side.
        return AugmentRegistry.getDefinition(owner)
                .map(AugmentDefinition::excludes)
                .orElse(List.of())
                .contains(other);
    }

}
