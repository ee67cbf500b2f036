// Stand-in for Minecraft's MutableComponent: contents, a colour and appended siblings.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    public final List<Component> siblings = new ArrayList<>();
    public ChatFormatting color;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents m_214077_() { return contents; }

    /**
     * Any format, colour or not, replaces the one stored value, so red then bold leaves only bold;
     * Minecraft merges formats into the style.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        color = format;
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(contents);
        copy.siblings.addAll(siblings);
        copy.color = color;
        return copy;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(contents.text());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.contents.equals(contents) && c.siblings.equals(siblings) && c.color == color;
    }

    @Override public int hashCode() { return contents.hashCode() * 31 + siblings.hashCode(); }

    @Override public String toString() { return getString(); }
}
