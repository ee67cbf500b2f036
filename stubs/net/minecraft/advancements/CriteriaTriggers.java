// Stand-in for Minecraft's CriteriaTriggers: the advancement triggers this mod fires (no advancements are loaded here, so they match nothing).
package net.minecraft.advancements;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class CriteriaTriggers {
    public static final UsedTotemTrigger f_10551_ = new UsedTotemTrigger();
    public static final ShotCrossbowTrigger f_10555_ = new ShotCrossbowTrigger();

    public static class UsedTotemTrigger {
        public void m_74431_(ServerPlayer player, ItemStack totem) {}
    }

    public static class ShotCrossbowTrigger {
        public void m_65462_(ServerPlayer player, ItemStack crossbow) {}
    }
}
