/*
 * Heals players with the advanced regen augment after they have gone a while without being hurt.
 * Each hurt event stores the current m_46467_ tick under the player's UUID in a shared concurrent
 * map. At the end of each server player tick, when m_21223_ is below m_21233_ and the augment is
 * in an active slot, it checks how long ago that tick was. Once idle time reaches the tier's
 * delay, it heals 1.0 scaled by TraumaResponseHandler.regenMultiplier, and repeats every heal
 * interval after that.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AdvancedRegenHandler {
    public static final ResourceLocation ID = new ResourceLocation("fok_augment_protocol", "advanced_regen");

    private static final Map<UUID, Long> LAST_DAMAGE_TICK = new ConcurrentHashMap<>();

    private AdvancedRegenHandler() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        LAST_DAMAGE_TICK.put(player.m_20148_(), player.m_284548_().m_46467_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The END check makes the heal run only once per tick, since both tick phases reach this
        // method.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_21223_() >= player.m_21233_()) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, ID).isEmpty()) return;

            int powerTier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
            int idleDelay = PassiveAugmentTierScaling.regenerationIdleDelayTicks(powerTier);
            int healInterval = PassiveAugmentTierScaling.regenerationHealIntervalTicks(powerTier);

            long now = player.m_284548_().m_46467_();
            // Players never hurt default to Long.MIN_VALUE / 2, which counts as very long idle;
            // halving keeps now - lastDamage from overflowing.
            long lastDamage = LAST_DAMAGE_TICK.getOrDefault(player.m_20148_(), Long.MIN_VALUE / 2);
            long idleTicks = now - lastDamage;
            if (idleTicks < idleDelay) return;
            // With a delay of 100 and an interval of 40, heals happen at idle ticks 100, 140, 180
            // and so on. A zero healInterval would make this modulo throw ArithmeticException.
            if ((idleTicks - idleDelay) % healInterval != 0) return;

            float baseHeal = 1.0f;
            float multiplier = TraumaResponseHandler.regenMultiplier(player);
            player.m_5634_(baseHeal * multiplier);
        });
    }
}
