// Stand-in for Minecraft's TamableAnimal: a mob that may have an owner.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void m_21816_(UUID owner) { this.owner = owner; }
    public boolean m_21830_(LivingEntity entity) { return owner != null && owner.equals(entity.m_20148_()); }
}
