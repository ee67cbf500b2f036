/*
 * Keeps, per player UUID, the last blip and game time seen for each entity id. A radar list can
 * then keep showing an entity for up to 60 ticks after it drops out of the current scan.
 * mergeMarkedBlips refreshes entries for current blips, prunes stale ones and appends the
 * remaining remembered blips. clearPlayer drops a player's whole map.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.network.HostileRadarSyncPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Short-lived persistence for hostile radar blips when entities briefly leave range.
 */
public final class ThreatTrackingHandler {

    /**
     * A player's inner map persists until clearPlayer. Individual entity entries are pruned only
     * inside mergeMarkedBlips.
     */
    private static final Map<UUID, Map<Integer, TrackedBlip>> TRACKED = new HashMap<>();

    private ThreatTrackingHandler() {
    }

    public static List<HostileRadarSyncPacket.HostileRadarBlip> mergeMarkedBlips(
            ServerPlayer player,
            List<HostileRadarSyncPacket.HostileRadarBlip> currentBlips,
            int range,
            int dataLevel) {
        long gameTime = player.m_284548_().m_46467_();
        Map<Integer, TrackedBlip> tracked = TRACKED.computeIfAbsent(player.m_20148_(), id -> new HashMap<>());
        Set<Integer> currentIds = new HashSet<>();
        for (HostileRadarSyncPacket.HostileRadarBlip blip : currentBlips) {
            currentIds.add(blip.entityId());
            tracked.put(blip.entityId(), new TrackedBlip(blip, gameTime));
        }
        // Current blips come first in their given order, and remembered blips follow in map
        // iteration order.
        List<HostileRadarSyncPacket.HostileRadarBlip> merged = new ArrayList<>(currentBlips);
        Iterator<Map.Entry<Integer, TrackedBlip>> iterator = tracked.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, TrackedBlip> entry = iterator.next();
            if (currentIds.contains(entry.getKey())) {
                continue;
            }
            // Example: a blip last seen at tick 1000 is still added at 1060, since a gap of 60 is
            // not over 60. It is removed at 1061.
            TrackedBlip trackedBlip = entry.getValue();
            // Blips unseen for more than 60 ticks are dropped
            if (gameTime - trackedBlip.lastSeenTick() > 60L) {
                iterator.remove();
                continue;
            }
            merged.add(trackedBlip.blip());
        }
        return merged;
    }

    public static void clearPlayer(ServerPlayer player) {
        TRACKED.remove(player.m_20148_());
    }

    private record TrackedBlip(HostileRadarSyncPacket.HostileRadarBlip blip, long lastSeenTick) {
    }
}
