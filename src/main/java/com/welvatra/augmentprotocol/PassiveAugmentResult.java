/*
 * Outcome codes returned by passive and ultimate equip, validation and unequip calls.
 */
package com.welvatra.augmentprotocol;

public enum PassiveAugmentResult {
    SUCCESS,
    SLOT_OUT_OF_RANGE,
    SLOT_LOCKED,
    INVALID_AUGMENT,
    TIER_TOO_LOW,
    CONFLICT,
    SLOT_EMPTY,
    SLOT_BOOTUP_LOCKED
}
