/*
 * Temporary melee-damage multiplier applied after each dash. applyPostDashBuff stores an end
 * game-time tick per player UUID and adds one attribute modifier with a fixed id. The per-player
 * tick removes the buff once game time reaches that tick, logout removes it at once, and the
 * server tick drops map entries for players no longer found in the player list. A dash during an
 * active buff only moves the end tick; the modifier keeps the amount set by the earlier dash.
 */
package com.welvatra.augmentprotocol.augment;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * After a dash, a temporary multiplicative melee-damage buff is applied for a tier-dependent
 * duration. Runs server-side; the buff is removed once its end tick passes or the player logs out.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DashMomentumHandler {

    /**
     * A fixed id lets the modifier be found, replaced and removed across calls.
     */
    private static final UUID DASH_DAMAGE_MODIFIER_ID =
            UUID.fromString("c3d4e5f6-a7b8-9012-cdef-345678901234");
    /** Server game-time tick at which each player's buff expires. */
    private static final Map<UUID, Long> ACTIVE_BUFF_END_TICK = new ConcurrentHashMap<>();

    private DashMomentumHandler() {}

    /** Called from {@link DashHandler#applyDash} right after the impulse is applied. */
    public static void applyPostDashBuff(ServerPlayer player, int powerTier) {
        int durationTicks = ActiveAugmentTierScaling.dashMeleeDamageBoostDurationTicks(powerTier);
        // No buff, and no map entry, when the tier gives no duration.
        if (durationTicks <= 0) {
            return;
        }
        float multiplier = ActiveAugmentTierScaling.dashMeleeDamageBoostMultiplier(powerTier);
        // A multiplier of 1 or below would not raise damage, so no buff is applied.
        if (multiplier <= 1.0f) {
            return;
        }
        UUID uuid = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        // put overwrites, so each dash restarts the timer from now; for example, now 1000 and
        // duration 60 give an end of 1060.
        ACTIVE_BUFF_END_TICK.put(uuid, now + durationTicks);
        // The modifier is added only if absent, which keeps its earlier amount during a chained
        // dash.
        if (!hasDamageModifier(player)) {
            applyDamageModifier(player, multiplier);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        Long endTick = ACTIVE_BUFF_END_TICK.get(player.m_20148_());
        if (endTick == null) {
            return;
        }
        // Uses >=, so with an end of 1060 the buff is cleared on the first END tick whose game
        // time is 1060 or later.
        if (player.m_284548_().m_46467_() >= endTick) {
            clearBuff(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearBuff(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Skips the iteration when no buffs are tracked.
        if (event.phase != TickEvent.Phase.END || ACTIVE_BUFF_END_TICK.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Long>> iterator = ACTIVE_BUFF_END_TICK.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            // Entries whose UUID has no matching player in the server's player list are removed;
            // only the map is touched here, since no player object is available.
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                iterator.remove();
            }
        }
    }

    private static boolean hasDamageModifier(ServerPlayer player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22281_);
        return attribute != null && attribute.m_22111_(DASH_DAMAGE_MODIFIER_ID) != null;
    }

    private static void applyDamageModifier(ServerPlayer player, float multiplier) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22281_);
        if (attribute == null) {
            return;
        }
        // Removing any modifier with this id first keeps two modifiers with the same id from being
        // added.
        attribute.m_22120_(DASH_DAMAGE_MODIFIER_ID);
        AttributeModifier modifier = new AttributeModifier(
                DASH_DAMAGE_MODIFIER_ID,
                "fok_dash_momentum_damage",
                multiplier - 1.0,
                AttributeModifier.Operation.MULTIPLY_TOTAL);
        attribute.m_22118_(modifier);
    }

    private static void clearBuff(ServerPlayer player) {
        // The map entry is removed before the attribute check, so the tracking ends even when the
        // attribute is missing.
        ACTIVE_BUFF_END_TICK.remove(player.m_20148_());
        AttributeInstance attribute = player.m_21051_(Attributes.f_22281_);
        if (attribute != null) {
            attribute.m_22120_(DASH_DAMAGE_MODIFIER_ID);
        }
    }
}
