// Stand-in for Minecraft's FormattedCharSequence: a line of text ready to draw (plain text here).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
