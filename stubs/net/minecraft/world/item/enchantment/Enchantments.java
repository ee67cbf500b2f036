// Stand-in for Minecraft's Enchantments: the vanilla enchantments this mod names.
package net.minecraft.world.item.enchantment;

/**
 * Equal by id here; Minecraft's enchantments compare by identity.
 */
public class Enchantments {
    public static final Enchantment f_44962_ = new Enchantment("minecraft:mending");
    public static final Enchantment f_44980_ = new Enchantment("minecraft:knockback");
    public static final Enchantment f_44981_ = new Enchantment("minecraft:fire_aspect");
    public static final Enchantment f_44985_ = new Enchantment("minecraft:silk_touch");
    public static final Enchantment f_44987_ = new Enchantment("minecraft:fortune");
}
