/*
 * Every tenth tick, while the augment sits in an active slot, gathers HUD data for the wearer and
 * sends it as a TacticalHudSyncPacket, plus a hostile radar packet when the Hostile Radar augment
 * isn't worn. The power tier maps to an info level that gates the gathering: level 2 adds the
 * looked-at entity, sneak target block and hunter scan, and level 3 adds a target lock kept by
 * TacticalHudHandler. onUnequip clears alert and lock state and sends an empty packet, so the
 * client stops showing old readouts.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.HostileRadarSyncPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.TacticalHudSyncPacket;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class TacticalHudAugment extends BasePassiveAugment {
    public static final ResourceLocation ID = new ResourceLocation("fok_augment_protocol", "tactical_hud");
    private static final int SCAN_INTERVAL_TICKS = 10;
    /**
     * Computed once when the class loads, from tier 2 regardless of the wearer's tier.
     */
    private static final int THREAT_RADAR_RANGE = PassiveAugmentTierScaling.radarRange(2);
    private static final int THREAT_RADAR_DATA_LEVEL = 2;

    public TacticalHudAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        // Clears the server-side alert and lock data before the empty packet goes out.
        ProjectileAlertHandler.clearAlert(player);
        TacticalHudHandler.clearAll(player);
        ModNetworking.sendTacticalHudSync(player, TacticalHudSyncPacket.empty());
    }

    @Override
    public void onPlayerTick(ServerPlayer player) {
        // Scans only on ticks where f_19797_ is a multiple of 10, which cuts packet traffic
        // tenfold.
        if (player.f_19797_ % SCAN_INTERVAL_TICKS != 0) return;
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            // The tick hook can run without the augment in an active slot; then nothing is sent.
            if (PassiveAugmentHelper.findActiveSlot(augmentation, ID).isEmpty()) return;

            int powerTier = PassiveAugmentTierScaling.clampPowerTier(
                    PassiveAugmentHelper.getPowerTier(augmentation, ID));
            int infoLevel = PassiveAugmentTierScaling.tacticalHudInfoLevel(powerTier);

            // Below info level 2 looked stays empty, so crosshair and lock fields come out blank.
            Optional<LivingEntity> looked = infoLevel >= 2
                    ? TacticalHudCollector.lookedAtEntity(player) : Optional.empty();

            // Info level 3 and above keeps a lock on the looked-at target.
            Optional<LivingEntity> locked = Optional.empty();
            if (infoLevel >= 3) {
                // observeLook runs before activeLock so the lock reflects this scan's crosshair.
                TacticalHudHandler.observeLook(player, looked);
                locked = TacticalHudHandler.activeLock(player);
            }
            LivingEntity lockTarget = locked.orElse(null);
            // Identity comparison: only the same entity instance counts as looking at the lock.
            boolean lookingAtLock = lockTarget != null
                    && looked.isPresent() && looked.get() == lockTarget;

            String crosshair = looked.map(target -> TacticalHudCollector.describeCrosshairTarget(
                    player, target, infoLevel, lookingAtLock)).orElse("");
            // A lock whose target has left the crosshair gets its own line.
            String lockLine = lockTarget != null && !lookingAtLock
                    ? TacticalHudCollector.describeLock(player, lockTarget) : "";
            // NO_ENTITY tells the client there is no lock to highlight.
            int lockEntityId = lockTarget != null ? lockTarget.m_19879_() : TacticalHudSyncPacket.NO_ENTITY;

            TacticalHudHandler.LastHit lastHit = TacticalHudHandler.peekLastHit(player);
            TacticalHudCollector.PackReadout pack = TacticalHudCollector.backpack(player);

            // Below info level 2 blockPos stays null, and survivalBlock is still called with that
            // null.
            BlockPos blockPos = infoLevel >= 2 ? TacticalHudCollector.sneakTargetBlock(player) : null;
            String toolBlock = blockPos == null
                    ? "" : TacticalHudCollector.describeToolBlock(player, blockPos, infoLevel);
            TacticalHudCollector.SurvivalBlockReadout survival =
                    TacticalHudCollector.survivalBlock(player, blockPos, infoLevel);

            ModNetworking.sendTacticalHudSync(player, new TacticalHudSyncPacket(
                    powerTier,
                    TacticalHudCollector.inventoryUsed(player),
                    TacticalHudCollector.inventoryTotal(),
                    pack.used(),
                    pack.total(),
                    pack.slot(),
                    crosshair,
                    toolBlock,
                    lastHit.message(),
                    lastHit.remainingTicks(),
                    lockLine,
                    lockEntityId,
                    survival.lines(),
                    survival.storageRate(),
                    survival.storageItem(),
                    survival.storageTicks()
            ));

            // Skipped when the Hostile Radar augment is worn, so this sync
            // doesn't overwrite that augment's own radar feed.
            boolean hostileRadarWorn = PassiveAugmentHelper
                    .findActiveSlot(augmentation, PassiveAugmentHelper.HOSTILE_RADAR).isPresent();
            if (!hostileRadarWorn) {
                // Below info level 2 the packet still goes out with an empty list, replacing any
                // earlier radar blips.
                List<HostileRadarSyncPacket.HostileRadarBlip> hunters = infoLevel >= 2
                        ? HostileRadarAugment.scanHuntingPlayer(player, THREAT_RADAR_RANGE) : List.of();
                ModNetworking.sendHostileRadarSync(player,
                        new HostileRadarSyncPacket(THREAT_RADAR_DATA_LEVEL, hunters));
            }
        });
    }

    /**
     * Whether the tactical HUD occupies an active augment slot.
     */
    static boolean hasHudEquipped(IPlayerAugmentation augmentation) {
        return PassiveAugmentHelper.findActiveSlot(augmentation, ID).isPresent();
    }
}
