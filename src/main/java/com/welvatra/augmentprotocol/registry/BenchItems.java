/*
 * Registers the augment bench's block item. The block is fetched inside the supplier, so it
 * resolves during item registration, after blocks exist.
 */
package com.welvatra.augmentprotocol.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;

public final class BenchItems {
    public static final RegistryObject<Item> AUGMENT_BENCH = AugmentRegistry.ITEMS.register("augment_bench",
            () -> new BlockItem(ModBlocks.AUGMENT_BENCH.get(), new Item.Properties())
    );

    private BenchItems() {
    }
}
