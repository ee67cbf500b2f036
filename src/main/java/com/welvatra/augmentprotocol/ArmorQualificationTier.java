package com.welvatra.augmentprotocol;

/**
 * Qualification tiers produced by ArmorQualificationResolver. They are declared in a different
 * order from the resolver's netherite, diamond, iron ranking.
 */
public enum ArmorQualificationTier {
    NONE,
    DIAMOND,
    NETHERITE,
    IRON
}
