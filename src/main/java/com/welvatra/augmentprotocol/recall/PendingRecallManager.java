/*
 * Holds at most one pending recall per player, keyed by the player's UUID and kept only in memory.
 * setPending stamps the entry with an expiry 600 ticks after the current game time, and calling it
 * again replaces the old entry. consume removes the entry and returns it, so a recall can be used
 * only once. Logging out removes the entry, and a sweep at the end of each server tick drops
 * entries whose expiry has been reached.
 */
package com.welvatra.augmentprotocol.recall;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * In-memory (never persisted) record of pending recalls per player.
 * An entry is consumed, cleared, dropped on logout, or removed once its
 * expiry tick has passed.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol")
public final class PendingRecallManager {

    /** Expiry timer in server ticks (30 seconds). */
    public static final int EXPIRY_TICKS = 600;

    /**
     * Being a ConcurrentHashMap, the map lets the tick sweep remove entries through its iterator
     * while other calls add or take entries.
     */
    private static final Map<UUID, PendingRecallState> PENDING = new ConcurrentHashMap<>();

    private PendingRecallManager() {
    }

    public static void setPending(ServerPlayer player, IPlayerAugmentation augmentation,
                                  int slotIndex, int powerTier) {
        // For example, game time 1000 gives an expiry tick of 1600.
        long expiryTick = player.m_284548_().m_46467_() + EXPIRY_TICKS;
        PENDING.put(player.m_20148_(),
                new PendingRecallState(augmentation, slotIndex, powerTier, expiryTick));
    }

    /**
     * Because remove both reads and deletes the entry, a second call returns empty.
     */
    public static Optional<PendingRecallState> consume(ServerPlayer player) {
        return Optional.ofNullable(PENDING.remove(player.m_20148_()));
    }

    public static void clear(ServerPlayer player) {
        PENDING.remove(player.m_20148_());
    }

    public static boolean hasPending(ServerPlayer player) {
        return PENDING.containsKey(player.m_20148_());
    }

    /** A pending recall is dropped when the player logs out. */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PENDING.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The sweep runs only in the END phase, so it happens once per tick, and it is skipped
        // when nothing is pending.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) {
            return;
        }
        // The current time is read from the level that m_129783_ returns, and every entry is
        // compared against that one value.
        long now = event.getServer().m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, PendingRecallState>> iterator = PENDING.entrySet().iterator();
        while (iterator.hasNext()) {
            PendingRecallState state = iterator.next().getValue();
            // The comparison is inclusive: an entry with expiry 1600 is removed on the tick when
            // the time reaches 1600.
            if (now >= state.expiryTick()) {
                iterator.remove();
            }
        }
    }
}
