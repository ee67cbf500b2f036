package com.welvatra.augmentprotocol.recall;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Particle and sound effects for recall pads: the idle hologram
 * and the warp burst.
 */
public final class RecallPadEffects {
    // Ring of motes around the pad's center.
    private static final double RING_RADIUS = 0.325;
    private static final double PAD_TOP = 0.125;   // height of the pad's top surface
    private static final int IDLE_RING_MOTES = 2;
    private static final int IDLE_BEACON_CHANCE = 4;    // 1 in N per call
    private static final int IDLE_HUM_CHANCE = 100;     // 1 in N per call
    private static final float IDLE_HUM_VOLUME = 0.35f;
    private static final float WARP_VOLUME = 0.4f;
    private static final float WARP_PITCH = 1.15f;
    private static final int BURST_RING_POINTS = 16;
    private static final int BURST_COLUMN_COUNT = 30;

    private RecallPadEffects() {
    }

    /**
     * Ambient hologram effect: a few motes on the pad surface, plus an
     * occasional rising particle and hum.
     */
    public static void spawnIdle(Level level, BlockPos pos, RandomSource random) {
        // These are the block's center on x and z.
        double cx = pos.m_123341_() + 0.5;
        double cz = pos.m_123343_() + 0.5;
        // Particles start just above the pad's top face. For a block at y 64, the surface is at 64
        // + 0.125 + 0.02 = 64.145.
        double surfaceY = pos.m_123342_() + PAD_TOP + 0.02;
        // Each mote gets a random angle on a ring of radius 0.325 and a small upward speed between
        // 0.04 and 0.08.
        for (int i = 0; i < IDLE_RING_MOTES; i++) {
            double angle = random.m_188500_() * Math.PI * 2.0;
            level.m_7106_(ParticleTypes.f_175827_,
                    cx + Math.cos(angle) * RING_RADIUS, surfaceY,
                    cz + Math.sin(angle) * RING_RADIUS,
                    0.0, 0.04 + random.m_188500_() * 0.04, 0.0);
        }
        // The hum plays on about one call in 100, with a pitch between 0.8 and 1.2.
        if (random.m_188503_(IDLE_HUM_CHANCE) == 0) {
            level.m_7785_(cx, surfaceY, cz, SoundEvents.f_12286_,
                    SoundSource.BLOCKS, IDLE_HUM_VOLUME,
                    0.8f + random.m_188501_() * 0.4f, false);
        }
        // About one call in four adds a single rising particle at the center.
        if (random.m_188503_(IDLE_BEACON_CHANCE) == 0) {
            level.m_7106_(ParticleTypes.f_123810_,
                    cx, surfaceY + 0.05, cz,
                    0.0, 0.03 + random.m_188500_() * 0.02, 0.0);
        }
    }

    /**
     * The sound and particles come from the server level, so they are not tied to one client.
     */
    public static void spawnWarpBurst(ServerLevel level, Vec3 feet) {
        level.m_6263_(null, feet.f_82479_, feet.f_82480_, feet.f_82481_,
                SoundEvents.f_12287_, SoundSource.PLAYERS, WARP_VOLUME, WARP_PITCH);
        // Ring of motes around the feet.
        for (int i = 0; i < BURST_RING_POINTS; i++) {
            // The points are evenly spaced: 16 of them, 22.5 degrees apart, on a radius of 0.6,
            // 0.15 above the feet.
            double angle = i * (Math.PI * 2.0 / BURST_RING_POINTS);
            // Each ring point spawns 2 particles with a small spread and zero speed.
            level.m_8767_(ParticleTypes.f_175827_,
                    feet.f_82479_ + Math.cos(angle) * 0.6, feet.f_82480_ + 0.15, feet.f_82481_ + Math.sin(angle) * 0.6,
                    2, 0.05, 0.1, 0.05, 0.0);
        }
        // Column of particles over the body.
        level.m_8767_(ParticleTypes.f_123810_,
                feet.f_82479_, feet.f_82480_ + 1.0, feet.f_82481_, BURST_COLUMN_COUNT, 0.2, 0.9, 0.2, 0.04);
    }
}
