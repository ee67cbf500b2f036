/*
 * Registers the recall pad pieces: three plain items with default properties and one block item
 * for the recall pad block.
 */
package com.welvatra.augmentprotocol.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

public final class RecallPadItems {
    public static final RegistryObject<Item> RECALL_ANTENNA = AugmentRegistry.ITEMS.register("recall_antenna", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RECALL_FUEL_SOURCE = AugmentRegistry.ITEMS.register("recall_fuel_source", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RECALL_WARP_GATE_PAD = AugmentRegistry.ITEMS.register("recall_warp_gate_pad", () -> new Item(new Item.Properties()));
    /**
     * ModBlocks.RECALL_PAD.get() sits inside the supplier so the block is looked up at item
     * registration, which Forge runs after blocks are registered; calling it during class loading
     * would throw.
     */
    public static final RegistryObject<Item> RECALL_PAD = AugmentRegistry.ITEMS.register(
            "recall_pad",
            () -> new BlockItem(ModBlocks.RECALL_PAD.get(), new Item.Properties())
    );

    private RecallPadItems() {
    }
}
