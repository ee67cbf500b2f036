// Stand-in for Minecraft's BlockState: a block with one value per property, only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(BuiltInRegistries.f_256975_.m_7981_(block)); }
    public boolean m_60795_() { return block == Blocks.f_50016_; }

    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + this);
        return (T) values.get(p);
    }

    public <T, V extends T> BlockState m_61124_(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + this);
        if (values.get(p).equals(v)) return this;
        for (BlockState s : block.m_49965_().states()) {
            boolean match = s.values.get(p).equals(v);
            for (Map.Entry<Property<?>, Object> e : values.entrySet())
                if (e.getKey() != p && !s.values.get(e.getKey()).equals(e.getValue())) match = false;
            if (match) return s;
        }
        throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + this);
    }

    public FluidState m_60819_() { return block.m_5888_(this); }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return block.m_5940_(this, level, pos, null); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return props().noCollision ? VoxelShape.EMPTY : m_60808_(level, pos);
    }
    public boolean m_247087_() { return props().replaceable; }
    /**
     * Ignores the context; Minecraft also refuses when the held item is this block's own item.
     */
    public boolean m_60629_(BlockPlaceContext ctx) { return m_247087_(); }
    public boolean m_60834_() { return props().requiresTool; }
    public int m_60791_() { return props().lightLevel.applyAsInt(this); }
    public BlockState m_60717_(Rotation rotation) { return block.m_6843_(this, rotation); }
    public MenuProvider m_60750_(Level level, BlockPos pos) { return block.m_7246_(this, level, pos); }

    /** Share of the block broken per tick: held tool speed over hardness, slower without the right tool. */
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        float hardness = props().destroyTime;
        if (hardness < 0) return 0;
        // Uses only the held item's speed, whereas Minecraft's player speed also counts
        // efficiency, haste, mining fatigue and the penalties for being underwater or off the
        // ground.
        return player.m_21205_().m_41691_(this) / hardness / (player.m_36298_(this) ? 30 : 100);
    }

    private BlockBehaviour.Properties props() { return ((BlockBehaviour) block).properties; }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
