// Stand-in for Minecraft's Mth: only the members this mod calls.
package net.minecraft.util;

public class Mth {
    public static final float f_13994_ = (float) Math.sqrt(2);

    /**
     * Exact Math.sin and Math.cos here, unlike Minecraft's table lookup, so values differ
     * slightly.
     */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static int m_14165_(double v) { return (int) Math.ceil(v); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14036_(float v, float min, float max) { return Math.min(Math.max(v, min), max); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** Wraps degrees into [-180, 180). */
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** Moves value towards target by at most step. */
    public static float m_14121_(float value, float target, float step) {
        step = Math.abs(step);
        return value < target ? Math.min(value + step, target) : Math.max(value - step, target);
    }

    /** Interpolates between two angles in degrees the short way round. */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }

    /** HSV (each 0..1) to packed RGB. */
    public static int m_14159_(float h, float s, float v) {
        return java.awt.Color.HSBtoRGB(h, s, v) & 0xFFFFFF;
    }
}
