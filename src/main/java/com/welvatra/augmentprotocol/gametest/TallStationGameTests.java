/*
 * Game tests for the two-block station blocks, run in an empty template with the augment bench.
 * The place helper writes the lower half at a fixed spot and then calls the block's own placement
 * hook. Three tests check that both halves appear and that breaking either half removes the other.
 * A fourth checks that a lone legacy bench gains its top.
 */
package com.welvatra.augmentprotocol.gametest;

import com.welvatra.augmentprotocol.block.TallStationBlock;
import com.welvatra.augmentprotocol.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Placement and breakage of the two-block stations, tested with the augment bench.
 */
@GameTestHolder("fok_augment_protocol")
@PrefixGameTestTemplate(false)
public final class TallStationGameTests {

    /**
     * Each test names this structure template, and with prefixing turned off the name is used as
     * given.
     */
    private static final String TEMPLATE = "empty";
    /**
     * Relative position of the lower half inside the test structure; the upper half goes one block
     * above it.
     */
    private static final BlockPos LOWER = new BlockPos(1, 1, 1);

    private TallStationGameTests() {}

    /** Places the station's lower half facing east, then lets the block place its upper half. */
    private static BlockPos place(GameTestHelper h, Block block) {
        BlockPos at = h.m_177449_(LOWER);
        BlockState lower = block.m_49966_().m_61124_(TallStationBlock.f_54117_, Direction.EAST);
        h.m_177100_().m_7731_(at, lower, 3);
        // The state written on the previous line only becomes a full station once this hook runs,
        // because the hook is where the block adds its upper half; no placer is passed.
        block.m_6402_(h.m_177100_(), at, lower, null, ItemStack.f_41583_);
        return at;
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void placingMakesBothHalves(GameTestHelper h) {
        Block block = ModBlocks.AUGMENT_BENCH.get();
        BlockPos at = place(h, block);
        BlockState up = h.m_177100_().m_8055_(at.m_7494_());
        // The position above must hold the same block, marked as the UPPER half.
        h.m_246336_(up.m_60713_(block) && up.m_61143_(TallStationBlock.HALF) == DoubleBlockHalf.UPPER,
                "no upper half");
        // Facing must be carried over from the lower half, since only the lower state was set to
        // EAST.
        h.m_246336_(up.m_61143_(TallStationBlock.f_54117_) == Direction.EAST, "upper half faces the wrong way");
        h.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void breakingTheUpperHalfClearsBoth(GameTestHelper h) {
        BlockPos at = place(h, ModBlocks.AUGMENT_BENCH.get());
        h.m_177100_().m_46961_(at.m_7494_(), false);
        h.m_246336_(h.m_177100_().m_8055_(at).m_60795_(), "the lower half survived");
        h.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void breakingTheLowerHalfClearsBoth(GameTestHelper h) {
        BlockPos at = place(h, ModBlocks.AUGMENT_BENCH.get());
        // Mirror of the previous test: breaking the bottom must take the top with it.
        h.m_177100_().m_46961_(at, false);
        h.m_246336_(h.m_177100_().m_8055_(at.m_7494_()).m_60795_(), "the upper half survived");
        h.m_177412_();
    }

    /** A bench standing alone as a single block grows its top when completed as legacy. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void legacySingleBenchGrowsItsTop(GameTestHelper h) {
        Block block = ModBlocks.AUGMENT_BENCH.get();
        BlockPos at = h.m_177449_(LOWER);
        BlockState single = block.m_49966_();
        h.m_177100_().m_7731_(at, single, 3);
        ((TallStationBlock) block).completeLegacy(h.m_177100_(), at, single);
        h.m_246336_(h.m_177100_().m_8055_(at.m_7494_()).m_60713_(block), "legacy bench did not grow its top");
        h.m_177100_().m_7731_(at.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
        h.m_177412_();
    }
}
