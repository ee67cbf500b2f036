// Stand-in for Minecraft's DimensionType: only whether time of day is fixed.
package net.minecraft.world.level.dimension;

public class DimensionType {
    private final boolean fixedTime;

    public DimensionType(boolean fixedTime) { this.fixedTime = fixedTime; }

    public boolean m_63967_() { return fixedTime; }
}
