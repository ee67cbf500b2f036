/*
 * Holds plasma-weapon status in two shared instances chosen by of. update overwrites every field
 * from the latest server values, and tick counts the local timers down between updates. The query
 * methods derive the ready state, the recharging state and a smoothed progress value from those
 * same fields.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PlasmaWeapon;

/**
 * Client-side plasma-weapon state for the local player, one instance each for bow and crossbow.
 * Tracks loaded shots, last power tier, the synchronised recharge timer and the ready flash.
 */
public final class ClientPlasmaShotState {
    public static final int READY_FLASH_TICKS = 16;

    public static final ClientPlasmaShotState BOW = new ClientPlasmaShotState();
    public static final ClientPlasmaShotState CROSSBOW = new ClientPlasmaShotState();

    private boolean operational;
    private int powerTier = 1;
    private int shots;
    private int quiverSize;
    private int rechargeRemainingTicks;
    private int rechargeTotalTicks;
    private int readyFlashTicks;

    private ClientPlasmaShotState() {}

    public static ClientPlasmaShotState of(PlasmaWeapon weapon) {
        // Any weapon other than CROSSBOW, null included, maps to BOW.
        return weapon == PlasmaWeapon.CROSSBOW ? CROSSBOW : BOW;
    }

    public void update(boolean nowOperational, int tier, int shots, int quiverSize,
            int rechargeRemainingTicks, int rechargeTotalTicks) {
        // Trigger the ready flash only on the refuel edge of a shot that was actually recharging.
        boolean wasRecharging = operational && this.rechargeRemainingTicks > 0;

        // wasRecharging must be read before these assignments overwrite operational and
        // rechargeRemainingTicks. For example, an operational weapon with 5 ticks left that then
        // gets an update with 0 ticks and 2 shots sets readyFlashTicks to 16.
        this.operational = nowOperational;
        this.powerTier = tier;
        this.shots = shots;
        this.quiverSize = quiverSize;
        this.rechargeRemainingTicks = rechargeRemainingTicks;
        this.rechargeTotalTicks = rechargeTotalTicks;

        if (wasRecharging && nowOperational && rechargeRemainingTicks <= 0 && shots > 0) {
            this.readyFlashTicks = READY_FLASH_TICKS;
        }
    }

    public void reset() {
        update(false, 1, 0, 0, 0, 0);
        // update never clears readyFlashTicks, so reset zeroes it separately.
        this.readyFlashTicks = 0;
    }

    /** Counts down the recharge + ready-flash animations. */
    public void tick() {
        // The local countdown stops at 1. The switch to ready, and the flash, come only from a
        // server update that reports 0 or less.
        if (rechargeRemainingTicks > 1) {
            rechargeRemainingTicks--;
        }

        if (readyFlashTicks > 0) {
            readyFlashTicks--;
        }
    }

    public boolean isOperational() {
        return operational;
    }

    public boolean isReady() {
        return operational && shots > 0 && rechargeRemainingTicks <= 0;
    }

    public boolean isRecharging() {
        return operational && rechargeRemainingTicks > 0;
    }

    public int powerTier() {
        return powerTier;
    }

    public int shots() {
        return shots;
    }

    public int quiverSize() {
        return quiverSize;
    }

    public int rechargeRemainingTicks() {
        return rechargeRemainingTicks;
    }

    public int readyFlashTicks() {
        return readyFlashTicks;
    }

    /**
     * With total 40, remaining 10 and partialTick 0.5, the result is 1 - 9.5/40 = 0.7625. When not
     * recharging, or when the total is not positive, the result is 1.
     */
    public float rechargeProgress(float partialTick) {
        if (rechargeTotalTicks <= 0 || rechargeRemainingTicks <= 0) {
            return 1.0F;
        }

        float remaining = Math.max(0.0F, rechargeRemainingTicks - partialTick);
        return Math.min(1.0F, 1.0F - (remaining / rechargeTotalTicks));
    }
}
