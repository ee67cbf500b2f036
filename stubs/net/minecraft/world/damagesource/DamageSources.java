// Stand-in for Minecraft's DamageSources: makers of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageType.of(new ResourceLocation("minecraft", "mob_attack")), mob, mob);
    }
}
