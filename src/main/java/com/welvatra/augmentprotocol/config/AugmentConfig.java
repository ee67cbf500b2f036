package com.welvatra.augmentprotocol.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Augment settings. Reads go through {@code SPEC.isLoaded()} guards and fall back to the
 * defaults, so callers are safe before the config is loaded.
 */
public final class AugmentConfig {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /** Blocks per tick the rope reels in while jump is held. The detach launch speed matches it.
     *  1 = 20 blocks/second. */
    public static final ForgeConfigSpec.DoubleValue ARROW_CHAIN_REEL_SPEED = BUILDER
            .comment("[arrowChain] Blocks per tick the rope reels in while jump is held (20 ticks = 1 second). Also the launch speed when you detach mid-reel.")
            .defineInRange("arrowChainReelSpeed", 1.0, 0.1, 5.0);

    /** Seconds a launch glides after detaching in the air: reduced air drag and half gravity
     *  for the first part of the flight. Landing, or the timer running out, ends it.
     *  0 disables. */
    public static final ForgeConfigSpec.DoubleValue ARROW_CHAIN_GLIDE_SECONDS = BUILDER
            .comment("[arrowChain] Seconds a launch glides after detaching in the air (less air drag, half gravity) before normal falling resumes; landing ends it early. 0 disables the glide.")
            .defineInRange("arrowChainGlideSeconds", 1.0, 0.0, 10.0);

    /**
     * Built after both values are defined; a value defined later on BUILDER would not be part of
     * SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private AugmentConfig() {}

    /**
     * Before the config loads this returns the default, 1.0, so the reel moves 20 blocks per
     * second.
     */
    public static double arrowChainReelSpeed() {
        return SPEC.isLoaded() ? ARROW_CHAIN_REEL_SPEED.get() : ARROW_CHAIN_REEL_SPEED.getDefault();
    }

    /**
     * Seconds become ticks at 20 per second and are rounded: the default 1.0 gives 20 ticks, 0.5
     * gives 10, and 0 gives 0, which disables the glide.
     */
    public static int arrowChainGlideTicks() {
        double seconds = SPEC.isLoaded() ? ARROW_CHAIN_GLIDE_SECONDS.get()
                : ARROW_CHAIN_GLIDE_SECONDS.getDefault();
        return (int) Math.round(seconds * 20);
    }
}
