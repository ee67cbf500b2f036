// Stand-in for Minecraft's ChatFormatting: the colours this mod names.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA), RED(0xFF5555), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), AQUA(0x55FFFF),
    YELLOW(0xFFFF55);

    public final int color;

    ChatFormatting(int color) { this.color = color; }
}
