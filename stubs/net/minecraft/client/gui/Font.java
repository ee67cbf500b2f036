// Stand-in for Minecraft's Font: every character is 6 pixels wide; lines wrap on spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * A word wider than the width stays whole on its own line here, where Minecraft's splitter breaks
 * it.
 */
public class Font {
    public int m_92895_(String text) { return text.length() * 6; }

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    public String m_92834_(String text, int width) { return text.substring(0, Math.min(text.length(), Math.max(0, width / 6))); }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && m_92895_(line + " " + word) > width) {
                lines.add(text(line));
                line = word;
            } else {
                line = line.isEmpty() ? word : line + " " + word;
            }
        }
        lines.add(text(line));
        return lines;
    }

    private static FormattedCharSequence text(String line) { return () -> line; }
}
