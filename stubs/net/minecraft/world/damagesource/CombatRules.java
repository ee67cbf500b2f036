// Stand-in for Minecraft's CombatRules: armour and protection damage reduction.
package net.minecraft.world.damagesource;

public class CombatRules {
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float a = Math.max(armor * 0.2F, Math.min(armor - damage / f, 20.0F));
        return damage * (1.0F - a / 25.0F);
    }

    public static float m_19269_(float damage, float protection) {
        return damage * (1.0F - Math.max(0.0F, Math.min(protection, 20.0F)) / 25.0F);
    }
}
