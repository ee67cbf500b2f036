/*
 * Handles activation of the Recall augment. After checks for an existing channel, a lock and the
 * cooldown, it either opens a pad selection menu on the client, starts a timed channel through
 * RecallChannelTracker, or teleports at once. A menu selection re-enters through
 * executePendingRecall, which shares startRecall with the respawn path. executeRecall moves the
 * player, plays warp bursts at both ends and clears markers at the arrival block; the tracker also
 * calls it when a channel completes. The tracker calls isDestinationValid on every tick of a
 * channel to check the target again.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.ChargeManager;
import com.welvatra.augmentprotocol.CooldownManager;
import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.api.BaseActiveAugment;
import com.welvatra.augmentprotocol.api.RecallLocks;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.OpenRecallPadSelectPacket;
import com.welvatra.augmentprotocol.recall.PendingRecallManager;
import com.welvatra.augmentprotocol.recall.RecallPadEffects;
import com.welvatra.augmentprotocol.recall.RecallPadRegistry;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.ModBlocks;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Site-to-site recall augment — return to a recall pad or respawn point after a channel.
 */
public class RecallAugment extends BaseActiveAugment {

    /**
     * Construct a site-to-site Recall augment.
     *
     * @param definition the augment definition
     */
    public RecallAugment(AugmentDefinition definition) {
        super(definition);
    }

    /**
     * Recall uses a fixed cooldown regardless of power tier.
     *
     * @param powerTier the outer augment power tier used at activation
     * @return cooldown ticks
     */
    @Override
    public int cooldownTicks(int powerTier) {
        // Every tier returns the same constant, so powerTier has no effect here. startRecall and
        // the tracker start cooldowns with this constant directly rather than calling this method.
        return ActiveAugmentTierScaling.RECALL_COOLDOWN_TICKS;
    }

