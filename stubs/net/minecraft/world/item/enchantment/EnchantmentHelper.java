// Stand-in for Minecraft's EnchantmentHelper: reads the "Enchantments" list of a stack's tag.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnchantmentHelper {
    /** Level of the enchantment with this id on the stack, 0 when absent. */
    private static int level(String id, ItemStack stack) {
        if (stack.m_41783_() == null) return 0;
        for (Tag t : stack.m_41783_().m_128437_("Enchantments", 10)) {
            CompoundTag e = (CompoundTag) t;
            if (e.m_128461_("id").equals(id)) return e.m_128451_("lvl");
        }
        return 0;
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) { return level(enchantment.id, stack); }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        if (stack.m_41783_() == null) return out;
        for (Tag t : stack.m_41783_().m_128437_("Enchantments", 10)) {
            CompoundTag e = (CompoundTag) t;
            out.put(new Enchantment(e.m_128461_("id")), e.m_128451_("lvl"));
        }
        return out;
    }

    /** setEnchantments: the stack's "Enchantments" list becomes these, in order. */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, lvl) -> {
            CompoundTag e = new CompoundTag();
            e.m_128359_("id", enchantment.id);
            e.m_128405_("lvl", lvl);
            list.add(e);
        });
        stack.m_41784_().m_128365_("Enchantments", list);
    }

    /** Extra melee damage: Sharpness gives 0.5 per level plus 0.5. */
    public static float m_44833_(ItemStack stack, MobType target) {
        // Only Sharpness here; Minecraft also adds Smite and Bane of Arthropods.
        int sharpness = level("minecraft:sharpness", stack);
        return sharpness > 0 ? 0.5F * sharpness + 0.5F : 0.0F;
    }

    /** Damage protection from armour: Protection gives 1 per level. */
    public static int m_44856_(Iterable<ItemStack> armour, DamageSource source) {
        int total = 0;
        // Only Protection here; Minecraft also counts the source-specific protections.
        for (ItemStack stack : armour) total += level("minecraft:protection", stack);
        return total;
    }
}
