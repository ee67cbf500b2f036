/*
 * Server-side second jump used while off the ground. tryDoubleJump refuses while m_20096_ is true
 * or after the jump was already used in this airborne window. Otherwise it requires the augment's
 * active slot, marks the jump used and sets vertical speed from the tier. The player tick clears
 * the mark whenever m_20096_ is true, which allows the next airborne jump.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side airborne second jump. We validate the augment, consume the single-use jump for that
 * airborne window, and apply upward motion. Landing resets the jump.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DoubleJumpHandler {
    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "double_jump");

    /**
     * A true value means the jump is used; resetting removes the entry instead of storing false.
     */
    private static final Map<UUID, Boolean> AIRBORNE_JUMP_USED = new ConcurrentHashMap<>();

    private DoubleJumpHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Checked on every END tick, so the mark is cleared on the first tick the check is true.
        if (player.m_20096_()) {
            AIRBORNE_JUMP_USED.remove(player.m_20148_());
        }
    }

    public static void tryDoubleJump(ServerPlayer player) {
        if (player.m_20096_()) {
            return;
        }
        UUID uuid = player.m_20148_();
        // A missing entry counts as unused.
        if (AIRBORNE_JUMP_USED.getOrDefault(uuid, false)) {
            return;
        }
        // Without the capability or an active slot, the jump is not marked used, so later attempts
        // in the same window can still succeed.
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            if (PassiveAugmentHelper.findActiveSlot(augmentation, ID).isEmpty()) {
                return;
            }
            // Marked before the motion change, so one airborne window allows only one jump.
            AIRBORNE_JUMP_USED.put(uuid, true);
            applyDoubleJump(player, augmentation);
        });
    }

    private static void applyDoubleJump(ServerPlayer player, IPlayerAugmentation augmentation) {
        int tier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
        double impulse = PassiveAugmentTierScaling.doubleJumpImpulse(tier);
        Vec3 motion = player.m_20184_();
        // Vertical speed is replaced, not added to, so falling speed is cancelled; horizontal
        // speed is kept.
        player.m_20334_(motion.f_82479_, impulse, motion.f_82481_);
        player.f_19864_ = true;
    }
}