    /**
     * Open pad selection, start Recall channel or teleport immediately after cooldown checks and charge bypass.
     *
     * @param player       the server player
     * @param augmentation the player's augmentation data
     * @param slotIndex    the augment slot index
     * @return activation outcome (channel start, teleport, or denial)
     */
    @Override
    public ActivationResult activate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex) {
        CooldownManager cooldownManager = ActiveAugmentServices.cooldownManager();
        ChargeManager chargeManager = ActiveAugmentServices.chargeManager();

        // A second activation during a running channel is refused rather than restarting it, so
        // the original start position and end tick stay in force.
        if (RecallChannelTracker.isChanneling(player)) {
            return ActivationResult.CONDITIONS_NOT_MET;
        }
        // The lock is checked before any charge is spent, so a locked player keeps their charge;
        // refuseIfLocked also shows the lock message.
        if (refuseIfLocked(player)) {
            return ActivationResult.CONDITIONS_NOT_MET;
        }

        ResourceLocation chargeId = requiredCharge();
        // While on cooldown, one charge of the required type bypasses it: the charge is consumed
        // and the cooldown cleared before continuing. With no required charge type (null) or no
        // charge held, activation stops with ON_COOLDOWN.
        if (cooldownManager.isOnCooldown(player, augmentation, id())) {
            if (chargeId == null || !chargeManager.hasCharge(player, chargeId)) {
                return ActivationResult.ON_COOLDOWN;
            }
            chargeManager.consumeCharge(player, chargeId);
            cooldownManager.clearCooldown(augmentation, id());
        }

        // The tier is read from the slot once and carried through the menu, channel and instant
        // paths, because it sets the channel length and whether movement is allowed during the
        // channel.
        int powerTier = ActiveAugmentHelper.getPowerTier(augmentation, slotIndex);

        // Registered pad destinations take priority, and the respawn point is used only when the
        // player has none. Opening the menu returns SUCCESS even though no channel or cooldown has
        // started yet.
        if (!RecallPadRegistry.destinations(player, augmentation).isEmpty()) {
            openPadSelection(player, augmentation, slotIndex, powerTier);
            return ActivationResult.SUCCESS;
        }

        // This is empty when the player has no respawn position or the level for its dimension
        // cannot be found, and activation then fails.
        Optional<RecallDestination> destination = resolveRespawnDestination(player);
        if (destination.isEmpty()) {
            return ActivationResult.CONDITIONS_NOT_MET;
        }

        return startRecall(player, augmentation, slotIndex, powerTier, destination.get());
    }

    private static void openPadSelection(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, int powerTier) {
        // Slot and tier are recorded as pending before the menu is sent. The pad list is queried
        // again here rather than passed in from activate, and each entry becomes a packet option
        // sent only to this player.
        PendingRecallManager.setPending(player, augmentation, slotIndex, powerTier);
        List<OpenRecallPadSelectPacket.PadOption> pads = RecallPadRegistry.destinations(player, augmentation).stream()
            .map(OpenRecallPadSelectPacket.PadOption::fromEntry)
            .collect(Collectors.toList());
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new OpenRecallPadSelectPacket(slotIndex, powerTier, pads));
    }

    /**
     * Complete recall from pad selection menu.
     *
     * @param player       server player
     * @param augmentation player's augmentation data
     * @param slotIndex    active slot
     * @param powerTier    power tier at activation
     * @param destination  selected destination
     */
    public static void executePendingRecall(ServerPlayer player, IPlayerAugmentation augmentation,
        int slotIndex, int powerTier, RecallDestination destination) {
        // A menu selection runs the same path as a direct activation, so lock checks, channel
        // timing and cooldown apply to it as well. The ActivationResult is discarded, so a refusal
        // here only shows the lock message.
        startRecall(player, augmentation, slotIndex, powerTier, destination);
    }

    private static ActivationResult startRecall(ServerPlayer player, IPlayerAugmentation augmentation,
        int slotIndex, int powerTier, RecallDestination destination) {
        // The lock is checked again because this is also reached from the pad menu, where time has
        // passed since activate's own check.
        if (refuseIfLocked(player)) {
            return ActivationResult.CONDITIONS_NOT_MET;
        }

        CooldownManager cooldownManager = ActiveAugmentServices.cooldownManager();
        // A positive channel length hands the teleport to RecallChannelTracker, which starts the
        // cooldown when the channel completes. A length of zero or less teleports immediately and
        // starts the cooldown here.
        int channelTicks = ActiveAugmentTierScaling.recallChannelTicks(powerTier);
        if (channelTicks > 0) {
            RecallChannelTracker.startChannel(player, augmentation, slotIndex, powerTier, channelTicks, destination);
            return ActivationResult.SUCCESS;
        }

        executeRecall(player, destination);
        cooldownManager.startCooldown(player, augmentation, ActiveAugmentHelper.RECALL,
            ActiveAugmentTierScaling.RECALL_COOLDOWN_TICKS);
        return ActivationResult.SUCCESS;
    }

    /**
     * If the destination level cannot be found, this returns with no effects and no teleport. The
     * callers still start the cooldown afterwards.
     */
    static void executeRecall(ServerPlayer player, RecallDestination destination) {
        ServerLevel destinationLevel = player.f_8924_.m_129880_(destination.dimension());
        if (destinationLevel == null) {
            return;
        }

        Vec3 position = destination.position();

        // The departure burst is spawned before the move, so it appears where the player stood.
        RecallPadEffects.spawnWarpBurst(player.m_284548_(), player.m_20182_());

        // In the same dimension the player is moved in place. A different dimension uses the call
        // that takes the destination level, along with the coordinates and two values read from
        // the player.
        if (player.m_9236_().m_46472_() == destination.dimension()) {
            player.m_6021_(position.f_82479_, position.f_82480_, position.f_82481_);
        } else {
            player.m_8999_(destinationLevel, position.f_82479_, position.f_82480_, position.f_82481_,
                player.m_146908_(), player.m_146909_());
        }

        RecallPadEffects.spawnWarpBurst(destinationLevel, position);
        // After the arrival burst, the position is converted back to a block position, and markers
        // on that block in the destination dimension are cleared.
        RecallPadRegistry.clearMarkersAt(player, destination.dimension(), BlockPos.m_274446_(position));
    }

    /**
     * @return {@code true} if recall is denied and the player was notified
     */
    public static boolean refuseIfLocked(ServerPlayer player) {
        // An unlocked player gets false with no message. When locked, the player is sent the lock
        // message before true is returned, so callers need not notify them again.
        if (!RecallLocks.isLocked(player)) {
            return false;
        }
        player.m_5661_(Component.m_237115_(
            "message.fok_augment_protocol.recall.locked"), true);
        return true;
    }

    public static Optional<RecallDestination> resolveRespawnDestination(ServerPlayer player) {
        BlockPos respawnPos = player.m_8961_();
        if (respawnPos == null) {
            return Optional.empty();
        }
        ResourceKey<Level> respawnDimension = player.m_8963_();
        ServerLevel destinationLevel = player.f_8924_.m_129880_(respawnDimension);
        if (destinationLevel == null) {
            return Optional.empty();
        }
        // The respawn block becomes a Vec3 here. isDestinationValid converts it back with
        // BlockPos.m_274446_ and compares it to the respawn position, so this round trip must land
        // on the same block.
        Vec3 position = Vec3.m_82539_(respawnPos);
        return Optional.of(new RecallDestination(respawnDimension, position));
    }

    /**
     * @return whether the destination still has a valid pad or respawn marker
     */
    static boolean isDestinationValid(ServerPlayer player, RecallDestination destination) {
        // Three checks run in order: a recall pad block at the destination block, a registered pad
        // entry at that block that RecallPadRegistry still accepts, or a current respawn point
        // with a matching dimension and block. Passing any one keeps a channel alive.
        ServerLevel level = player.f_8924_.m_129880_(destination.dimension());
        if (level == null) {
            return false;
        }
        BlockPos pos = BlockPos.m_274446_(destination.position());
        if (level.m_8055_(pos).m_60713_(ModBlocks.RECALL_PAD.get())) {
            return true;
        }
        // With no augmentation data for the player, this check counts as false and the respawn
        // check still runs.
        boolean registered = PlayerAugmentationSystem.getAugmentation(player)
            .map(augmentation -> RecallPadRegistry.destinations(player, augmentation).stream()
                .anyMatch(entry -> entry.dimension() == destination.dimension()
                    && entry.position().equals(pos)
                    && RecallPadRegistry.isPadValid(level, entry)))
            .orElse(false);
        if (registered) {
            return true;
        }
        // A respawn destination fails here once the player's respawn point is cleared or moved to
        // another block or dimension.
        BlockPos respawnPos = player.m_8961_();
        return respawnPos != null
            && player.m_8963_() == destination.dimension()
            && respawnPos.equals(pos);
    }

    /**
     * activate is overridden and never calls this method or applyEffect, so returning false
     * refuses any other caller of canActivate.
     */
    @Override
    protected boolean canActivate(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, int powerTier) {
        return false;
    }

    @Override
    protected void applyEffect(ServerPlayer player, IPlayerAugmentation augmentation, int slotIndex, int powerTier) {
    }

    /**
     * Target of a recall, given as a dimension key and an exact position. Block checks derive the
     * block from the position.
     */
    public record RecallDestination(ResourceKey<Level> dimension, Vec3 position) {
    }
}
