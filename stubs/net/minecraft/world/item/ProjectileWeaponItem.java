// Stand-in for Minecraft's ProjectileWeaponItem: a weapon that shoots ammo from the inventory.
package net.minecraft.world.item;

import net.minecraft.tags.ItemTags;

import java.util.function.Predicate;

/**
 * Minecraft leaves the ammo predicate abstract; here every weapon loads the arrows tag.
 */
public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) { super(properties); }

    /** Which inventory stacks this weapon can load: arrows. */
    public Predicate<ItemStack> m_6437_() { return stack -> stack.m_204117_(ItemTags.f_13161_); }
}
