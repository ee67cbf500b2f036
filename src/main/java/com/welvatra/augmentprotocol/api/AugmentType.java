/*
 * Kinds an augment reports from type(): PASSIVE, ACTIVE or ULTIMATE.
 */
package com.welvatra.augmentprotocol.api;

public enum AugmentType {
    PASSIVE,
    ACTIVE,
    ULTIMATE
}
