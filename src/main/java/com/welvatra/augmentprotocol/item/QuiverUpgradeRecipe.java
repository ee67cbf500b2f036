package com.welvatra.augmentprotocol.item;

import com.welvatra.augmentprotocol.registry.ModRecipes;
import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;

/**
 * Shapeless recipe that copies the tag of the first quiver found in the crafting grid
 * onto the result, so its contents carry over.
 */
public class QuiverUpgradeRecipe extends ShapelessRecipe {

    /**
     * Rebuilds the parsed shapeless recipe field by field; the result item is taken with the
     * static registry access rather than a live one.
     */
    public QuiverUpgradeRecipe(ShapelessRecipe delegate) {
        super(delegate.m_6423_(), delegate.m_6076_(), delegate.m_245232_(),
                delegate.m_8043_(RegistryAccess.f_243945_), delegate.m_7527_());
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registries) {
        // The base result carries no quiver data; the stored contents are added below.
        ItemStack result = super.m_5874_(container, registries);
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack ingredient = container.m_8020_(i);
            // Only the first quiver holding a tag is used; if several are in the grid, the others'
            // contents are not carried over.
            if (ingredient.m_41720_() instanceof QuiverItem && ingredient.m_41782_()) {
                // A copy of the tag is set so the result does not share it with the consumed
                // ingredient.
                result.m_41751_(ingredient.m_41783_().m_6426_());
                break;
            }
        }
        return result;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // Points at this class's own serializer so synced recipes are rebuilt as this class and
        // keep the tag copy.
        return ModRecipes.QUIVER_UPGRADE.get();
    }

    /**
     * Wraps the vanilla shapeless serializer: parsing and writing are delegated,
     * and only the resulting recipe is wrapped in this class.
     */
    public static class Serializer implements RecipeSerializer<QuiverUpgradeRecipe> {

        @Override
        public QuiverUpgradeRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new QuiverUpgradeRecipe(RecipeSerializer.f_44077_.m_6729_(id, json));
        }

        @Override
        public QuiverUpgradeRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            return new QuiverUpgradeRecipe(RecipeSerializer.f_44077_.m_8005_(id, buffer));
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, QuiverUpgradeRecipe recipe) {
            // Written in the plain shapeless format, which m_8005_ reads back through the same
            // serializer.
            RecipeSerializer.f_44077_.m_6178_(buffer, recipe);
        }
    }
}
