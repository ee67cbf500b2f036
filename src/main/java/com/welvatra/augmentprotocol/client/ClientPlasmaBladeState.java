package com.welvatra.augmentprotocol.client;

/**
 * Client-side plasma-blade state for the local player: the beam's on/off
 * state and its power tier.
 */
public final class ClientPlasmaBladeState {
    private static boolean active;
    /**
     * Starts at tier 1 and inactive, the same state that reset restores.
     */
    private static int powerTier = 1;

    private ClientPlasmaBladeState() {
    }

    public static void update(boolean isActive, int tier) {
        active = isActive;
        powerTier = tier;
    }

    /**
     * Routes through update so the defaults live in one place.
     */
    public static void reset() {
        update(false, 1);
    }

    public static boolean isActive() {
        return active;
    }

    public static int powerTier() {
        return powerTier;
    }
}
