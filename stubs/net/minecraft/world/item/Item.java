// Stand-in for Minecraft's Item: only the members this mod calls or overrides.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.List;

public class Item implements ItemLike {
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties food;

        /**
         * No check here; Minecraft throws when durability is already set.
         */
        public Properties m_41487_(int max) {
            maxStackSize = max;
            return this;
        }

        /** Durability; a damageable item stacks to 1. */
        public Properties m_41503_(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }
    }

    final int maxStackSize;
    final int maxDamage;
    /** Nutrition and saturation when this is a food, else null. */
    final FoodProperties food;
    /** Host: speed on blocks that need a tool (the stand-in's pickaxe mines them all), 1 for other items. */
    float digSpeed = 1.0F;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        maxDamage = properties.maxDamage;
        food = properties.food;
    }

    @Override public Item m_5456_() { return this; }

    public Holder.Reference<Item> m_204114_() {
        // A new holder each call; Minecraft keeps one per item.
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256913_, ForgeRegistries.ITEMS.getKey(this)), this);
    }

    /** "item.<ns>.<path>" from the registry id. */
    String descriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return "item." + (id == null ? "unregistered" : id.m_135827_() + "." + id.m_135815_().replace('/', '.'));
    }

    public MutableComponent m_41466_() { return Component.m_237115_(descriptionId()); }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Always passes, while Minecraft starts eating here when the item is a food.
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** Click with this stack on another slot; true when handled. */
    public boolean m_142207_(ItemStack stack, Slot slot, ClickAction action, Player player) { return false; }

    /** Click with the carried stack on this stack's slot; true when handled. */
    public boolean m_142305_(ItemStack stack, ItemStack carried, Slot slot, ClickAction action, Player player,
                             SlotAccess access) {
        return false;
    }

    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); }

    public int m_142158_(ItemStack stack) {
        return Math.round(13.0F - stack.m_41773_() * 13.0F / maxDamage);
    }

    public int m_142159_(ItemStack stack) {
        return Mth.m_14159_(Math.max(0.0F, (float) (maxDamage - stack.m_41773_()) / maxDamage) / 3.0F, 1.0F, 1.0F);
    }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }
}
