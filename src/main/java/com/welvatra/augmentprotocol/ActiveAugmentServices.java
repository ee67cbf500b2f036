/*
 * Holds the charge and cooldown managers in static fields for use by active augment code. bind
 * sets both fields, and each getter returns null until bind has run.
 */
package com.welvatra.augmentprotocol;

/** Runtime services for active augment abilities. */
public final class ActiveAugmentServices {
    private static ChargeManager chargeManager;
    private static CooldownManager cooldownManager;

    private ActiveAugmentServices() {
    }

    public static void bind(ChargeManager charges, CooldownManager cooldowns) {
        chargeManager = charges;
        cooldownManager = cooldowns;
    }

    public static ChargeManager chargeManager() {
        return chargeManager;
    }

    public static CooldownManager cooldownManager() {
        return cooldownManager;
    }
}
