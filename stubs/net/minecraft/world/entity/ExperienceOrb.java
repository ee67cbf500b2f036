// Stand-in for Minecraft's ExperienceOrb: an amount of experience lying in the world.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public int f_20770_;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        // Unlike Minecraft, the orb gets no random rotation or starting motion.
        m_6021_(x, y, z);
        this.f_20770_ = value;
    }
}
