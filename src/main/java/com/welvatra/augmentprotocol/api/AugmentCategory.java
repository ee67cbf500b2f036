/*
 * Functional groups an augment reports from category(), such as VISION or COMBAT.
 */
package com.welvatra.augmentprotocol.api;

public enum AugmentCategory {
    VISION,
    DEFENSE,
    MOBILITY,
    UTILITY,
    COMBAT,
    SCANNER,
    SURVIVAL
}
