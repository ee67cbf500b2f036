// Stand-in for Minecraft's Util: only the members this mod calls.
package net.minecraft;

public class Util {
    /** Milliseconds from a monotonic clock. */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
}
