// Stand-in for Minecraft's FormattedText: text that can be read as a plain string.
package net.minecraft.network.chat;

@FunctionalInterface
public interface FormattedText {
    String getString();

    static FormattedText m_130775_(String text) { return () -> text; }
}
