// Stand-in for Minecraft's ClipContext: a ray through the blocks of a level.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from, to;
    final Block block;

    /**
     * Fluid and entity arguments are dropped; Minecraft uses both.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block;
    }

    /** Which block shape stops the ray. */
    public enum Block { COLLIDER, OUTLINE }

    /** Which fluids stop the ray: none here. */
    public enum Fluid { NONE }
}
