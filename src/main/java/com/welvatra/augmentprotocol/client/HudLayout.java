/*
 * Computes the vertical placement of HUD panels stacked upward from the bottom-right corner:
 * status grid lowest, then vitals, jetpack energy, sprint momentum and tactical analysis on top. A
 * hidden panel has a height of 0, and its public top method returns -1. Each private anchor then
 * falls through to the next lower visible panel, so hidden panels leave no gap. Every value is
 * recomputed from ClientAugmentationState on each call; nothing is stored between frames.
 */
package com.welvatra.augmentprotocol.client;

import static com.welvatra.augmentprotocol.client.HudPanelRenderer.LINE_HEIGHT;
import static com.welvatra.augmentprotocol.client.HudPanelRenderer.PANEL_PADDING;
import static com.welvatra.augmentprotocol.client.HudPanelRenderer.SCREEN_MARGIN;
import static com.welvatra.augmentprotocol.client.HudPanelRenderer.STACK_GAP;

import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;

/**
 * Single source of truth for bottom-right status HUD stacking.
 * Panels grow upward from the bottom-right margin; renderers must use these anchors.
 */
public final class HudLayout {
    public static final int STATUS_PANEL_WIDTH = 190;
    public static final int MOMENTUM_PANEL_WIDTH = 120;
    /** Bar height and value line offset inside {@link #momentumPanelTopY(int)}. */
    public static final int MOMENTUM_BAR_OFFSET_Y = 10;
    public static final int MOMENTUM_VALUE_OFFSET_Y = 18;
    public static final int MOMENTUM_PANEL_HEIGHT = 35;
    public static final int VITALS_PANEL_MIN_WIDTH = 120;
    public static final int VITALS_PANEL_MAX_WIDTH = STATUS_PANEL_WIDTH;
    public static final int JETPACK_PANEL_WIDTH = MOMENTUM_PANEL_WIDTH;
    /** Energy bar and value offsets inside {@link #jetpackPanelTopY(int)}. */
    public static final int JETPACK_BAR_OFFSET_Y = 10;
    public static final int JETPACK_VALUE_OFFSET_Y = 18;
    public static final int JETPACK_PANEL_HEIGHT = 35;
    public static final int ANALYSIS_PANEL_WIDTH = 176;

    public static final int STATUS_ROW_HEIGHT = 18;
    private static final int ACTIVE_SLOT_ROW_HEIGHT = 18;
    private static final int FONT_HEIGHT = 9;

    private HudLayout() {
    }

    public static boolean shouldShowStatusPanel() {
        // The first row is always counted, so the panel shows only when at least one more row
        // exists: a lock, the ultimate, an active slot, a non-passive flex augment or the arrow
        // chain.
        return statusPanelRowCount() > 1;
    }

    public static int statusPanelRowCount() {
        int rows = 1;
        if (ClientAugmentationState.isLoadoutLocked() || ClientAugmentationState.hasAnyBootupLock()) {
            rows++;
        }
        if (!ClientAugmentationState.ultimateAugmentId().isEmpty()) {
            rows++;
        }
        for (int slot = 0; slot < AugmentSlotContainer.ACTIVE_COUNT; slot++) {
            if (!ClientAugmentationState.getActiveSlotId(slot).isEmpty()) {
                rows++;
            }
        }
        if (!ClientAugmentationState.flexAugmentIsPassive()
                && !ClientAugmentationState.flexAugmentId().isEmpty()) {
            rows++;
        }
        if (ClientAugmentationState.isArrowChainActive()) {
            rows++;
        }
        return rows;
    }

    public static int statusPanelHeight() {
        if (!shouldShowStatusPanel()) {
            return 0;
        }
        // A loadout lock plus two active slots gives 4 rows, so the height is 4 * 2 + 4 * 18 = 80.
        return PANEL_PADDING * 2 + statusPanelRowCount() * STATUS_ROW_HEIGHT;
    }

    public static int jetpackPanelHeight() {
        if (!ClientAugmentationState.isJetpackEquipped() || ClientAugmentationState.jetpackEnergyMax() <= 0) {
            return 0;
        }
        return JETPACK_PANEL_HEIGHT;
    }

