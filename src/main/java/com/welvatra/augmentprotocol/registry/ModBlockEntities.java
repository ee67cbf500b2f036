/*
 * Registers the recall pad's block entity type in its own deferred register, which register
 * attaches to the mod event bus.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.block.entity.RecallPadBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "fok_augment_protocol");

    /**
     * The supplier reads ModBlocks.RECALL_PAD only when block entity types register, which Forge
     * does after blocks, so the block exists by then. RecallPadBlockEntity::new is the factory the
     * type uses for each instance, and the array holds that one block.
     */
    public static final RegistryObject<BlockEntityType<RecallPadBlockEntity>> RECALL_PAD =
            BLOCK_ENTITIES.register("recall_pad",
                    () -> BlockEntityType.Builder.m_155273_(
                            RecallPadBlockEntity::new,
                            new Block[]{ModBlocks.RECALL_PAD.get()}
                    ).m_58966_(null)
            );

    private ModBlockEntities() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
