/*
 * Lists projectiles near a player whose current flight line passes within CLOSE_APPROACH_THRESHOLD
 * of the player's position. Each projectile in the box grown by radius is tested on its own, and
 * projectiles with almost no motion or headed the other way are skipped.
 */
package com.welvatra.augmentprotocol.augment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public final class IncomingProjectileScanner {

    private static final double CLOSE_APPROACH_THRESHOLD = 1.5D;

    private IncomingProjectileScanner() {
    }

    public static List<Projectile> findIncoming(ServerPlayer player, double radius) {
        List<Projectile> threats = new ArrayList<>();
        Vec3 playerPos = player.m_20182_();

        for (Projectile projectile : player.m_9236_().m_45976_(
                Projectile.class,
                player.m_20191_().m_82400_(radius))) {

            Vec3 toPlayer = playerPos.m_82546_(projectile.m_20182_());
            Vec3 velocity = projectile.m_20184_();

            if (velocity.m_82556_() < 0.0001D) {
                continue;
            }
            // A non-positive product means the projectile is not heading toward the player, so it
            // is ignored.
            if (toPlayer.m_82526_(velocity) <= 0.0D) {
                continue;
            }

            Vec3 projected = velocity.m_82490_(toPlayer.m_82526_(velocity) / velocity.m_82556_());
            double missDistance = toPlayer.m_82546_(projected).m_82553_();
            // Only projectiles whose line passes within 1.5 of the player count. A path offset by
            // 1 is kept and one offset by 2 is dropped.
            if (missDistance <= CLOSE_APPROACH_THRESHOLD) {
                threats.add(projectile);
            }
        }

        return threats;
    }
}
