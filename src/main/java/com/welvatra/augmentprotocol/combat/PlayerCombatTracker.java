/*
 * Records, per player UUID, the server game time of the last damage that player took. A player
 * counts as in combat for COMBAT_WINDOW_TICKS ticks after that time. Entries remain until clear is
 * called for that player.
 */
package com.welvatra.augmentprotocol.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Tracks server-authoritative combat timestamps per player. */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerCombatTracker {
    /** 5 seconds at 20 TPS. */
    public static final int COMBAT_WINDOW_TICKS = 100;

    /**
     * Holds at most one entry per player UUID; each new hit overwrites the previous time.
     */
    private static final Map<UUID, Long> LAST_DAMAGE_TICK = new ConcurrentHashMap<>();

    private PlayerCombatTracker() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only server-side players are tracked; other entities and client-side events are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        LAST_DAMAGE_TICK.put(player.m_20148_(), player.m_284548_().m_46467_());
    }

    public static boolean isInCombat(ServerPlayer player) {
        Long lastDamage = LAST_DAMAGE_TICK.get(player.m_20148_());
        if (lastDamage == null) {
            return false;
        }
        // Example: damage at game time 1000 counts as combat through 1099; at 1100 the difference
        // equals 100 and the check turns false.
        return player.m_284548_().m_46467_() - lastDamage < COMBAT_WINDOW_TICKS;
    }

    public static void clear(ServerPlayer player) {
        LAST_DAMAGE_TICK.remove(player.m_20148_());
    }
}
