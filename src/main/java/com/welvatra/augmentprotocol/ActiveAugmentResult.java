/*
 * Outcome codes returned by the active augment and loadout managers. SUCCESS is the only value
 * callers treat as permission to continue.
 */
package com.welvatra.augmentprotocol;

public enum ActiveAugmentResult {
    SUCCESS,
    SLOT_OUT_OF_RANGE,
    SLOT_LOCKED,
    INVALID_AUGMENT,
    TIER_TOO_LOW,
    CONFLICT,
    SLOT_EMPTY,
    NO_AUGMENT_EQUIPPED,
    NOT_QUALIFIED,
    ON_COOLDOWN,
    INSUFFICIENT_CHARGE,
    CONDITIONS_NOT_MET,
    LOADOUT_LOCKED,
    SLOT_BOOTUP_LOCKED
}
