// Stand-in for Minecraft's BowItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.projectile.AbstractArrow;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) { super(properties); }

    /** Draw power (0..1) after charging for the given ticks. */
    public static float m_40661_(int charge) {
        float f = charge / 20.0F;
        return Math.min(1.0F, (f * f + f * 2.0F) / 3.0F);
    }

    public AbstractArrow customArrow(AbstractArrow arrow) { return arrow; }
}
