/*
 * Base for two-high directional blocks whose halves are told apart by HALF. Placement yields a
 * LOWER state facing the reverse of the placer's horizontal direction, and the UPPER copy is then
 * written above it. Removing either half clears its matching partner. lowerOf maps either half to
 * the lower position, which subclasses treat as the authority. completeLegacy rebuilds a missing
 * upper half.
 */
package com.welvatra.augmentprotocol.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Base commune des stations de 2 blocs de haut, composées d'une moitié basse
 * et d'une moitié haute.
 */
public abstract class TallStationBlock extends HorizontalDirectionalBlock {

    /**
     * The double-block half property, used by lowerOf, placement, repair and removal.
     */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.f_61401_;

    protected TallStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a north-facing LOWER half.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both facing and HALF must be registered here, or the default state set in the
        // constructor could not include them.
        builder.m_61104_(f_54117_, HALF);
    }

    /** Position du bloc "autorité" (moitié basse) d'une station, quelle que soit l'entrée. */
    public static BlockPos lowerOf(BlockPos pos, BlockState state) {
        // An UPPER half at y=70 maps to y=69, and a LOWER half at y=69 stays at y=69.
        return state.m_61143_(HALF) == DoubleBlockHalf.UPPER ? pos.m_7495_() : pos;
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockPos pos = ctx.m_8083_();
        Level level = ctx.m_43725_();
        // Placement is refused (null) when there is no room for the upper half: the spot is at or
        // above m_151558_() - 1, or the block above can't be replaced in this context. If
        // m_151558_() returns 320, y=319 is refused and y=318 is accepted.
        if (pos.m_123342_() >= level.m_151558_() - 1
                || !level.m_8055_(pos.m_7494_()).m_60629_(ctx)) {
            return null;
        }
        return m_49966_()
                .m_61124_(f_54117_, ctx.m_8125_().m_122424_())
                .m_61124_(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The upper half is the same state with HALF set to UPPER, so both halves share one
        // facing; it is written only when m_5776_() is false.
        if (!level.m_5776_()) {
            level.m_7731_(pos.m_7494_(), state.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
        }
    }

    /**
     * Complète une station dont la moitié haute manque : place la moitié haute
     * au-dessus si l'emplacement est remplaçable et sans fluide. Idempotent.
     */
    public void completeLegacy(Level level, BlockPos pos, BlockState state) {
        // Only a LOWER half can be completed, so a call on an UPPER half does nothing.
        if (state.m_61143_(HALF) != DoubleBlockHalf.LOWER) {
            return;
        }
        BlockPos above = pos.m_7494_();
        BlockState aboveState = level.m_8055_(above);
        // Skipped if this block already sits above, which makes repeated calls harmless, or if the
        // space is not replaceable or holds fluid.
        if (!aboveState.m_60713_(this) && aboveState.m_247087_() && aboveState.m_60819_().m_76178_()) {
            level.m_7731_(above, state.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
        }
    }

    /** Casser une moitié brise l'autre ; casser les deux donne exactement un drop. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Partner removal runs only when the block itself is replaced, not on a state change of
        // the same block.
        if (!state.m_60713_(newState.m_60734_())) {
            boolean lower = state.m_61143_(HALF) == DoubleBlockHalf.LOWER;
            BlockPos otherPos = lower ? pos.m_7494_() : pos.m_7495_();
            BlockState otherState = level.m_8055_(otherPos);
            // The partner is set to air only if it is this block, the opposite half and the same
            // facing, so an adjacent separate station stays intact.
            if (otherState.m_60713_(this)
                    && otherState.m_61143_(HALF) != state.m_61143_(HALF)
                    && otherState.m_61143_(f_54117_) == state.m_61143_(f_54117_)) {
                level.m_7731_(otherPos, Blocks.f_50016_.m_49966_(), 35);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only facing rotates and HALF is kept, so both halves turn alike.
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is applied as the rotation that the mirror derives from the current facing.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }
}
