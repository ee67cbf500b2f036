/*
 * Outcomes of activating an active augment, returned by ActiveAugment.activate.
 */
package com.welvatra.augmentprotocol.api;

public enum ActivationResult {
    SUCCESS,
    NOT_QUALIFIED,
    NO_AUGMENT_EQUIPPED,
    INVALID_TIER,
    ON_COOLDOWN,
    INSUFFICIENT_CHARGE,
    CONDITIONS_NOT_MET,
    CONFLICT
}
