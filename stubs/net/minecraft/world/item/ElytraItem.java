// Stand-in for Minecraft's ElytraItem.
package net.minecraft.world.item;

public class ElytraItem extends Item {
    public ElytraItem(Properties properties) { super(properties); }

    /** Flight works until the last point of durability. */
    public static boolean m_41140_(ItemStack stack) { return stack.m_41773_() < stack.m_41776_() - 1; }
}
