// Stand-in for Minecraft's ItemRenderer: the armour glint buffer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class ItemRenderer {
    /**
     * Foil is ignored here; Minecraft adds glint when set.
     */
    public static VertexConsumer m_115184_(MultiBufferSource buffers, RenderType type, boolean noEntity, boolean foil) {
        return buffers.m_6299_(type);
    }
}
