package com.welvatra.augmentprotocol.item;

import com.welvatra.augmentprotocol.augment.EnergyCategory;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Energy ammunition of a fixed category; each round costs the category's energy per shot and
 * adds its bonus damage. Quivers can hold it.
 */
public class EnergyAmmoItem extends Item {

    private final EnergyCategory category;

    public EnergyAmmoItem(EnergyCategory category) {
        super(new Item.Properties());
        this.category = category;
    }

    public EnergyCategory category() {
        return category;
    }

    /** Returns the ammo category of the stack, or null if it is not energy ammo. */
    @Nullable
    public static EnergyCategory categoryOf(ItemStack stack) {
        // Any non-energy item, including an empty stack, gives null.
        return stack.m_41720_() instanceof EnergyAmmoItem ammo ? ammo.category : null;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("item.fok_augment_protocol.energy_ammo.energy", category.energyPerShot())
                .m_130940_(ChatFormatting.AQUA));
        // Bonus damage is rounded for display only.
        tooltip.add(Component.m_237110_("item.fok_augment_protocol.energy_ammo.damage",
                        Math.round(category.bonusDamage()))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.fok_augment_protocol.energy_ammo." + category.id() + ".weapons")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
