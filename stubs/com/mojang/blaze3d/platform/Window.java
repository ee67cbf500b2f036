// Stand-in for Blaze3D's Window: the GUI-scaled size the HUD lays out against.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed size here, while Minecraft's Window recomputes these from the framebuffer and GUI
     * scale.
     */
    public int width = 427, height = 240;

    public int m_85445_() { return width; }
    public int m_85446_() { return height; }
}
