// Stand-in for Minecraft's TooltipFlag: how detailed a tooltip is (only the normal one here).
package net.minecraft.world.item;

public interface TooltipFlag {
    /**
     * Minecraft also has an advanced flag; only the normal one exists here.
     */
    TooltipFlag f_256752_ = new TooltipFlag() {};
}
