/*
 * Defines the two-high augment bench. A click on either half first uses completeLegacy to restore
 * a missing upper half. It then opens an AugmentBenchMenu from the provider of the lower half, so
 * both halves lead to the same menu location.
 */
package com.welvatra.augmentprotocol.block;

import com.welvatra.augmentprotocol.bench.AugmentBenchMenu;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Établi d'augmentation sur deux blocs de haut. Clic droit pour utiliser l'établi.
 */
public class AugmentBenchBlock extends TallStationBlock {

    /**
     * Translation key for the screen title, reused by every provider this block creates.
     */
    private static final Component TITLE =
            Component.m_237115_("screen.fok_augment_protocol.augment_bench.title");

    public AugmentBenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set, the method returns SUCCESS and opens nothing; the upper-half
        // repair and the menu happen only on the other pass.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        completeLegacy(level, pos, state);
        // The provider is fetched at lowerOf(pos, state), so a click on the upper half at y=65
        // opens the menu bound to y=64.
        player.m_5893_(state.m_60750_(level, lowerOf(pos, state)));
        return InteractionResult.CONSUME;
    }

    @Override
    @Nullable
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        // The menu's level access is bound to the pos given here, which the click handler always
        // passes as the lower half.
        return new SimpleMenuProvider(
                (windowId, inventory, player) -> new AugmentBenchMenu(windowId, inventory,
                        ContainerLevelAccess.m_39289_(level, pos)),
                TITLE);
    }
}
