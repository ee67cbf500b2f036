// Stand-in for Minecraft's BlockPlaceContext: where a block item would place its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.hit);
        replaceClicked = m_43725_().m_8055_(hit.m_82425_()).m_60629_(this);
    }

    /** The clicked block when it can be replaced, else the block next to the clicked face. */
    @Override
    public BlockPos m_8083_() { return replaceClicked ? hit.m_82425_() : hit.m_82425_().m_121945_(hit.m_82434_()); }
}
