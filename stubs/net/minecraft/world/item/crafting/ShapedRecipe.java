// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients, placed anywhere in the grid (or mirrored).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.List;
import java.util.Locale;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override public ResourceLocation m_6423_() { return id; }
    @Override public CraftingBookCategory m_245232_() { return category; }
    @Override public ItemStack m_8043_(RegistryAccess registries) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
    @Override public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44076_; }
    @Override public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) { return result.m_41777_(); }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int dx = 0; dx <= grid.m_39347_() - width; dx++)
            for (int dy = 0; dy <= grid.m_39346_() - height; dy++)
                if (fits(grid, dx, dy, false) || fits(grid, dx, dy, true)) return true;
        return false;
    }

    private boolean fits(CraftingContainer grid, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int px = x - dx;
                int py = y - dy;
                Ingredient want = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height)
                    want = ingredients.get((mirrored ? width - 1 - px : px) + py * width);
                if (!want.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
            }
        }
        return true;
    }

    static String group(JsonObject json) { return json.has("group") ? json.get("group").getAsString() : ""; }

    /**
     * An unknown category name throws here; Minecraft falls back to MISC.
     */
    static CraftingBookCategory category(JsonObject json) {
        return json.has("category")
                ? CraftingBookCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT))
                : CraftingBookCategory.MISC;
    }

    static ItemStack result(JsonObject json) {
        JsonObject r = json.getAsJsonObject("result");
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(r.get("item").getAsString())),
                r.has("count") ? r.get("count").getAsInt() : 1);
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<JsonElement> rows = json.getAsJsonArray("pattern").asList();
            JsonObject key = json.getAsJsonObject("key");
            // The pattern is used as written: blank edge rows and columns are not trimmed as in
            // Minecraft, so the rows " X " and "   " stay 3 by 2 here and never match in a 2 by 2
            // grid.
            int height = rows.size();
            int width = rows.get(0).getAsString().length();
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                String row = rows.get(y).getAsString();
                for (int x = 0; x < width; x++) {
                    String symbol = String.valueOf(row.charAt(x));
                    // A symbol missing from the key, rows of unequal width and unused key entries
                    // are not checked here, unlike Minecraft, which rejects each as a syntax
                    // error.
                    if (!symbol.equals(" ")) ingredients.set(x + y * width, Ingredient.fromJson(key.get(symbol)));
                }
            }
            return new ShapedRecipe(id, group(json), category(json), width, height, ingredients, result(json));
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int width = buf.m_130242_();
            int height = buf.m_130242_();
            String group = buf.m_130277_();
            CraftingBookCategory category = buf.m_130066_(CraftingBookCategory.class);
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.fromNetwork(buf));
            return new ShapedRecipe(id, group, category, width, height, ingredients, buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
            buf.m_130130_(recipe.width);
            buf.m_130130_(recipe.height);
            buf.m_130070_(recipe.group);
            buf.m_130068_(recipe.category);
            for (Ingredient ingredient : recipe.ingredients) ingredient.toNetwork(buf);
            buf.m_130055_(recipe.result);
        }
    }
}
