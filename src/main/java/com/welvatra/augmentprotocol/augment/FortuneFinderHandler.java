package com.welvatra.augmentprotocol.augment;

import java.util.Map;

import com.welvatra.augmentprotocol.buildprofile.SynergyDetector;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fortune Finder. Breaking an ore block with a suitable tool that has neither Silk Touch nor
 * Fortune II or higher, while the player has the synergy, yields full Fortune II drops (normal
 * block drops + bonus ore drops + XP). The effect is applied by faking Fortune II on a copied tool
 * for the drop calculation. An EventPriority.HIGH pre-handler intercepts the break so the
 * engine-generated drops never spawn.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FortuneFinderHandler {
    /** Guards against re-entry when we simulate the break ourselves. */
    private static final ThreadLocal<Boolean> REENTRANT_BREAK = ThreadLocal.withInitial(() -> false);

    private FortuneFinderHandler() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // This skips breaks caused by the replay itself, and breaks another handler has already
        // cancelled.
        if (REENTRANT_BREAK.get() || event.isCanceled()) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockState state = event.getState();
        if (!appliesTo(player, state)) {
            return;
        }
        // Suppress the engine's normal drops/xp and replay the break with a Fortune II tool.
        event.setCanceled(true);
        // Cancelling stops the engine's own drops, so the replay must do everything itself: drops,
        // XP, durability and removing the block.
        breakWithFortune(level, player, event.getPos(), state, player.m_21205_());
        // Mining combo: chain the mining assist off this break.
        MiningAssistHandler.onMinedBlock(player, event.getPos(), state);
    }

    /**
     * The tool to use for drop calculation: a Fortune II copy of the player's held tool whenever
     * the Fortune Finder synergy applies to {@code state}, otherwise the held tool unchanged.
     */
    public static ItemStack dropToolFor(ServerPlayer player, BlockState state) {
        ItemStack held = player.m_21205_();
        return appliesTo(player, state) ? fortuneToolFor(held) : held;
    }

    private static boolean appliesTo(ServerPlayer player, BlockState state) {
        // Only ore blocks the player can actually harvest with the current tool qualify.
        if (!OreScannerAugment.isOreBlock(state.m_60734_()) || !player.m_36298_(state)) {
            return false;
        }
        ItemStack held = player.m_21205_();
        // Already-enchanted tools keep normal behaviour (no double Fortune).
        if (EnchantmentHelper.m_44843_(Enchantments.f_44985_, held) > 0
                || EnchantmentHelper.m_44843_(Enchantments.f_44987_, held) >= 2) {
            return false;
        }
        return player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .map(augmentation -> SynergyDetector.hasSynergy(augmentation, "fortune_finder"))
                .orElse(false);
    }

    /** Replays a player block break with a Fortune II copy of the player's tool. */
    private static void breakWithFortune(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state, ItemStack held) {
        REENTRANT_BREAK.set(true);
        try {
            BlockEntity blockEntity = level.m_7702_(pos);
            ItemStack drop = fortuneToolFor(held);
            // Creative players get no drops and no XP, the same as a normal break.
            if (!player.m_150110_().f_35937_) {
                for (ItemStack stack : Block.m_49874_(state, level, pos, blockEntity, player, drop)) {
                    Block.m_49840_(level, pos, stack);
                }
                int fortune = EnchantmentHelper.m_44843_(Enchantments.f_44987_, drop);
                // Silk Touch is read from the held tool, not the copy; appliesTo has already
                // ensured it is zero.
                int silk = EnchantmentHelper.m_44843_(Enchantments.f_44985_, held);
                int xp = state.m_60734_().getExpDrop(state, level, level.f_46441_, pos, fortune, silk);
                if (xp > 0) {
                    state.m_60734_().m_49805_(level, pos, xp);
                }
            }
            // The block's destroy callback runs before the block is removed, in the same order as
            // a normal break.
            state.m_60734_().m_6786_(level, pos, state);
            if (!held.m_41619_() && !player.m_150110_().f_35937_) {
                held.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
            }
            // The block is removed at the end; the flag set earlier keeps any break event this
            // triggers from replaying again.
            level.m_7471_(pos, false);
        } finally {
            REENTRANT_BREAK.set(false);
        }
    }

    private static ItemStack fortuneToolFor(ItemStack held) {
        // Copy the held tool (or use a default tool when empty-handed), then force
        // Fortune II for the drop calculation.
        ItemStack drop = held.m_41619_() ? new ItemStack(Items.f_42390_) : held.m_41777_();
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(drop);
        enchantments.put(Enchantments.f_44987_, 2);
        EnchantmentHelper.m_44865_(enchantments, drop);
        return drop;
    }
}
