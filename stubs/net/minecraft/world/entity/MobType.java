// Stand-in for Minecraft's MobType (the creature group enchantments bonus against).
package net.minecraft.world.entity;

public class MobType {
    public static final MobType UNDEFINED = new MobType();
}
