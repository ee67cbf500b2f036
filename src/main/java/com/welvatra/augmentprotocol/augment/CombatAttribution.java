package com.welvatra.augmentprotocol.augment;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Shared combat-attribution helpers so augments credit damage to the correct (owning) player.
 */
public final class CombatAttribution {
    private CombatAttribution() {}

    /**
     * Resolves the damaging player for a hit: the attacking player, or the owner of a
     * projectile. Null when neither is a player.
     */
    @Nullable
    public static ServerPlayer resolvePlayerAttacker(DamageSource source) {
        // The causing entity is checked first, so the shooter gets credit before the direct entity
        // is considered.
        ServerPlayer attackerPlayer = asAttackingPlayer(source.m_7639_());
        if (attackerPlayer != null) {
            return attackerPlayer;
        }
        // If the causing entity is not a player, the direct entity is tried, which covers a
        // projectile whose owner is a player.
        return asAttackingPlayer(source.m_7640_());
    }

    @Nullable
    private static ServerPlayer asAttackingPlayer(@Nullable Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        // A projectile resolves its ownership back to the launching player.
        if (entity instanceof Projectile projectile) {
            // An owner that is absent or not a player leaves the projectile unattributed and the
            // method returns null.
            Entity owner = projectile.m_19749_();
            if (owner instanceof ServerPlayer ownerPlayer) {
                return ownerPlayer;
            }
        }
        return null;
    }
}
