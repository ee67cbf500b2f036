// Stand-in for Minecraft's CampfireBlock: a campfire that is lit or not.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class CampfireBlock extends Block {
    public static final Property<Boolean> f_51227_ = new Property<>("lit", List.of(true, false));

    public CampfireBlock(BlockBehaviour.Properties properties) { super(properties); }

    /**
     * Only lit here; Minecraft's campfire also has facing, signal_fire and waterlogged.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_51227_); }
}
