// Stand-in for Minecraft's GuiGraphics: draws nothing, but keeps every text it is asked to draw in `text`.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** The texts drawn, in order (a test reads what a HUD or screen shows here). */
    public final List<String> text = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    public void m_280488_(Font font, String s, int x, int y, int color) { text.add(s); }
    public void m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { text.add(s); }
    public void m_280430_(Font font, Component c, int x, int y, int color) { text.add(c.getString()); }
    public void m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { text.add(c.getString()); }
    public void m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { text.add(s.text()); }
    public void m_280557_(Font font, Component c, int x, int y) { text.add(c.getString()); }
    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        for (Component c : lines) text.add(c.getString());
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
    public void m_285944_(RenderType type, int x1, int y1, int x2, int y2, int color) {}
    public void m_280637_(int x, int y, int width, int height, int color) {}
    public void m_280203_(ItemStack stack, int x, int y) {}
    /**
     * Scissor is ignored here, so text outside the clipped area is still recorded; Minecraft clips
     * what it draws.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
    public void m_286007_(Runnable drawing) { drawing.run(); }
}
