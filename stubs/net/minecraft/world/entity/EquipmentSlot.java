// Stand-in for Minecraft's EquipmentSlot: hands and armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(false, 0), OFFHAND(false, 0), FEET(true, 0), LEGS(true, 1), CHEST(true, 2), HEAD(true, 3);

    private final boolean armor;
    /** Index into the armour list for armour slots. */
    public final int armorIndex;

    EquipmentSlot(boolean armor, int armorIndex) {
        this.armor = armor;
        this.armorIndex = armorIndex;
    }

    public boolean m_254934_() { return armor; }
}