    public static int momentumPanelHeight() {
        if (!ClientAugmentationState.isSprintMomentumEquipped()) {
            return 0;
        }
        if (ClientAugmentationState.sprintMomentumLevel() <= 0) {
            return 0;
        }
        return MOMENTUM_PANEL_HEIGHT;
    }

    /** Top edge of the Sprint Momentum panel, or -1 when hidden (anchors above Jetpack). */
    public static int momentumPanelTopY(int screenHeight) {
        int height = momentumPanelHeight();
        if (height <= 0) {
            return -1;
        }
        // Momentum sits on whatever anchor lies above the jetpack, which may come from vitals,
        // status or the bare margin.
        return stackAnchorAboveJetpack(screenHeight) - height;
    }

    /** Top edge of the status grid, or -1 when hidden. */
    public static int statusPanelTopY(int screenHeight) {
        int height = statusPanelHeight();
        if (height <= 0) {
            return -1;
        }
        // The status grid is always the bottom panel; on a 480 pixel screen with an 80 pixel grid
        // its top is 480 - 8 - 80 = 392.
        return screenHeight - SCREEN_MARGIN - height;
    }

    /** Stack anchor for panels that render above the status grid. */
    public static int statusPanelStackAnchorY(int screenHeight) {
        // Returns the line one gap above the grid, or the bottom margin line when the grid is
        // hidden.
        int top = statusPanelTopY(screenHeight);
        if (top >= 0) {
            return top - STACK_GAP;
        }
        return screenHeight - SCREEN_MARGIN;
    }

    /** Top edge of the jetpack energy panel, or -1 when hidden. */
    public static int jetpackPanelTopY(int screenHeight) {
        int height = jetpackPanelHeight();
        if (height <= 0) {
            return -1;
        }
        // The jetpack is placed above vitals, or above the next lower visible panel when vitals
        // are hidden.
        return stackAnchorAboveVitals(screenHeight) - height;
    }

    /** Vitals panel height when visible (tier I+ and at least one vital line). */
    public static int vitalsPanelHeight() {
        int lines = ClientAugmentationState.vitalsLines().size();
        if (lines <= 0 || ClientAugmentationState.vitalsTier() <= 0) {
            return 0;
        }
        // One LINE_HEIGHT beyond the vital lines is reserved, so three lines give 8 + 4 * 10 = 48.
        return PANEL_PADDING * 2 + (lines + 1) * LINE_HEIGHT;
    }

    public static int vitalsPanelTopY(int screenHeight) {
        int height = vitalsPanelHeight();
        if (height <= 0) {
            return -1;
        }
        // Vitals sit directly above the status grid when it shows, otherwise on the bottom margin.
        return stackAnchorAboveStatus(screenHeight) - height;
    }

    private static int stackAnchorAboveVitals(int screenHeight) {
        if (vitalsPanelHeight() > 0) {
            return vitalsPanelTopY(screenHeight) - STACK_GAP;
        }
        return stackAnchorAboveStatus(screenHeight);
    }

    /** Bottom anchor for tactical analysis — stacks above Sprint Momentum. */
    public static int tacticalAnalysisPanelTopY(int screenHeight, int panelHeight) {
        // The caller supplies the height here because this class does not compute the analysis
        // panel's size.
        return stackAnchorAboveMomentum(screenHeight) - panelHeight;
    }

    private static int stackAnchorAboveMomentum(int screenHeight) {
        if (momentumPanelHeight() > 0) {
            return momentumPanelTopY(screenHeight) - STACK_GAP;
        }
        return stackAnchorAboveJetpack(screenHeight);
    }

    private static int stackAnchorAboveStatus(int screenHeight) {
        if (shouldShowStatusPanel()) {
            return statusPanelTopY(screenHeight) - STACK_GAP;
        }
        return screenHeight - SCREEN_MARGIN;
    }

    /**
     * The chain runs jetpack, vitals, status, margin; with only the status grid visible at top
     * 392, the jetpack top is 392 - 4 - 35 = 353.
     */
    private static int stackAnchorAboveJetpack(int screenHeight) {
        if (jetpackPanelHeight() > 0) {
            return jetpackPanelTopY(screenHeight) - STACK_GAP;
        }
        return stackAnchorAboveVitals(screenHeight);
    }
}
