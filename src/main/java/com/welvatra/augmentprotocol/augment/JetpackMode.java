package com.welvatra.augmentprotocol.augment;

/** Jetpack operating mode; {@link #byOrdinal} maps an ordinal back to a mode, falling back to OFF. */
public enum JetpackMode {
    OFF,
    THRUST,
    HOVER,
    GLIDE,
    BOOST;

    /**
     * Values cached once so lookups do not copy the array on each call.
     */
    private static final JetpackMode[] VALUES = values();

    public static JetpackMode byOrdinal(int ordinal) {
        // Values out of range, such as bad network input, map to OFF rather than throwing.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : OFF;
    }

    public boolean isActive() {
        return this != OFF;
    }

    /**
     * Only these modes reset fall distance and request the fly-kick guard.
     */
    public boolean isVertical() {
        return this == THRUST || this == HOVER;
    }

    public boolean isFlight() {
        return this == GLIDE || this == BOOST;
    }
}
