package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.HunterSyncPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Hunter — server-side radar scanning and broadcast.
 *
 * Every 10 ticks the server scans the tier's radar range for mobs whose {@link ResourceLocation}
 * is in the player's mob filter. Filtered mobs within the tracker range are additionally
 * reported as nearest-per-type tracker entries, capped by tier.
 * The resulting payload is delivered to the player for HUD rendering.
 *
 * <p>Two variants of the radar data are delivered with each scan:
 * <ol>
 *   <li>The mob-filter {@link HunterSyncPacket.HunterBlip} entries within radar range.</li>
 *   <li>{@link HunterSyncPacket.HunterTarget} entries: the nearest mob of each filtered
 *       type, up to the tier's slot count.</li>
 * </ol>
 *
 * Always runs while the augment is equipped (regardless of activation state).
 */
public class HunterAugment extends BasePassiveAugment {

    /** Scan interval in ticks. */
    private static final int SCAN_INTERVAL_TICKS = 10;

    public HunterAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onEquip(ServerPlayer player) {
        // Push the current mob filter to the client right away.
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(data ->
                ModNetworking.sendHunterFilterSync(player, data));
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        // Clear the client-side HUD on equipment removal
        ModNetworking.sendHunterSync(
                player,
                new HunterSyncPacket(0, List.of(), List.of())
        );
    }

    /** Override the default onPlayerTick — scan only every SCAN_INTERVAL_TICKS. */
    @Override
    public void onPlayerTick(ServerPlayer player) {
        // The same every-10-ticks gate as the hostile radar scan.
        if (player.f_19797_ % SCAN_INTERVAL_TICKS != 0) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(data -> {
            // Idle gate: no need to scan + broadcast without an active Hunter slot.
            if (PassiveAugmentHelper.findActiveSlot(data, PassiveAugmentHelper.HUNTER).isEmpty()) return;

            // A fresh packet is built and sent on every pulse even if nothing changed, so an empty
            // filter still clears the HUD.
            ModNetworking.sendHunterSync(player, buildSync(player, data));
        });
    }

    /**
     * Forces a fresh scan + sync push, so radar blips and trackers reconcile
     * immediately instead of waiting for the next scan pulse.
     *
     * @param player       online player whose scan should re-run
     * @param capabilityData their augmentation data (passed in to avoid a second capability lookup)
     */
    public static void rescan(ServerPlayer player, IPlayerAugmentation capabilityData) {
        // Idle gate mirrors {@link #onPlayerTick}: don't do scan work for a player with no
        // active Hunter augment.
        if (PassiveAugmentHelper.findActiveSlot(capabilityData, PassiveAugmentHelper.HUNTER).isEmpty()) return;
        // Goes through the same builder as the tick path, so a rescan matches a normal pulse
        // exactly.
        ModNetworking.sendHunterSync(player, buildSync(player, capabilityData));
    }

    /** Build one HunterSyncPacket from the player's current tier + filter. */
    private static HunterSyncPacket buildSync(ServerPlayer player, IPlayerAugmentation data) {
        int tier      = PassiveAugmentHelper.getPowerTier(data, PassiveAugmentHelper.HUNTER);
        int radarRange = PassiveAugmentTierScaling.radarRange(tier);
        int dataLevel  = PassiveAugmentTierScaling.radarDataLevel(tier);
        int trackSlots = PassiveAugmentTierScaling.hunterTrackSlots(tier);
        // The same filter set feeds both the blips and the tracker targets.
        Set<ResourceLocation> activeFilter = data.getHunterMobFilter();

        List<HunterSyncPacket.HunterBlip> blips =
                scanFilteredMobs(player, activeFilter, radarRange, dataLevel);

        // Nearest-active-per-active-type up to the tier's slot cap, scanned across the
        // tracker range rather than the local radar range.
        List<HunterSyncPacket.HunterTarget> targets =
                findNearestPerType(player, activeFilter,
                        PassiveAugmentTierScaling.hunterTrackerRange(), trackSlots);

        return new HunterSyncPacket(dataLevel, blips, targets);
    }

