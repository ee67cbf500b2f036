/*
 * Holds the computed profile that is sent to the client. empty() has all-zero stars, no augments,
 * an empty archetype id, 0 percent and no pure match, and hasAugmentsEquipped tells it apart from
 * a computed result.
 */
package com.welvatra.augmentprotocol.buildprofile;

/** Player build profile: role stars and closest archetype. */
public record BuildProfileResult(
        int[] roleStars,
        int equippedAugmentCount,
        String closestArchetypeId,
        int closestArchetypePercent,
        boolean pureArchetypeMatch
) {
    public static BuildProfileResult empty() {
        return new BuildProfileResult(
                new int[BuildRole.COUNT],
                0,
                "",
                0,
                false
        );
    }

    public boolean hasAugmentsEquipped() {
        return equippedAugmentCount > 0;
    }
}
