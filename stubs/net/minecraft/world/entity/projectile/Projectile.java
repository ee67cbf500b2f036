// Stand-in for Minecraft's Projectile: an entity shot by an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity m_19749_() { return owner; }
    public void m_5602_(Entity owner) { this.owner = owner; }

    /** Shoots along the shooter's rotation at the given speed, adding the shooter's motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double p = Math.toRadians(xRot), r = Math.toRadians(yRot);
        Vec3 dir = new Vec3(-Math.sin(r) * Math.cos(p), -Math.sin(Math.toRadians(xRot + roll)), Math.cos(r) * Math.cos(p));
        Vec3 m = shooter.m_20184_();
        // Unlike Minecraft, inaccuracy is ignored, so no random spread is added.
        m_20256_(dir.m_82541_().m_82490_(velocity).m_82520_(m.f_82479_, shooter.m_20096_() ? 0.0 : m.f_82480_, m.f_82481_));
        m_146922_(yRot);
        m_146926_(xRot);
    }
}
