package com.welvatra.augmentprotocol.augment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Cardinal direction of an incoming projectile relative to the player's facing.
 * Used by {@link ProjectileAlertHandler} to show the directional alert overlay.
 */
public enum ProjectileDirection {
    /**
     * Ordinals are sent over the network and persisted, so the constant order must not change.
     */
    NORTH, EAST, SOUTH, WEST;

    /**
     * Compute which quadrant the threat is coming from relative to where the player is facing.
     *
     * <p>Minecraft yaw convention: 0 = south (+Z), 90 = west (-X) — see
     * {@code Entity.calculateViewVector}. Forward is therefore
     * {@code (-sin(yaw), 0, cos(yaw))}; {@code (cos(yaw), 0, sin(yaw))} points to the
     * player's left, so its projection is negated to get the rightward component.
     *
     * @param player       the player being targeted
     * @param threatPosition position of the incoming projectile
     * @return which cardinal direction the alert arrow should point toward
     */
    public static ProjectileDirection fromThreatPosition(ServerPlayer player, Vec3 threatPosition) {
        return fromRelativeVector(player, threatPosition.m_82546_(player.m_20182_()));
    }

    /**
     * Compute the alert quadrant from the projectile's heading — the screen
     * indicator shows where a hit comes FROM, not where the missile currently is.
     * Falls back to the position when the projectile is stationary.
     */
    public static ProjectileDirection fromIncomingProjectile(ServerPlayer player, Vec3 threatPosition,
                                                             Vec3 projectileVelocity) {
        // Squared length test; speeds below about 0.001 blocks per tick count as stationary.
        if (projectileVelocity.m_82556_() > 1.0E-6) {
            // The velocity is negated because the alert points back toward where the projectile
            // came from.
            return fromRelativeVector(player, projectileVelocity.m_82541_().m_82548_());
        }
        return fromThreatPosition(player, threatPosition);
    }

    /**
     * Project a player-relative vector onto the forward/right axes (see the yaw
     * convention note on {@link #fromThreatPosition}) — the dominant axis picks
     * the quadrant.
     */
    static ProjectileDirection fromRelativeVector(ServerPlayer player, Vec3 relative) {
        float yawRad   = (float) Math.toRadians(player.m_146908_());
        float forwardX = -Mth.m_14031_(yawRad);
        float forwardZ =  Mth.m_14089_(yawRad);
        float rightX   =  Mth.m_14089_(yawRad);
        // Components equal to the left-pointing vector; rightDot negates its projection below.
        float rightZ   =  Mth.m_14031_(yawRad);

        double forwardDot = relative.f_82479_ * forwardX + relative.f_82481_ * forwardZ;
        double rightDot   = -(relative.f_82479_ * rightX   + relative.f_82481_ * rightZ);

        // Ties go to the forward axis, so an exact diagonal reports NORTH or SOUTH.
        if (Math.abs(forwardDot) >= Math.abs(rightDot)) {
            return forwardDot >= 0 ? NORTH : SOUTH;
        } else {
            return rightDot >= 0 ? EAST : WEST;
        }
    }

    /** Restore from a persisted ordinal. Unknown values map to {@link #NORTH}. */
    public static ProjectileDirection fromOrdinal(int ordinal) {
        ProjectileDirection[] values = values();
        // Bad ordinals from network or save data default to NORTH.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NORTH;
    }
}
