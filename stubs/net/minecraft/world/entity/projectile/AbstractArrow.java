// Stand-in for Minecraft's AbstractArrow: damage, crit, knockback and pickup of a shot arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Crit, knockback, sound and crossbow flags are stored but never read; unlike Minecraft, any
 * shooter, not just a player, allows pickup.
 */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean crit, shotFromCrossbow;
    private int knockback;
    private SoundEvent hitSound;
    public Pickup f_36705_ = Pickup.DISALLOWED;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6021_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
        f_36705_ = Pickup.ALLOWED;
    }

    public double m_36789_() { return baseDamage; }
    public void m_36781_(double damage) { baseDamage = damage; }
    public void m_36762_(boolean crit) { this.crit = crit; }
    public void m_36735_(int knockback) { this.knockback = knockback; }
    public void m_36740_(SoundEvent sound) { hitSound = sound; }
    public void m_36793_(boolean fromCrossbow) { shotFromCrossbow = fromCrossbow; }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
