/*
 * Entry point and physics for the dash augment. tryDash finds the slot holding the dash id and
 * passes activation to the augmentation system instead of dashing directly. applyDash pushes the
 * player along the horizontal part of their look direction, gives a small lift, and then applies
 * the momentum buff.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class DashHandler {
    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "dash");

    private DashHandler() {}

    /** Activates the equipped dash augment's slot, if any. */
    public static void tryDash(ServerPlayer player) {
        PlayerAugmentationSystem system = ModNetworking.getAugmentationSystem();
        // Without an augmentation system nothing happens, even if the augment is equipped.
        if (system == null) {
            return;
        }
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            OptionalInt slotIndex = ActiveAugmentHelper.findEquippedSlot(augmentation, ID);
            // Players with no slot holding the dash id get no activation.
            if (slotIndex.isEmpty()) {
                return;
            }
            system.activateActive(player, slotIndex.getAsInt());
        });
    }

    public static void applyDash(ServerPlayer player, int powerTier) {
        double impulse = ActiveAugmentTierScaling.dashImpulse(powerTier);
        var look = player.m_20154_();
        // Dropping the vertical part before normalizing gives the same horizontal push whether the
        // player looks level or tilted.
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        Vec3 motion = player.m_20184_();
        player.m_20334_(
                motion.f_82479_ + horizontal.f_82479_ * impulse,
                Math.max(motion.f_82480_, 0.1),
                motion.f_82481_ + horizontal.f_82481_ * impulse);
        player.f_19864_ = true;
        // The buff runs after the motion change on every dash.
        DashMomentumHandler.applyPostDashBuff(player, powerTier);
    }
}
