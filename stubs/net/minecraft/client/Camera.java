// Stand-in for Minecraft's Camera: position and facing vectors, set by the host.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public class Camera {
    public Vec3 position;
    public final Vector3f look = new Vector3f(0, 0, 1), up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    public Camera(Vec3 position) { this.position = position; }

    public Vec3 m_90583_() { return position; }
    public Vector3f m_253058_() { return look; }
    public Vector3f m_253028_() { return up; }
    public Vector3f m_252775_() { return left; }
}
