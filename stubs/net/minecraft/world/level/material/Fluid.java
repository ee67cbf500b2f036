// Stand-in for Minecraft's Fluid: a kind of fluid (empty, lava...).
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultState() { return defaultState; }
}
