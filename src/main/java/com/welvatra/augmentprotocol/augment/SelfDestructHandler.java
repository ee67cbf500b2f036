/*
 * Runs a per-player self-destruct countdown that ends in an explosion at the player's position,
 * followed by a short window in which that player ignores one tag of damage. handleActivation
 * toggles the countdown: a call while one is running cancels it; otherwise it checks the shared
 * cooldown manager and stores 100 ticks. onPlayerTick counts the entry down and calls detonate
 * when it reaches zero. detonate grants immunity before the explosion and starts the recharge
 * cooldown after it. tickImmunity must be called each tick to expire that window, and onLivingHurt
 * reads it through the Forge event bus.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.UltimateAugmentResult;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class SelfDestructHandler {

    /**
     * Each onPlayerTick call consumes one unit, and detonation happens on the call that finds 0,
     * which is the 101st call after the start.
     */
    public static final int COUNTDOWN_TICKS = 100;
    private static final float EXPLOSION_POWER = 4.0f;

    /**
     * Remaining countdown per player UUID; the presence of a key means a countdown is running.
     */
    private static final Map<UUID, Integer> COUNTDOWN_REMAINING = new ConcurrentHashMap<>();
    /**
     * Remaining immunity per player, set to 10 by detonate and lowered by tickImmunity.
     */
    private static final Map<UUID, Integer> EXPLOSION_IMMUNITY = new ConcurrentHashMap<>();

    private SelfDestructHandler() {
    }

    public static UltimateAugmentResult handleActivation(ServerPlayer player, IPlayerAugmentation augmentation) {
        UUID playerId = player.m_20148_();
        // A running countdown is cancelled before any cooldown check, so cancelling always works,
        // and it leaves no cooldown because the cooldown starts only in detonate.
        if (COUNTDOWN_REMAINING.containsKey(playerId)) {
            cancelCountdown(player);
            player.m_5661_(
                    Component.m_237115_("augment.fok_augment_protocol.self_destruct.cancelled"), true);
            return UltimateAugmentResult.COUNTDOWN_CANCELLED;
        }

        if (ActiveAugmentServices.cooldownManager().isOnCooldown(player, augmentation, UltimateAugmentHelper.SELF_DESTRUCT)) {
            return UltimateAugmentResult.ON_COOLDOWN;
        }

        COUNTDOWN_REMAINING.put(playerId, COUNTDOWN_TICKS);
        player.m_5661_(
                Component.m_237115_("augment.fok_augment_protocol.self_destruct.started"), true);
        return UltimateAugmentResult.COUNTDOWN_STARTED;
    }

    public static void cancelCountdown(ServerPlayer player) {
        COUNTDOWN_REMAINING.remove(player.m_20148_());
    }

    public static void onPlayerTick(ServerPlayer player, IPlayerAugmentation augmentation) {
        UUID playerId = player.m_20148_();
        Integer remaining = COUNTDOWN_REMAINING.get(playerId);
        if (remaining == null) {
            return;
        }

        // The zero check comes before the message, so no "0 seconds" message is ever shown.
        if (remaining <= 0) {
            COUNTDOWN_REMAINING.remove(playerId);
            detonate(player, augmentation);
            return;
        }

        // Messages appear at 100, 80, 60, 40 and 20 remaining, showing 5, 4, 3, 2 and 1.
        if (remaining % 20 == 0) {
            int seconds = remaining / 20;
            player.m_5661_(
                    Component.m_237110_("augment.fok_augment_protocol.self_destruct.countdown", seconds), true);
        }
        COUNTDOWN_REMAINING.put(playerId, remaining - 1);
    }

    public static boolean isImmune(ServerPlayer player) {
        Integer ticks = EXPLOSION_IMMUNITY.get(player.m_20148_());
        return ticks != null && ticks > 0;
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only damage tagged DamageTypeTags.f_268415_ is cancelled, and only while the immunity
        // counter is positive; all other damage passes through.
        if (!isImmune(player)) {
            return;
        }

        DamageSource source = event.getSource();
        if (source.m_269533_(DamageTypeTags.f_268415_)) {
            event.setCanceled(true);
        }
    }

    private static void detonate(ServerPlayer player, IPlayerAugmentation augmentation) {
        Level level = player.m_284548_();
        // Immunity is recorded before the explosion call, so hurt events that the explosion raises
        // for this player already see it.
        EXPLOSION_IMMUNITY.put(player.m_20148_(), 10);

        level.m_254849_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), EXPLOSION_POWER,
                Level.ExplosionInteraction.TNT);

        // The cooldown starts only here, after the explosion, with a length resolved from the
        // augmentation.
        int rechargeTicks = UltimateCooldownResolver.resolveRechargeTicks(augmentation, UltimateAugmentHelper.SELF_DESTRUCT);
        ActiveAugmentServices.cooldownManager().startCooldown(
                player, augmentation, UltimateAugmentHelper.SELF_DESTRUCT, rechargeTicks);

        player.m_5661_(
                Component.m_237115_("augment.fok_augment_protocol.self_destruct.detonated"), true);
    }

    public static void tickImmunity(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        Integer ticks = EXPLOSION_IMMUNITY.get(playerId);
        if (ticks == null) {
            return;
        }
        // An entry of 1 or less is removed rather than stored as 0, so an entry starting at 10 is
        // removed on the tenth call.
        if (ticks <= 1) {
            EXPLOSION_IMMUNITY.remove(playerId);
        } else {
            EXPLOSION_IMMUNITY.put(playerId, ticks - 1);
        }
    }
}
