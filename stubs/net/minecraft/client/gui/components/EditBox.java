// Stand-in for Minecraft's EditBox: a focused text field taking typed characters and backspace.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private final Font font;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return value; }
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value);
    }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_94182_(boolean bordered) {}
    public void m_257771_(Component hint) {}
    public int m_94207_() { return value.length(); }
    public boolean m_94213_() { return f_93624_; }

    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) responder.accept(this.value);
    }

    @Override
    protected void onClick(double mx, double my) { m_93692_(true); }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // There is no cursor or selection here. Typing always appends and backspace drops the last
        // character, whereas Minecraft edits at the cursor.
        if (!m_93696_() || c < ' ') return false;
        m_94144_(value + c);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!m_93696_() || key != 259 || value.isEmpty()) return false; // 259: GLFW backspace
        m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280056_(font, value, m_252754_(), m_252907_(), 0xE0E0E0, true);
    }
}