    private static List<HunterSyncPacket.HunterBlip> scanFilteredMobs(
            ServerPlayer player, Set<ResourceLocation> activeFilter, int range, int dataLevel) {

        // An empty filter returns early, so the entity query is skipped.
        if (activeFilter.isEmpty()) return List.of();

        AABB box = player.m_20191_().m_82400_(range);
        List<HunterSyncPacket.HunterBlip> result = new ArrayList<>();
        Vec3 center = player.m_20182_();

        for (LivingEntity entity : player.m_9236_().m_45976_(LivingEntity.class, box)) {
            if (entity == player) continue;
            if (!entity.m_6084_()) continue;
            if (!(entity instanceof Mob)) continue;

            ResourceLocation typeId = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
            // The filter is matched against the registry id; a null id is dropped before the
            // lookup.
            if (typeId == null || !activeFilter.contains(typeId)) continue;

            // Signal Masking: a masked type never shows on the Hunter radar, at any
            // distance — there is no short-range bypass here.
            if (SignalMasking.isMasked(typeId)) continue;

            if (entity.m_20280_(player) > (double) range * range) continue;

            Vec3 delta = entity.m_20182_().m_82546_(center);
            // Below data level 2 the type string is empty, as in the hostile radar.
            String displayType = dataLevel >= 2 ? typeId.toString() : "";

            result.add(new HunterSyncPacket.HunterBlip(
                    entity.m_19879_(),
                    (float) delta.f_82479_,
                    (float) delta.f_82480_,
                    (float) delta.f_82481_,
                    displayType
            ));
        }

        return result;
    }

    /**
     * Finds the nearest active entity of each of up to {@code maxSlots} distinct active mob
     * types within {@code range}. Only active types contribute slots — if the user activated 5
     * and only 2 are currently present, we return 2 entries.
     *
     * @param player   the scanning player
     * @param range    radar radius in blocks
     * @param maxSlots slot cap for the current tier
     * @return ordered list of at most {@code maxSlots} {@link HunterSyncPacket.HunterTarget}
     *         entries (empty with no slots / no active types / out-of-range)
     */
    private static List<HunterSyncPacket.HunterTarget> findNearestPerType(
            ServerPlayer player, Set<ResourceLocation> activeFilter, int range, int maxSlots) {

        // Zero or negative slot counts produce no targets.
        if (activeFilter.isEmpty() || maxSlots <= 0) return List.of();

        // Seed ordering of slots by sorted type id for stable slot binding.
        List<ResourceLocation> orderedActive = activeFilter.stream()
                .filter(t -> !SignalMasking.isMasked(t))
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .limit(maxSlots)
                .toList();

        AABB box = player.m_20191_().m_82400_(range);
        // One entity query is reused for every type, so the cost is one query times the number of
        // slots times the candidates.
        List<LivingEntity> candidates = player.m_9236_().m_45976_(LivingEntity.class, box);
        Vec3 center = player.m_20182_();

        List<HunterSyncPacket.HunterTarget> result = new ArrayList<>();
        for (ResourceLocation typeId : orderedActive) {
            Mob nearest = null;
            double nearestSq = Double.MAX_VALUE;
            for (LivingEntity e : candidates) {
                if (e == player) continue;
                if (!e.m_6084_()) continue;
                if (!(e instanceof Mob)) continue;
                ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_());
                if (!typeId.equals(id)) continue;
                double d = e.m_20280_(player);
                if (d > (double) range * range) continue;
                // On equal distances the strict less-than keeps whichever mob the query returned
                // first.
                if (d < nearestSq) {
                    nearestSq = d;
                    nearest = (Mob) e;
                }
            }
            // A type with no live mob in range gives up its slot, so the list can be shorter than
            // the slot count.
            if (nearest == null) continue; // no active instance of this type nearby — skip the slot

            Vec3 delta = nearest.m_20182_().m_82546_(center);
            result.add(new HunterSyncPacket.HunterTarget(
                    nearest.m_19879_(),
                    typeId.toString(),
                    (float) delta.f_82479_,
                    (float) delta.f_82480_,
                    (float) delta.f_82481_,
                    (float) Math.sqrt(nearestSq),
                    result.size()
            ));
        }

        return result;
    }

}
