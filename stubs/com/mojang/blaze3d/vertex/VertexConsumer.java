// Stand-in for Blaze3D's VertexConsumer: accepts vertices and draws nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer NONE = new VertexConsumer() {};

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }
    default VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
    default VertexConsumer m_7421_(float u, float v) { return this; }
    default VertexConsumer m_86008_(int overlay) { return this; }
    default VertexConsumer m_85969_(int light) { return this; }
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
    /**
     * This is empty here, so each vertex is dropped, whereas Blaze3D leaves it abstract for
     * buffers to finish the vertex.
     */
    default void m_5752_() {}
}
