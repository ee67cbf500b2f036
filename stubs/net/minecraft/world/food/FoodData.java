// Stand-in for Minecraft's FoodData: food level, saturation and exhaustion.
package net.minecraft.world.food;

/**
 * Unlike Minecraft, tick never heals or starves the player and ignores difficulty.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F, exhaustion;

    public int m_38702_() { return foodLevel; }
    public float m_150380_() { return exhaustion; }
    public void m_150378_(float exhaustion) { this.exhaustion = exhaustion; }
    public void m_38703_(float amount) { exhaustion = Math.min(exhaustion + amount, 40.0F); }

    public void m_38707_(int nutrition, float saturationModifier) {
        foodLevel = Math.min(foodLevel + nutrition, 20);
        saturation = Math.min(saturation + nutrition * saturationModifier * 2.0F, foodLevel);
    }

    /** Host tick: exhaustion uses up saturation, then food. */
    public void tick() {
        if (exhaustion > 4.0F) {
            exhaustion -= 4.0F;
            if (saturation > 0.0F) saturation = Math.max(saturation - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
    }
}
