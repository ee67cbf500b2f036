/*
 * Every 20 ticks, for a server player whose thermal vision augment is in an active slot, applies a
 * particle-free effect to nearby living entities. Targets are Enemy instances and, at tiers where
 * thermalVisionIncludesPlayers is true, other players. Range and the player rule both come from
 * the power tier. The effect lasts 40 ticks against a 20-tick scan, so a target that stays in
 * range keeps it, and one that leaves loses it within 40 ticks.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.ModCapabilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ThermalVisionHandler {

    public static final ResourceLocation ID = new ResourceLocation("fok_augment_protocol", "thermal_vision");

    private static final int SCAN_INTERVAL_TICKS = 20;
    private static final int GLOW_DURATION_TICKS = 40;

    private ThermalVisionHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Player tick events fire every tick; this gate limits the scan to one in every
        // SCAN_INTERVAL_TICKS.
        if (player.f_19797_ % SCAN_INTERVAL_TICKS != 0) {
            return;
        }
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, ID).isEmpty()) {
                return;
            }
            int tier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
            int range = PassiveAugmentTierScaling.thermalVisionRange(tier);
            boolean includePlayers = PassiveAugmentTierScaling.thermalVisionIncludesPlayers(tier);
            // Computed in double so the product cannot overflow int. Range 16 gives 256, which is
            // compared against m_20280_ below.
            double rangeSq = (double) range * range;

            for (LivingEntity entity : player.m_9236_().m_45976_(
                    LivingEntity.class,
                    player.m_20191_().m_82400_(range))) {
                if (!entity.m_6084_() || entity == player) {
                    continue;
                }
                // The box query can return entities past the range near its corners, and this test
                // keeps only those within the radius.
                if (entity.m_20280_(player) > rangeSq) {
                    continue;
                }
                boolean hostile = entity instanceof Enemy;
                boolean candidatePlayer = includePlayers && entity instanceof Player;
                if (!hostile && !candidatePlayer) {
                    continue;
                }
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOW_DURATION_TICKS, 0, false, false));
            }
        });
    }
}
