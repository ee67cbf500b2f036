/*
 * Maps a block id to an ARGB glow color by case-insensitive substring tests in a fixed order,
 * where the first match wins. For example, "deepslate_gold_ore" becomes gold, and ancient debris
 * shares that color. Null, empty or unmatched ids get the default cyan glow. The red, green and
 * blue helpers turn one 8-bit channel into 0–1. For example, 0xFF66FFFF gives a red of 0x66 / 255
 * = 0.4.
 */
package com.welvatra.augmentprotocol.client;

public final class OreScannerColors {

    private static final int SCANNER_GLOW = 0xFF33DDFF;

    private OreScannerColors() {}

    public static int argb(String blockId) {
        return glowColor(blockId);
    }

    public static int glowColor(String blockId) {
        if (blockId == null || blockId.isEmpty()) {
            return SCANNER_GLOW;
        }
        // Uses toLowerCase without a Locale, so it depends on the default locale.
        String lower = blockId.toLowerCase();
        if (lower.contains("diamond")) {
            return 0xFF66FFFF;
        }
        if (lower.contains("emerald")) {
            return 0xFF55FFAA;
        }
        if (lower.contains("gold") || lower.contains("ancient_debris")) {
            return 0xFFFFCC44;
        }
        if (lower.contains("iron")) {
            return 0xFFBBEEFF;
        }
        if (lower.contains("copper")) {
            return 0xFFFFAA66;
        }
        if (lower.contains("coal")) {
            return 0xFF8899AA;
        }
        if (lower.contains("redstone")) {
            return 0xFFFF6688;
        }
        if (lower.contains("lapis")) {
            return 0xFF4488FF;
        }
        if (lower.contains("quartz")) {
            return 0xFFEEDDCC;
        }
        return SCANNER_GLOW;
    }

    public static float red(int argb) {
        return ((argb >> 16) & 0xFF) / 255.0F;
    }

    public static float green(int argb) {
        return ((argb >> 8) & 0xFF) / 255.0F;
    }

    public static float blue(int argb) {
        return (argb & 0xFF) / 255.0F;
    }
}
