package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.buildprofile.SynergyDetector;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.HostileRadarSyncPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Hostile Radar — server-side scanning and broadcast.
 *
 * <p>Sends a {@link HostileRadarSyncPacket} to the wearer every 10 ticks containing all
 * hostile mobs within range.
 *
 * <p>Data level gates how much information is included per blip:
 * <ul>
 *   <li>Level 1: position only.</li>
 *   <li>Level 2: + entity type identifier.</li>
 *   <li>Level 3: + threat level.</li>
 * </ul>
 *
 * <p>Always runs while the augment is equipped (regardless of activation state).
 */
public class HostileRadarAugment extends BasePassiveAugment {

    /** Scan interval in ticks. */
    private static final int SCAN_INTERVAL_TICKS = 10;

    public HostileRadarAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        // Clear synergy-driven tracking state and empty the HUD.
        ThreatTrackingHandler.clearPlayer(player);
        // A data level of 0 with no blips tells the client to clear its radar display.
        ModNetworking.sendHostileRadarSync(player, new HostileRadarSyncPacket(0, List.of()));
    }

    /** Override the default onPlayerTick — we need to scan only every SCAN_INTERVAL_TICKS. */
    @Override
    public void onPlayerTick(ServerPlayer player) {
        // Scans run only on ticks where the player's tick count is a multiple of 10, so tick 0,
        // 10, 20 and so on; the other nine ticks return at once.
        if (player.f_19797_ % SCAN_INTERVAL_TICKS != 0) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(capData -> {
            int currentTier  = PassiveAugmentHelper.getPowerTier(capData, PassiveAugmentHelper.HOSTILE_RADAR);
            int range        = PassiveAugmentTierScaling.radarRange(currentTier);
            int dataLevel    = PassiveAugmentTierScaling.radarDataLevel(currentTier);

            List<HostileRadarSyncPacket.HostileRadarBlip> blips = scanHostiles(player, range, dataLevel);

            // Threat Tracking: merge marked hostiles into the packet.
            if (SynergyDetector.hasSynergy(capData, "threat_tracking")) {
                // The merge gets the same range and data level as the base scan, so marked
                // hostiles are reported under the same limits.
                blips = ThreatTrackingHandler.mergeMarkedBlips(player, blips, range, dataLevel);
            }

            // A packet goes out on every scan tick even when the list is empty, which keeps the
            // HUD from showing stale blips.
            ModNetworking.sendHostileRadarSync(player, new HostileRadarSyncPacket(dataLevel, blips));
        });
    }

    /**
     * Returns every living Mob within {@code range} that is currently targeting
     * {@code player} — empty if no Mobs are singling them out.
     */
    static List<HostileRadarSyncPacket.HostileRadarBlip> scanHuntingPlayer(ServerPlayer player, int range) {
        // The box is the player's bounding box grown by range on every side, a cube, so the
        // squared-distance check below trims the corners to a sphere.
        AABB box = player.m_20191_().m_82400_(range);
        List<HostileRadarSyncPacket.HostileRadarBlip> blips = new ArrayList<>();
        Vec3 center = player.m_20182_();

        for (Mob mob : player.m_9236_().m_45976_(Mob.class, box)) {
            if (!mob.m_6084_()) continue;
            // Only mobs whose current target is this exact player are kept; the data level plays
            // no part here.
            if (mob.m_5448_() != player) continue;
            // Squared distance is compared against range squared to avoid a square root; for range
            // 32 the limit is 1024.
            if (mob.m_20280_(player) > (double) range * range) continue;
            // Short-range bypass matches the standard hostile scan.
            if (SignalMasking.isMasked(mob)
                    && mob.m_20280_(player) > SignalMasking.MASKED_RADAR_RANGE * SignalMasking.MASKED_RADAR_RANGE) continue;

            // Positions are sent relative to the player, so the client needs no absolute world
            // coordinates.
            Vec3 delta = mob.m_20182_().m_82546_(center);
            String typeId = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).toString();
            blips.add(new HostileRadarSyncPacket.HostileRadarBlip(
                    mob.m_19879_(),
                    (float) delta.f_82479_,
                    (float) delta.f_82480_,
                    (float) delta.f_82481_,
                    typeId,
                    0
            ));
        }

        return blips;
    }

    private static List<HostileRadarSyncPacket.HostileRadarBlip> scanHostiles(
            ServerPlayer player, int range, int dataLevel) {

        AABB box = player.m_20191_().m_82400_(range);
        List<HostileRadarSyncPacket.HostileRadarBlip> blips = new ArrayList<>();
        Vec3 center = player.m_20182_();

        for (LivingEntity entity : player.m_9236_().m_45976_(LivingEntity.class, box)) {
            // Skip self, dead entities, and non-hostile entities
            if (entity == player) continue;
            if (!entity.m_6084_()) continue;
            // Only entities that implement Enemy count as hostile, so neutral mobs that are
            // attacking do not appear here.
            if (!(entity instanceof Enemy)) continue;
            // The search box is a cube; enforce the spherical range here.
            if (entity.m_20280_(player) > (double) range * range) continue;

            // Signal Masking: masked mobs are hidden beyond 16 blocks.
            if (SignalMasking.isMasked(entity)
                    && entity.m_20280_(player) > SignalMasking.MASKED_RADAR_RANGE * SignalMasking.MASKED_RADAR_RANGE) continue;

            Vec3 delta = entity.m_20182_().m_82546_(center);

            String typeId;
            if (dataLevel >= 2) {
                typeId = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString();
            } else {
                // Below data level 2 the type is an empty string rather than null, so the packet
                // always has a value to write.
                typeId = "";
            }

            int threatLevel;
            if (dataLevel >= 3) {
                // Threat is computed only at data level 3 and above, since lower levels would
                // discard it.
                threatLevel = computeThreatLevel(player, entity);
            } else {
                threatLevel = 0;
            }

            blips.add(new HostileRadarSyncPacket.HostileRadarBlip(
                    entity.m_19879_(),
                    (float) delta.f_82479_,
                    (float) delta.f_82480_,
                    (float) delta.f_82481_,
                    typeId,
                    threatLevel
            ));
        }

        return blips;
    }

    /**
     * Threat classification:
     * <ul>
     *   <li>2 = mob is targeting the player AND within 8 blocks.</li>
     *   <li>1 = mob is targeting the player at any distance, OR within 6 blocks of the player.</li>
     *   <li>0 = normal hostility.</li>
     * </ul>
     */
    private static int computeThreatLevel(ServerPlayer player, LivingEntity entity) {
        // This is true distance, not squared, so the 8 and 6 block limits below are plain block
        // counts.
        double dist = entity.m_20270_(player);
        boolean isHunting = entity instanceof Mob mob && mob.m_5448_() == player;
        // Order matters: the hunting-and-close case must be tested first, or it would fall into
        // the level 1 branch.
        if (isHunting && dist <= 8.0D) {
            return 2;
        }
        // A mob that is hunting from beyond 8 blocks, or any hostile within 6 blocks, scores 1.
        if (isHunting || dist <= 6.0D) {
            return 1;
        }
        return 0;
    }
}
