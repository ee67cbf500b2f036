// Stand-in for Minecraft's CollisionContext: who asks for a shape; the stand-in passes null.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
