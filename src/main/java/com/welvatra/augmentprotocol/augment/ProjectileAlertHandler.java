package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.ProjectileAlertSyncPacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Incoming projectile detection and sync for the Tactical HUD.
 *
 * <p>Incoming projectiles are scanned server-side every 5 ticks and synced to the client
 * via ProjectileAlertSyncPacket. The client receives raw data only.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ProjectileAlertHandler {

    private ProjectileAlertHandler() {}

    // ── Scan interval ─────────────────────────────────────────────────────────

    private static final int     SCAN_INTERVAL_TICKS = 5;
    /**
     * Range in blocks passed to the scanner; projectiles farther away raise no pre-emptive alert.
     */
    private static final double  SCAN_RANGE          = 20.0;

    // ── Direction/highlight durations ─────────────────────────────────────────

    private static final int     IMPACT_FLASH_TICKS       = 15;  // ~750ms direction flash
    /**
     * At 20 ticks per second, 15 ticks is 0.75 s and 40 ticks is 2 s.
     */
    private static final int     SHOOTER_OUTLINE_TICKS    = 40;  // ~2s shooter outline

    // ── Incoming scan ─────────────────────────────────────────────────────────

    /**
     * Every 5 ticks, scan for incoming projectiles near the player.
     * If the projectile alert level is 2+ and a projectile is incoming, compute direction and sync to client.
     * If no projectile incoming, send "clear" packet to reset client overlay.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Global tick count modulo 5 means at most one scan and one packet per player every 5
        // ticks.
        if (player.f_19797_ % SCAN_INTERVAL_TICKS != 0) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, TacticalHudAugment.ID).isEmpty()) return;

            int powerTier = PassiveAugmentHelper.getPowerTier(augmentation, TacticalHudAugment.ID);
            // Level 2 is the lowest alert level with the pre-emptive warning; below that only hit
            // flashes are sent.
            if (PassiveAugmentTierScaling.projectileAlertLevel(powerTier) < 2) return;

            List<Projectile> incoming = IncomingProjectileScanner.findIncoming(player, SCAN_RANGE);

            // A clear packet is sent on every empty scan, so the overlay resets within 5 ticks of
            // the threat leaving.
            if (incoming.isEmpty()) {
                // No projectile — send clear packet to reset client alert overlay
                ModNetworking.sendProjectileAlertSync(player,
                        new ProjectileAlertSyncPacket(powerTier, ProjectileAlertSyncPacket.NO_DIRECTION,
                                ProjectileAlertSyncPacket.NO_DIRECTION, 0, ProjectileAlertSyncPacket.NO_ENTITY, 0));
            } else {
                // Compute cardinal direction of the first incoming projectile
                Projectile nearest = incoming.get(0);
                // The scanner's list order decides which projectile the arrow points at; only
                // index 0 is used.
                ProjectileDirection dir = ProjectileDirection.fromIncomingProjectile(
                        player, nearest.m_20182_(), nearest.m_20184_());
                ModNetworking.sendProjectileAlertSync(player,
                        new ProjectileAlertSyncPacket(powerTier, dir.ordinal(),
                                ProjectileAlertSyncPacket.NO_DIRECTION, 0, ProjectileAlertSyncPacket.NO_ENTITY, 0));
            }
        });
    }

    // ── Direction flash on player hit ─────────────────────────────────────────

    /**
     * When the player is hit directly by a projectile, compute which quadrant it came from
     * and flash the direction indicator on the client. Also syncs the shooter outline when
     * the tier enables it.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Entity directEntity = event.getSource().m_7640_();
        // Only direct projectile hits count; melee or indirect damage never flashes.
        if (!(directEntity instanceof Projectile projectile)) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, TacticalHudAugment.ID).isEmpty()) return;

            int powerTier = PassiveAugmentHelper.getPowerTier(augmentation, TacticalHudAugment.ID);
            ProjectileDirection direction = ProjectileDirection.fromIncomingProjectile(
                    player, projectile.m_20182_(), projectile.m_20184_());

            // Shooter outline — sync the living shooter's entity ID to the client
            int shooterEntityId = ProjectileAlertSyncPacket.NO_ENTITY;
            int shooterHighlightTicks = 0;
            if (PassiveAugmentTierScaling.projectileAlertHighlightsShooter(powerTier)) {
                Entity shooter = projectile.m_19749_();
                // A shooter that is dead or not living is left out, and the packet keeps -1 with 0
                // ticks.
                if (shooter instanceof LivingEntity living && living.m_6084_()) {
                    shooterEntityId = living.m_19879_();
                    shooterHighlightTicks = SHOOTER_OUTLINE_TICKS;
                }
            }

            // The packet carries only the impact direction flash, no pre-emptive direction.
            ModNetworking.sendProjectileAlertSync(player,
                    new ProjectileAlertSyncPacket(powerTier, ProjectileAlertSyncPacket.NO_DIRECTION,
                            direction.ordinal(), IMPACT_FLASH_TICKS, shooterEntityId, shooterHighlightTicks));
        });
    }

    /**
     * Power tier 0 and all -1 slots reset every overlay element on the client.
     */
    public static void clearAlert(ServerPlayer player) {
        ModNetworking.sendProjectileAlertSync(player,
                new ProjectileAlertSyncPacket(0, ProjectileAlertSyncPacket.NO_DIRECTION,
                        ProjectileAlertSyncPacket.NO_DIRECTION, 0, ProjectileAlertSyncPacket.NO_ENTITY, 0));
    }
}
