// Stand-in for Minecraft's SwordItem.
package net.minecraft.world.item;

public class SwordItem extends Item {
    /**
     * No tier or attack damage here; Minecraft's constructor takes both.
     */
    public SwordItem(Properties properties) { super(properties); }
}
