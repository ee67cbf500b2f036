/*
 * Periodically sends each server player a short list of nearby bounty targets, or a single clear
 * message when there is nothing to show. On one tick in ten, onPlayerTick checks for an active
 * bounty tracker and reads its tier. It then asks rows to build the list from the target tags that
 * BountyTargetsBridge returns. When the list is non-empty, the player's UUID goes into SHOWING and
 * a sync packet is sent. clear sends the empty tier-0 packet only for players in SHOWING, so a
 * player whose hints never appeared gets no clear messages. Logout drops the player from SHOWING
 * without sending anything.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.compat.BountyTargetsBridge;
import com.welvatra.augmentprotocol.network.BountyTrackerSyncPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Passive radar for bounty targets. Range grows with tier (16, 32, 64 blocks); tier 2 adds the
 * target's health fraction and tier 3 adds its windup.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BountyTrackerAugment {
    /**
     * Scans run when the player's tick counter is a multiple of this value, so at most one sync
     * packet every 10 ticks per player.
     */
    private static final int SCAN_INTERVAL_TICKS = 10;
    /**
     * Indexed by tier minus one; range clamps the tier before indexing, so no tier can go out of
     * bounds.
     */
    private static final int[] RANGE = {16, 32, 64};
    /** Players currently showing hints, so we can clear them when power or hints drop out. */
    private static final Set<UUID> SHOWING = new HashSet<>();

    private BountyTrackerAugment() {}

    /**
     * Clamps to 1..3 before the lookup, so tier 0 or a negative tier gives 16 and tier 5 gives 64.
     */
    public static int range(int tier) {
        return RANGE[Math.max(1, Math.min(3, tier)) - 1];
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of a server-side player on a scan tick goes on; client players and
        // the other phase return at once.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % SCAN_INTERVAL_TICKS != 0) {
            return;
        }
        // A player without the augmentation capability is skipped entirely, with no clear packet
        // either.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, AugmentProvision.BOUNTY_TRACKER).isEmpty()) {
                clear(player);
                return;
            }
            int tier = PassiveAugmentHelper.getPowerTier(augmentation, AugmentProvision.BOUNTY_TRACKER);
            List<BountyTrackerSyncPacket.Row> rows = rows(player, tier);
            if (rows.isEmpty()) {
                clear(player);
                return;
            }
            // The UUID is recorded before sending, so a later clear knows a non-empty list reached
            // this client.
            SHOWING.add(player.m_20148_());
            ModNetworking.sendBountyTrackerSync(player, new BountyTrackerSyncPacket(tier, rows));
        });
    }

    /** Rows visible at the given tier, nearest 3. Sorted by distance. */
    public static List<BountyTrackerSyncPacket.Row> rows(ServerPlayer player, int tier) {
        double range = range(tier);
        List<BountyTrackerSyncPacket.Row> rows = new ArrayList<>();
        for (CompoundTag target : BountyTargetsBridge.positionsFor(player)) {
            double dx = target.m_128459_("X") - player.m_20185_();
            double dy = target.m_128459_("Y") - player.m_20186_();
            double dz = target.m_128459_("Z") - player.m_20189_();
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // The test is strict, so a target exactly at the range edge (16.0 at tier 1) is kept.
            if (distance > range) {
                continue;
            }
            // Any Kind string other than the two listed, including a missing one, maps to 2.
            int kind = switch (target.m_128461_("Kind")) {
                case "contract" -> 0;
                case "payback" -> 1;
                default -> 2;
            };
            float max = target.m_128457_("MaxHealth");
            // -1 marks the fraction as absent below tier 2 or when MaxHealth is not positive; for
            // example, Health 10 and MaxHealth 20 at tier 2 give 0.5.
            float fraction = tier >= 2 && max > 0f ? target.m_128457_("Health") / max : -1f;
            // Windup is sent as 0 below tier 3.
            int windup = tier >= 3 ? target.m_128451_("Windup") : 0;
            rows.add(new BountyTrackerSyncPacket.Row(
                    (float) dx,
                    (float) dy,
                    (float) dz,
                    (float) distance,
                    target.m_128461_("Name"),
                    kind,
                    fraction,
                    windup));
        }
        // Nearest first, so the cut below keeps the three closest targets.
        rows.sort((a, b) -> Float.compare(a.distance(), b.distance()));
        // With more than three rows, a copy of the first three is returned; otherwise the list
        // built here is returned as it is.
        return rows.size() > 3 ? List.copyOf(rows.subList(0, 3)) : rows;
    }

    /**
     * When the bounty tracker is removed/toggled off or all bounties clear,
     * tell the client to stop rendering hints (sends an empty list at tier 0).
     */
    public static void clear(ServerPlayer player) {
        // remove returns true only if the player was in SHOWING, so repeated clears send at most
        // one empty packet until the next non-empty sync.
        if (SHOWING.remove(player.m_20148_())) {
            ModNetworking.sendBountyTrackerSync(player, new BountyTrackerSyncPacket(0, List.of()));
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes the entry without a packet, since the player is leaving.
        SHOWING.remove(event.getEntity().m_20148_());
    }
}
