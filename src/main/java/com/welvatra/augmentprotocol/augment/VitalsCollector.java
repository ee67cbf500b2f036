package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.compat.SurvivalBridge;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.VitalsSyncPacket;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/// Server-side vital readings streamed to the client.
/// Builds the live readings from {@link SurvivalBridge} and streams them at a fixed interval.
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VitalsCollector {

    /// How often vitals are re-streamed (1 second).
    public static final int INTERVAL_TICKS = 20;
    /**
     * Players whose client currently has vitals rows, so clear sends the empty packet only once.
     */
    private static final Set<UUID> SHOWING = ConcurrentHashMap.newKeySet();

    private VitalsCollector() {
    }

    /// Collects the current vital readings for a player (empty when the survival bridge is unavailable).
    public static List<VitalsRows.Row> collect(ServerPlayer player, int tier) {
        if (!SurvivalBridge.available()) {
            return List.of();
        }
        return VitalsRows.build(tier, SurvivalBridge.vitals(player));
    }

    /**
     * Called every tick; only one tick in 20 does work.
     */
    static void tick(ServerPlayer player, int tier) {
        if (player.f_19797_ % INTERVAL_TICKS != 0) {
            return;
        }

        List<VitalsRows.Row> rows = collect(player, tier);
        // No rows means the bridge is missing or reports nothing, so any displayed vitals are
        // cleared.
        if (rows.isEmpty()) {
            clear(player);
            return;
        }

        // Marked before sending so a later clear knows the client needs an empty update.
        SHOWING.add(player.m_20148_());
        ModNetworking.sendVitalsSync(player, new VitalsSyncPacket(tier, rows.stream()
                .map((row) -> new VitalsSyncPacket.Line(row.text(), row.color()))
                .toList()));
    }

    static void clear(ServerPlayer player) {
        if (SHOWING.remove(player.m_20148_())) {
            ModNetworking.sendVitalsSync(player, VitalsSyncPacket.empty());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only local state is dropped on logout; no packet is sent to a departing client.
        SHOWING.remove(event.getEntity().m_20148_());
    }
}
