// Stand-in for Minecraft's ItemProperties: item model predicates (models are not drawn, so none are kept).
package net.minecraft.client.renderer.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {}
}
