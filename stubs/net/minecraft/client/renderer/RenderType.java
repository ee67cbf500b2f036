// Stand-in for Minecraft's RenderType: the render types this mod asks for (all the same no-op type).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType TYPE = new RenderType();

    public static RenderType m_110504_() { return TYPE; }
    public static RenderType m_110502_() { return TYPE; }
    public static RenderType m_110466_() { return TYPE; }
    public static RenderType m_285811_() { return TYPE; }
    public static RenderType m_110458_(ResourceLocation texture) { return TYPE; }
    public static RenderType m_110488_(ResourceLocation texture) { return TYPE; }
}
