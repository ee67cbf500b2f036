/*
 * Declares the recall pad and augment bench blocks in a deferred block register, which register
 * attaches to the mod event bus. Each block is built inside a supplier from a chained
 * BlockBehaviour.Properties, so construction waits for the block registry event. The bench's block
 * item and the pad's block entity type call get() on these fields, so they depend on that event
 * having run first.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.block.AugmentBenchBlock;
import com.welvatra.augmentprotocol.block.RecallPadBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "fok_augment_protocol");

    public static final RegistryObject<Block> RECALL_PAD = BLOCKS.register("recall_pad",
            () -> new RecallPadBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 5)
                    .m_60999_()
                    .m_60955_())
    );

    /**
     * The bench uses the same MapColor and SoundType constants as the pad, but takes 3.5F where
     * the pad takes 3.0F. Its per-state lambda returns 3 where the pad's returns 5, and it alone
     * sets PushReaction.BLOCK.
     */
    public static final RegistryObject<Block> AUGMENT_BENCH = BLOCKS.register("augment_bench",
            () -> new AugmentBenchBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 3)
                    .m_60955_()
                    .m_278166_(PushReaction.BLOCK)
                    .m_60999_())
    );

    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
