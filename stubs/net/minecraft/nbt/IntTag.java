// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) { super(3, value); }

    /**
     * Always a new tag; Minecraft reuses cached tags for small values.
     */
    public static IntTag m_128679_(int value) { return new IntTag(value); }
}
