// Stand-in for Minecraft's Blocks: the vanilla blocks this mod names, registered under their ids.
package net.minecraft.world.level.block;

import java.util.function.ToIntFunction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block f_50016_ = reg("air", new Block(Properties.m_284310_().m_60910_().m_280170_()));
    public static final Block f_50069_ = reg("stone", new Block(ore(1.5F)));
    /**
     * A plain block here: unlike Minecraft's chest it has no block entity, stores nothing and
     * opens no menu.
     */
    public static final Block f_50087_ = reg("chest", new Block(Properties.m_284310_().m_60978_(2.5F)));
    /**
     * A plain block: unlike Minecraft's torch it needs no supporting block.
     */
    public static final Block f_50081_ = reg("torch", new Block(Properties.m_284310_().m_60910_().m_60953_(s -> 14)));
    public static final Block f_49991_ = reg("lava", new LiquidBlock(Fluids.f_76195_,
            Properties.m_284310_().m_60910_().m_280170_().m_60978_(100F).m_60953_(s -> 15)));
    public static final Block f_50450_ = reg("magma_block", new Block(ore(0.5F).m_60953_(s -> 3)));
    /**
     * A plain block: unlike Minecraft's fire it neither spreads nor burns out, and needs no
     * support.
     */
    public static final Block f_50083_ = reg("fire", new Block(Properties.m_284310_().m_60910_().m_280170_().m_60953_(s -> 15)));
    public static final Block f_50084_ = reg("soul_fire", new Block(Properties.m_284310_().m_60910_().m_280170_().m_60953_(s -> 10)));
    public static final Block f_50683_ = reg("campfire", new CampfireBlock(Properties.m_284310_().m_60978_(2F).m_60953_(lit(15))));
    public static final Block f_50684_ = reg("soul_campfire", new CampfireBlock(Properties.m_284310_().m_60978_(2F).m_60953_(lit(10))));
    public static final Block f_49997_ = reg("coal_ore", new Block(ore(3F)));
    public static final Block f_152469_ = reg("deepslate_coal_ore", new Block(ore(4.5F)));
    public static final Block f_49996_ = reg("iron_ore", new Block(ore(3F)));
    public static final Block f_152468_ = reg("deepslate_iron_ore", new Block(ore(4.5F)));
    public static final Block f_152505_ = reg("copper_ore", new Block(ore(3F)));
    public static final Block f_152506_ = reg("deepslate_copper_ore", new Block(ore(4.5F)));
    public static final Block f_50331_ = reg("nether_quartz_ore", new Block(ore(3F)));
    public static final Block f_49995_ = reg("gold_ore", new Block(ore(3F)));
    public static final Block f_152467_ = reg("deepslate_gold_ore", new Block(ore(4.5F)));
    public static final Block f_50173_ = reg("redstone_ore", new Block(ore(3F)));
    public static final Block f_152473_ = reg("deepslate_redstone_ore", new Block(ore(4.5F)));
    public static final Block f_50059_ = reg("lapis_ore", new Block(ore(3F)));
    public static final Block f_152472_ = reg("deepslate_lapis_ore", new Block(ore(4.5F)));
    public static final Block f_50089_ = reg("diamond_ore", new Block(ore(3F)));
    public static final Block f_152474_ = reg("deepslate_diamond_ore", new Block(ore(4.5F)));
    public static final Block f_50264_ = reg("emerald_ore", new Block(ore(3F)));
    public static final Block f_152479_ = reg("deepslate_emerald_ore", new Block(ore(4.5F)));
    public static final Block f_49998_ = reg("nether_gold_ore", new Block(ore(3F)));
    public static final Block f_50722_ = reg("ancient_debris", new Block(ore(30F)));

    private static Properties ore(float strength) { return Properties.m_284310_().m_60978_(strength).m_60999_(); }

    private static ToIntFunction<BlockState> lit(int light) { return s -> s.m_61143_(CampfireBlock.f_51227_) ? light : 0; }

    private static Block reg(String id, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", id), block);
    }
}
