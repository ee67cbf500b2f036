/*
 * Outcome codes for ultimate activation, including cooldown and countdown states.
 */
package com.welvatra.augmentprotocol;

public enum UltimateAugmentResult {
    SUCCESS,
    NOT_QUALIFIED,
    NO_AUGMENT_EQUIPPED,
    INVALID_AUGMENT,
    ON_COOLDOWN,
    COUNTDOWN_STARTED,
    COUNTDOWN_CANCELLED,
    CONDITIONS_NOT_MET
}
