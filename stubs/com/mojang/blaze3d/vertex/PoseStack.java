// Stand-in for Blaze3D's PoseStack: a stack of JOML pose matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>(java.util.List.of(new Pose(new Matrix4f(), new Matrix3f())));

    public record Pose(Matrix4f m_252922_, Matrix3f m_252943_) {}

    public void m_85836_() { Pose p = m_85850_(); poses.push(new Pose(new Matrix4f(p.m_252922_()), new Matrix3f(p.m_252943_()))); }
    public void m_85849_() { poses.pop(); }
    public Pose m_85850_() { return poses.peek(); }
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    public void m_252880_(float x, float y, float z) { m_85850_().m_252922_().translate(x, y, z); }
    /**
     * Scales only the pose matrix, whereas Minecraft's PoseStack also adjusts the normal matrix
     * for negative or non-uniform scales.
     */
    public void m_85841_(float x, float y, float z) { m_85850_().m_252922_().scale(x, y, z); }
    public void m_252781_(Quaternionf rotation) { m_85850_().m_252922_().rotate(rotation); m_85850_().m_252943_().rotate(rotation); }
}
