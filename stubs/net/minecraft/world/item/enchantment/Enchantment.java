// Stand-in for Minecraft's Enchantment: an id and its display name.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    public final String id;

    Enchantment(String id) { this.id = id; }

    /** Name with the level in roman numerals, e.g. "Fortune II". */
    public Component m_44700_(int level) {
        ResourceLocation rl = new ResourceLocation(id);
        String[] roman = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // Unlike Minecraft, always appends the level, even for one-level enchantments.
        return Component.m_237115_("enchantment." + rl.m_135827_() + "." + rl.m_135815_())
                .m_7220_(Component.m_237113_(level >= 1 && level <= 10 ? " " + roman[level - 1] : " " + level));
    }

    @Override public boolean equals(Object o) { return o instanceof Enchantment e && e.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
}
