// Stand-in for Minecraft's GameTestHelper: only the members this mod calls.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** One test's view of the level: its own area, whose corner is relative position 0,0,0. */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    boolean succeeded;

    GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel m_177100_() {
        return level;
    }

    /** The level position of a position relative to the test's area. */
    public BlockPos m_177449_(BlockPos relative) {
        return origin.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
    }

    public void m_246336_(boolean condition, String message) {
        // Minecraft throws GameTestAssertException here; this stub throws AssertionError.
        if (!condition) throw new AssertionError(message);
    }

    public void m_277053_(boolean condition, String message) {
        if (condition) throw new AssertionError(message);
    }

    public void m_177412_() {
        succeeded = true;
    }
}
