// Stand-in for Blaze3D's RenderSystem: only the members this mod calls, as no-ops (no pixels).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

public class RenderSystem {
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}
    public static void lineWidth(float width) {}
    public static void depthMask(boolean mask) {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
}
