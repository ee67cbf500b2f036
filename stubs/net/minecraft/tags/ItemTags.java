// Stand-in for Minecraft's ItemTags: only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    private static final ResourceKey<?> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("item"));
    public static final TagKey<Item> f_13161_ = create(new ResourceLocation("arrows"));

    public static TagKey<Item> create(ResourceLocation id) { return TagKey.m_203882_(REGISTRY, id); }
}
