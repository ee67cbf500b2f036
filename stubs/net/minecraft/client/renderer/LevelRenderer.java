// Stand-in for Minecraft's LevelRenderer: line boxes (no pixels) and full-bright light.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    public static void m_109608_(PoseStack pose, VertexConsumer buffer, double x1, double y1, double z1,
                                 double x2, double y2, double z2, float r, float g, float b, float a) {}

    /**
     * Always full light here, unlike Minecraft, which reads the light at pos.
     */
    public static int m_109541_(Level level, BlockPos pos) { return LightTexture.m_109885_(15, 15); }
}
