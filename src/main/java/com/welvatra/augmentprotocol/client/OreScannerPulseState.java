/*
 * Holds the client's one scanner pulse. startPing sets its radius and blips, tick advances it and
 * ends it after 40 calls, and the renderer reads the radius, fade and per-blip opacity from it.
 * All state is static, so a new ping replaces any pulse still running.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.OreScannerSyncPacket;

import java.util.Collections;
import java.util.List;

import net.minecraft.util.Mth;

public final class OreScannerPulseState {
    public static final int PULSE_DURATION_TICKS = 40;

    private static int elapsedTicks;
    private static int maxRadius;
    private static List<OreScannerSyncPacket.OreBlip> pingBlips = List.of();

    private OreScannerPulseState() {
    }

    /**
     * A radius of zero or less ends any running pulse instead of starting one; List.copyOf throws
     * on a null list or null elements.
     */
    public static void startPing(int highlightRadius, List<OreScannerSyncPacket.OreBlip> blips) {
        if (highlightRadius <= 0) {
            clear();
            return;
        }
        maxRadius = highlightRadius;
        pingBlips = List.copyOf(blips);
        elapsedTicks = 0;
    }

    public static void tick() {
        if (!isActive()) {
            return;
        }
        elapsedTicks++;
        // After 40 ticks the pulse is cleared, which also drops the blip list.
        if (elapsedTicks >= PULSE_DURATION_TICKS) {
            clear();
        }
    }

    public static void clear() {
        // Setting elapsed to the duration makes pulseProgress 1 and pulseAlpha 0, so readers see a
        // fully faded pulse.
        elapsedTicks = PULSE_DURATION_TICKS;
        maxRadius = 0;
        pingBlips = List.of();
    }

    public static boolean isActive() {
        return maxRadius > 0 && elapsedTicks < PULSE_DURATION_TICKS;
    }

    public static float pulseProgress() {
        return Mth.m_14036_(elapsedTicks / (float) PULSE_DURATION_TICKS, 0.0F, 1.0F);
    }

    public static float currentPulseRadius() {
        float progress = pulseProgress();
        // The 1.15 factor lets the front reach maxRadius before the pulse ends: with maxRadius 32
        // at tick 20, progress 0.5 gives 32 × 0.575 = 18.4.
        return maxRadius * Mth.m_14036_(progress * 1.15F, 0.0F, 1.0F);
    }

    public static float pulseAlpha() {
        return 1.0F - pulseProgress();
    }

    public static int maxRadius() {
        return maxRadius;
    }

    public static List<OreScannerSyncPacket.OreBlip> pingBlips() {
        return Collections.unmodifiableList(pingBlips);
    }

    public static float blipAlpha(OreScannerSyncPacket.OreBlip blip) {
        if (blip == null || !isActive()) {
            return 0.0F;
        }
        float distance = Mth.m_14116_(blip.relativeX() * blip.relativeX()
            + blip.relativeY() * blip.relativeY()
            + blip.relativeZ() * blip.relativeZ());
        float pulseRadius = currentPulseRadius();
        if (distance > pulseRadius) {
            return 0.0F;
        }
        // Blips near the front are brightest, and those behind it dim toward the lower bound 0.35.
        // At radius 18.4, a blip at distance 18 gets 1 − 0.4 / 2 = 0.8, which times pulseAlpha 0.5
        // gives 0.4.
        float frontGlow = Mth.m_14036_(1.0F - (pulseRadius - distance) / 2.0F, 0.35F, 1.0F);
        return pulseAlpha() * frontGlow;
    }
}
