// Stand-in for Minecraft's BlockTags: only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    private static final ResourceKey<?> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("block"));
    public static final TagKey<Block> f_13076_ = create(new ResourceLocation("fire"));

    public static TagKey<Block> create(ResourceLocation id) { return TagKey.m_203882_(REGISTRY, id); }
}
