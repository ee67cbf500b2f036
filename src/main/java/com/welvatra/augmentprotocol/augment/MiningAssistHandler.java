/*
 * Gives Advanced Miner three tier-scaled effects while it is in an active slot: a break-speed
 * multiplier, a chance per mined block to take one point off the main-hand tool's damage, and vein
 * mining of adjoining blocks of the same type. Block breaks enter through the public onMinedBlock,
 * so other code can send mined blocks through the same path. A thread-local flag set during vein
 * mining stops any onMinedBlock call made meanwhile from starting another vein, though such calls
 * still roll the refund.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.ModCapabilities;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Advanced Miner.
 * Applies a break-speed multiplier, a chance-based durability refund and
 * vein mining while the augment is equipped in any slot.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MiningAssistHandler {

    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "advanced_miner");
    /**
     * Holds a separate value per thread, false at first, and true only while veinMine runs.
     */
    private static final ThreadLocal<Boolean> VEIN_MINING_IN_PROGRESS = ThreadLocal.withInitial(() -> false);

    private MiningAssistHandler() {}

    // ──────────────────────────────────────────────────────────────
    // Break-speed multiplier
    // ──────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(aug -> {
            if (PassiveAugmentHelper.findActiveSlot(aug, ID).isEmpty()) return;
            int tier = PassiveAugmentHelper.getPowerTier(aug, ID);
            float bonus = PassiveAugmentTierScaling.miningAssistSpeedBonus(tier);
            // The bonus multiplies the speed: a bonus of 0.5 turns speed 4 into 6.
            event.setNewSpeed(event.getNewSpeed() * (1f + bonus));
        });
    }

    // ──────────────────────────────────────────────────────────────
    // Durability refund and vein mining on block break,
    // scaled by power tier.
    // ──────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        onMinedBlock(player, event.getPos(), event.getState());
    }

    public static void onMinedBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(aug -> {
            if (PassiveAugmentHelper.findActiveSlot(aug, ID).isEmpty()) return;
            int tier = PassiveAugmentHelper.getPowerTier(aug, ID);
            applyDurabilityRefund(player, tier);
            // Nested calls return here, so a vein never grows beyond the outer call's limit.
            if (VEIN_MINING_IN_PROGRESS.get()) {
                return;
            }
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                int limit = PassiveAugmentTierScaling.miningAssistVeinLimit(tier);
                // A tier whose limit is 0 or less still gets the speed bonus and the refund, but
                // no vein mining.
                if (limit <= 0) return;
                veinMine(serverLevel, player, pos, state.m_60734_(), limit);
            }
        });
    }

    private static void applyDurabilityRefund(ServerPlayer player, int tier) {
        float refundChance = PassiveAugmentTierScaling.miningAssistDurabilitySkipChance(tier);
        if (refundChance <= 0f) return;
        // With a refund chance of 0.2, only rolls below 0.2 restore a point; tools that cannot
        // take damage, or have none, are left alone.
        if (player.m_217043_().m_188501_() >= refundChance) return;
        ItemStack tool = player.m_21205_();
        if (tool.m_41763_() && tool.m_41773_() > 0) {
            tool.m_41721_(tool.m_41773_() - 1);
        }
    }

    /**
     * Searches breadth-first from origin across the six face neighbours. Origin is not broken
     * here; limit counts only the additional matching blocks, so limit 3 breaks at most three
     * more.
     */
    private static void veinMine(ServerLevel level, ServerPlayer player, BlockPos origin, Block target, int limit) {
        Set<BlockPos> visited = new HashSet<>();
        visited.add(origin);
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);
        int mined = 0;
        VEIN_MINING_IN_PROGRESS.set(true);
        try {
            while (!queue.isEmpty() && mined < limit) {
                BlockPos current = queue.poll();
                for (Direction dir : Direction.values()) {
                    BlockPos next = current.m_121945_(dir);
                    if (visited.contains(next)) continue;
                    // Every checked position is marked, matching or not, so each position's state
                    // is read at most once.
                    visited.add(next);
                    BlockState nextState = level.m_8055_(next);
                    if (nextState.m_60734_() == target && player.m_36298_(nextState)) {
                        // The block entity is fetched before m_46953_ removes the block, so it can
                        // still be passed to m_49881_.
                        BlockEntity be = level.m_7702_(next);
                        Block.m_49881_(nextState, level, next, be, player, FortuneFinderHandler.dropToolFor(player, nextState));
                        level.m_46953_(next, false, player);
                        // Only broken blocks are queued, so the vein spreads only through
                        // connected matching blocks.
                        queue.add(next);
                        mined++;
                        // This stops the neighbour loop as soon as the limit is reached; the while
                        // condition alone would let the rest of this block's neighbours through.
                        if (mined >= limit) break;
                    }
                }
            }
        } finally {
            // Reset in finally so an exception during drops or removal cannot leave the flag stuck
            // at true and block vein mining on this thread.
            VEIN_MINING_IN_PROGRESS.set(false);
        }
    }
}
