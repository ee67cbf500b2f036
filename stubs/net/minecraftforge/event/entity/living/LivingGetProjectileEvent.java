// Stand-in for Forge's LivingGetProjectileEvent: which ammo a projectile weapon uses.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LivingGetProjectileEvent extends LivingEvent {
    private final ItemStack weapon;
    private ItemStack ammo;

    public LivingGetProjectileEvent(LivingEntity entity, ItemStack weapon, ItemStack ammo) {
        super(entity);
        this.weapon = weapon;
        this.ammo = ammo;
    }

    public ItemStack getProjectileWeaponItemStack() { return weapon; }
    public ItemStack getProjectileItemStack() { return ammo; }
    public void setProjectileItemStack(ItemStack ammo) { this.ammo = ammo; }
}
