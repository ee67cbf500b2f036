// Stand-in for Minecraft's Fluids: the vanilla fluids this mod names (plus empty).
package net.minecraft.world.level.material;

public class Fluids {
    /** empty */
    public static final Fluid f_76191_ = new Fluid();
    /** flowing lava */
    public static final Fluid f_76194_ = new Fluid();
    /** lava */
    public static final Fluid f_76195_ = new Fluid();
}
