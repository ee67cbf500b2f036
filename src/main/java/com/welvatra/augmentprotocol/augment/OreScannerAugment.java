/*
 * Periodically scans the blocks around a player for ore blocks chosen by tier and sends the
 * results to the client as an OreScannerSyncPacket with two lists: radar blips and highlight
 * blips. onPlayerTick uses two per-player timestamps to decide whether a radar scan (every 40
 * ticks) or a highlight ping (every 100 ticks) is due. performScan then stamps those timestamps
 * and does the scan. The power tier decides which ores count, whether the radar sees all around or
 * only ahead, and both radii; from tier 2 up, the player's ore filter narrows the targets. Equip,
 * unequip and rescan reset the timers or force a scan outside them.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.OreScannerSyncPacket;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class OreScannerAugment extends BasePassiveAugment {
    public static final ResourceLocation ID = new ResourceLocation("fok_augment_protocol", "ore_scanner");

    private static final int RADAR_SCAN_INTERVAL_TICKS = 40;
    private static final int HIGHLIGHT_PING_INTERVAL_TICKS = 100;
    private static final int MAX_RADAR_BLIPS = 32;

    /**
     * Holds the game time of each player's last scan and is shared by all instances; a missing
     * entry means a scan is due on the next tick.
     */
    private static final Map<UUID, Long> LAST_RADAR_SCAN_GAME_TIME = new HashMap<>();
    /**
     * Only scans that included a highlight ping update this, so it can lag behind the radar map.
     */
    private static final Map<UUID, Long> LAST_HIGHLIGHT_PING_GAME_TIME = new HashMap<>();

    private static final Set<Block> TIER_1_ORES = Set.of(
            Blocks.f_49997_,
            Blocks.f_152469_,
            Blocks.f_49996_,
            Blocks.f_152468_,
            Blocks.f_152505_,
            Blocks.f_152506_,
            Blocks.f_50331_
    );

    private static final Set<Block> TIER_2_ORES = Set.of(
            Blocks.f_49995_,
            Blocks.f_152467_,
            Blocks.f_50173_,
            Blocks.f_152473_,
            Blocks.f_50059_,
            Blocks.f_152472_
    );

    private static final Set<Block> TIER_3_ORES = Set.of(
            Blocks.f_50089_,
            Blocks.f_152474_,
            Blocks.f_50264_,
            Blocks.f_152479_,
            Blocks.f_49998_,
            Blocks.f_50722_
    );

    /**
     * Used when a filter is applied or is empty; isOreBlock checks the three tier sets directly
     * and gives the same answer.
     */
    private static final Set<Block> ALL_ORES = union(union(TIER_1_ORES, TIER_2_ORES), TIER_3_ORES);

    public static boolean isOreBlock(Block block) {
        return TIER_1_ORES.contains(block) || TIER_2_ORES.contains(block) || TIER_3_ORES.contains(block);
    }

    public static boolean isScannableOre(ResourceLocation id) {
        // The id is looked up in the block registry first, so the answer depends only on which
        // block that lookup yields.
        return isOreBlock(BuiltInRegistries.f_256975_.m_7745_(id));
    }

    public static List<String> allScannableOreIds() {
        // Sorted by the string form of each registry id, so callers get a stable order even though
        // the backing set has none.
        return ALL_ORES.stream()
                .map(block -> BuiltInRegistries.f_256975_.m_7981_(block).toString())
                .sorted()
                .toList();
    }

    public OreScannerAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onEquip(ServerPlayer player) {
        // Removing both stamps makes the next tick treat both radar and ping as due.
        LAST_RADAR_SCAN_GAME_TIME.remove(player.m_20148_());
        LAST_HIGHLIGHT_PING_GAME_TIME.remove(player.m_20148_());
        // The filter is synced before the first scan so the client holds the current filter when
        // the first results arrive.
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .ifPresent(augmentation -> ModNetworking.sendOreFilterSync(player, augmentation));
        if (ModNetworking.canSendToPlayer(player)) {
            performScan(player, true);
        }
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        LAST_RADAR_SCAN_GAME_TIME.remove(player.m_20148_());
        LAST_HIGHLIGHT_PING_GAME_TIME.remove(player.m_20148_());
        // An all-zero packet with empty lists replaces whatever the client last received.
        ModNetworking.sendOreScannerSync(player, new OreScannerSyncPacket(0, 0, List.of(), 0, List.of()));
    }

    @Override
    public void onPlayerTick(ServerPlayer player) {
        if (player.m_9236_() == null) {
            return;
        }

        long gameTime = player.m_9236_().m_46467_();
        Long lastRadar = LAST_RADAR_SCAN_GAME_TIME.get(player.m_20148_());
        Long lastPing = LAST_HIGHLIGHT_PING_GAME_TIME.get(player.m_20148_());
        // Example: last radar at 1000 and game time 1039 gives 39, so it is not due; at 1040 it is
        // due.
        boolean radarDue = lastRadar == null || gameTime - lastRadar >= RADAR_SCAN_INTERVAL_TICKS;
        boolean pingDue = lastPing == null || gameTime - lastPing >= HIGHLIGHT_PING_INTERVAL_TICKS;
        if (!radarDue && !pingDue) {
            return;
        }

        // One call covers both cases; when the ping is due the radar scan runs with it and both
        // stamps are reset, so a ping also restarts the 40-tick radar wait.
        performScan(player, pingDue);
    }

    /**
     * Forces a full scan with a ping, but only while findActiveSlot reports the augment, either in
     * its own slot or provided through a qualifying provider.
     */
    public static void rescan(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .ifPresent(augmentation -> {
                    if (PassiveAugmentHelper.findActiveSlot(augmentation, ID).isEmpty()) {
                        return;
                    }
                    performScan(player, true);
                });
    }

    private static void performScan(ServerPlayer player, boolean includeHighlightPing) {
        if (!ModNetworking.canSendToPlayer(player) || player.m_9236_() == null) {
            return;
        }

        long gameTime = player.m_9236_().m_46467_();
        // The stamps are written before the capability lookup, so a player without the capability
        // still waits out the intervals.
        LAST_RADAR_SCAN_GAME_TIME.put(player.m_20148_(), gameTime);
        if (includeHighlightPing) {
            LAST_HIGHLIGHT_PING_GAME_TIME.put(player.m_20148_(), gameTime);
        }
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .ifPresent(augmentation -> {
                    int powerTier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
                    Set<ResourceLocation> filter = augmentation.getOreScannerFilter();
                    int radius = PassiveAugmentTierScaling.oreScannerRadius(powerTier);
                    // A zero highlight radius marks a radar-only scan; the packet then carries 0
                    // and an empty highlight list.
                    int highlightRadius = includeHighlightPing
                            ? PassiveAugmentTierScaling.oreScannerHighlightRadius(powerTier)
                            : 0;
                    Set<Block> targets = resolveTargets(powerTier, filter);
                    // Tier 2 and up scans in all directions, while tier 1 only sees ore in front
                    // of the player; radar results are capped at the nearest 32.
                    List<OreScannerSyncPacket.OreBlip> blips = scanOres(player, radius, targets, powerTier >= 2, true);
                    List<OreScannerSyncPacket.OreBlip> highlightBlips;
                    if (highlightRadius > 0) {
                        // Highlights only cover tier 3 ores that pass the filter; if the filter
                        // names none of them the set is empty and the scan finds nothing.
                        // Highlight scans are always omnidirectional and uncapped.
                        Set<Block> highlightTargets = intersection(TIER_3_ORES, resolveFilteredBlocks(filter));
                        highlightBlips = scanOres(player, highlightRadius, highlightTargets, true, false);
                    } else {
                        highlightBlips = List.of();
                    }
                    ModNetworking.sendOreScannerSync(player, new OreScannerSyncPacket(
                            powerTier,
                            radius,
                            blips,
                            highlightRadius,
                            highlightBlips
                    ));
                });
    }

    /**
     * Walks every position in the cube spanned by the two corners at minus and plus radius around
     * the player's block position. It keeps positions that hold a target block and returns their
     * offsets from the player together with the block's registry id.
     */
    private static List<OreScannerSyncPacket.OreBlip> scanOres(
            ServerPlayer player,
            int radius,
            Set<Block> targets,
            boolean omnidirectional,
            boolean limitBlips
    ) {
        BlockPos playerPos = player.m_20183_();
        // forwardX and forwardZ form a horizontal direction derived from the player's yaw; only
        // the half-space check below uses them.
        float yawRadians = (float) Math.toRadians(player.m_146908_());
        float forwardX = -Mth.m_14031_(yawRadians);
        float forwardZ = Mth.m_14089_(yawRadians);

        List<OreHit> hits = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121940_(
                playerPos.m_7918_(-radius, -radius, -radius),
                playerPos.m_7918_(radius, radius, radius))) {
            Block block = player.m_9236_().m_8055_(pos).m_60734_();
            if (!targets.contains(block)) {
                continue;
            }

            float relativeX = pos.m_123341_() - playerPos.m_123341_();
            float relativeY = pos.m_123342_() - playerPos.m_123342_();
            float relativeZ = pos.m_123343_() - playerPos.m_123343_();
            // A dot product of zero or less puts the ore on or behind the plane through the player
            // facing along that direction, so it is dropped; height plays no part in this check.
            if (!omnidirectional && relativeX * forwardX + relativeZ * forwardZ <= 0.0F) {
                continue;
            }
            // Each hit also stores the value kept as distanceSq, which is used only to sort the
            // capped radar list.
            hits.add(new OreHit(
                    relativeX,
                    relativeY,
                    relativeZ,
                    BuiltInRegistries.f_256975_.m_7981_(block).toString(),
                    pos.m_123331_(playerPos)
            ));
        }

        // Highlight scans skip sorting and keep hits in iteration order.
        if (!limitBlips) {
            return hits.stream()
                    .map(hit -> new OreScannerSyncPacket.OreBlip(
                            hit.relativeX(),
                            hit.relativeY(),
                            hit.relativeZ(),
                            hit.blockId()))
                    .toList();
        }
        // Example: with 50 hits, sorting by distanceSq keeps the 32 nearest and drops 18; with 5
        // hits all 5 are kept.
        hits.sort(Comparator.comparingDouble(OreHit::distanceSq));
        List<OreScannerSyncPacket.OreBlip> blips = new ArrayList<>(Math.min(hits.size(), MAX_RADAR_BLIPS));
        for (int index = 0; index < Math.min(hits.size(), MAX_RADAR_BLIPS); index++) {
            OreHit hit = hits.get(index);
            blips.add(new OreScannerSyncPacket.OreBlip(
                    hit.relativeX(),
                    hit.relativeY(),
                    hit.relativeZ(),
                    hit.blockId()));
        }
        return blips;
    }

    private static Set<Block> resolveTargets(int powerTier, Set<ResourceLocation> filter) {
        // Below tier 2 the filter is ignored and only tier 1 ores are targeted.
        if (powerTier < 2) {
            return TIER_1_ORES;
        }
        return resolveFilteredBlocks(filter);
    }

    private static Set<Block> resolveFilteredBlocks(Set<ResourceLocation> filter) {
        // An empty filter means no restriction, not that nothing is scanned.
        if (filter.isEmpty()) {
            return ALL_ORES;
        }

        // Filter ids that match no block in ALL_ORES have no effect.
        return ALL_ORES.stream()
                .filter(block -> filter.contains(BuiltInRegistries.f_256975_.m_7981_(block)))
                .collect(Collectors.toUnmodifiableSet());
    }

    private static Set<Block> intersection(Set<Block> first, Set<Block> second) {
        return first.stream()
                .filter(second::contains)
                .collect(Collectors.toUnmodifiableSet());
    }

    private static Set<Block> union(Set<Block> first, Set<Block> second) {
        return Stream.concat(first.stream(), second.stream()).collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Intermediate hit used only inside scanOres before it is converted to a packet blip.
     */
    private record OreHit(float relativeX, float relativeY, float relativeZ, String blockId, double distanceSq) {
    }
}
