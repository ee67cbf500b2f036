package com.welvatra.augmentprotocol.bench;

import com.welvatra.augmentprotocol.item.AugmentItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The bench's recipe model: which recipes the bench offers, whether a grid satisfies
 * a recipe (each ingredient in a distinct occupied slot, no slot left over), and what
 * the player is missing.
 */
public final class AugmentBenchRecipes {
    private AugmentBenchRecipes() {}

    /** Bench sections: augments, then components (results used by other bench
     *  recipes), then supplies (everything else). */
    public enum Section { AUGMENTS, COMPONENTS, SUPPLIES }

    /**
     * The bench's recipe set: every crafting recipe whose output is a bench item, plus,
     * repeatedly, recipes producing modded parts consumed by recipes already in the set.
     * Special recipes and recipes with an empty result or no ingredients are left out.
     * Ordered by recipe id.
     */
    public static List<CraftingRecipe> benchRecipes(Level level) {
        List<CraftingRecipe> candidates = new ArrayList<>();
        for (CraftingRecipe recipe : level.m_7465_()
                .m_44013_(RecipeType.f_44107_)) {
            // Special (dynamic) recipes are skipped because their output and ingredients are not
            // fixed.
            if (recipe.m_5598_()) continue;
            if (recipe.m_8043_(level.m_9598_()).m_41619_()) continue;
            if (ingredientsOf(recipe).isEmpty()) continue;
            candidates.add(recipe);
        }
        List<CraftingRecipe> recipes = new ArrayList<>();
        Set<Item> parts = new HashSet<>();
        // Repeats until a full pass adds nothing. A recipe whose result is a part only becomes
        // eligible after a recipe using that part has been added.
        for (boolean grew = true; grew; ) {
            grew = false;
            for (CraftingRecipe recipe : candidates) {
                if (recipes.contains(recipe)) continue;
                ItemStack result = recipe.m_8043_(level.m_9598_());
                if (isBenchOutput(result) || parts.contains(result.m_41720_())) {
                    recipes.add(recipe);
                    // Only modded ingredients count as further parts.
                    parts.addAll(moddedParts(recipe));
                    grew = true;
                }
            }
        }
        // Sorted by id so the button index maps to the same recipe on both sides.
        recipes.sort(Comparator.comparing(r -> r.m_6423_().toString()));
        return recipes;
    }

    /** Non-vanilla items accepted by any of the recipe's ingredients. */
    private static Set<Item> moddedParts(CraftingRecipe recipe) {
        Set<Item> parts = new HashSet<>();
        for (Ingredient ingredient : ingredientsOf(recipe)) {
            for (ItemStack option : ingredient.m_43908_()) {
                ResourceLocation id =
                        ForgeRegistries.ITEMS.getKey(option.m_41720_());
                // Only non-"minecraft" namespaces count, so vanilla materials do not pull in
                // vanilla recipes.
                if (id != null && !id.m_135827_().equals("minecraft")) {
                    parts.add(option.m_41720_());
                }
            }
        }
        return parts;
    }

    /** Per-recipe HUD sections, positionally matching the given recipe list. */
    public static List<Section> sections(List<CraftingRecipe> recipes, Level level) {
        List<Section> sections = new ArrayList<>(recipes.size());
        for (CraftingRecipe recipe : recipes) {
            ItemStack result = recipe.m_8043_(level.m_9598_());
            if (result.m_41720_() instanceof AugmentItem) {
                sections.add(Section.AUGMENTS);
            } else if (isComponent(recipe, result, recipes, level)) {
                sections.add(Section.COMPONENTS);
            } else {
                sections.add(Section.SUPPLIES);
            }
        }
        return sections;
    }

    /** True when the result is an ingredient of another bench recipe outside its own
     *  family. */
    private static boolean isComponent(
            CraftingRecipe self,
            ItemStack result,
            List<CraftingRecipe> recipes,
            Level level) {
        String own = familyKey(result);
        for (CraftingRecipe other : recipes) {
            if (other == self) continue;
            // Recipes in the same family, such as a tier-3 item made from its tier-2 version, do
            // not make the result a component.
            if (familyKey(other.m_8043_(level.m_9598_())).equals(own)) continue;
            for (Ingredient ingredient : ingredientsOf(other)) {
                if (ingredient.test(result)) return true;
            }
        }
        return false;
    }

    /** Family key: the augment id for augments, otherwise the item id with a trailing
     *  "_2"/"_3" removed, so tiers share one key. */
    public static String familyKey(ItemStack stack) {
        if (stack.m_41720_() instanceof AugmentItem augment) {
            return augment.augmentId().toString();
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String key = id == null ? "" : id.toString();
        // Strips only a single trailing "_2" or "_3". For example, "mod:plate_3" gives
        // "mod:plate", and "mod:plate_4" stays as it is. Unregistered items give "".
        return key.matches(".*_[23]$") ? key.substring(0, key.length() - 2) : key;
    }

    /** An augment's power tier; otherwise 3 or 2 for "_3"/"_2" item paths, else 1. */
    public static int tierOf(ItemStack stack) {
        if (stack.m_41720_() instanceof AugmentItem augment) return augment.powerTier();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String path = id == null ? "" : id.m_135815_();
        // Checks only the path suffix. "_3" is tested before "_2", and any other path gives 1.
        return path.endsWith("_3") ? 3 : path.endsWith("_2") ? 2 : 1;
    }

    public static boolean isBenchOutput(ItemStack result) {
        if (result.m_41720_() instanceof AugmentItem) return true;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(result.m_41720_());
        return id != null && id.m_135827_().equals("fok_augment_protocol");
    }

    /** The recipe's non-empty ingredients. */
    public static List<Ingredient> ingredientsOf(CraftingRecipe recipe) {
        NonNullList<Ingredient> all = recipe.m_7527_();
        List<Ingredient> ingredients = new ArrayList<>(all.size());
        for (Ingredient ingredient : all) {
            // Empty ingredients are the blank cells of shaped recipes. Dropping them makes the
            // match shapeless.
            if (!ingredient.m_43947_()) ingredients.add(ingredient);
        }
        return ingredients;
    }

    /**
     * Assignment of this recipe's ingredients to grid slot indices (indexed by
     * ingredient order) when every ingredient fits a distinct occupied slot and no
     * slot is left over; null otherwise. Found by backtracking search.
     */
    @Nullable
    public static int[] match(CraftingRecipe recipe, Container grid) {
        List<Ingredient> ingredients = ingredientsOf(recipe);
        List<Integer> filled = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) {
            if (!grid.m_8020_(i).m_41619_()) filled.add(i);
        }
        // The number of occupied slots must equal the number of ingredients, so extra items in the
        // grid block the match.
        if (filled.size() != ingredients.size()) return null;
        int[] assignment = new int[ingredients.size()];
        boolean[] used = new boolean[filled.size()];
        return assign(ingredients, 0, grid, filled, used, assignment) ? assignment : null;
    }

    private static boolean assign(
            List<Ingredient> ingredients, int index, Container grid,
            List<Integer> filled, boolean[] used, int[] assignment) {
        if (index == ingredients.size()) return true;
        Ingredient ingredient = ingredients.get(index);
        for (int f = 0; f < filled.size(); f++) {
            if (used[f] || !ingredient.test(grid.m_8020_(filled.get(f)))) continue;
            used[f] = true;
            assignment[index] = filled.get(f);
            // Backtracks because greedy assignment can fail. For example, with ingredients "any
            // plank" and "oak only" and a grid of oak and birch, pairing "any plank" with oak
            // first leaves nothing for "oak only". The retry pairs "any plank" with birch.
            if (assign(ingredients, index + 1, grid, filled, used, assignment)) return true;
            used[f] = false;
        }
        return false;
    }

    /** First recipe in the given order fully satisfied by the grid, or null. */
    @Nullable
    public static CraftingRecipe findMatch(List<CraftingRecipe> recipes, Container grid) {
        for (CraftingRecipe recipe : recipes) {
            // Recipes are checked in list order, so when several fit, the one with the lowest id
            // wins.
            if (match(recipe, grid) != null) return recipe;
        }
        return null;
    }

    /**
     * Ingredients not coverable by the available stacks (counts respected), one item
     * per ingredient, matched greedily.
     */
    public static List<Ingredient> missing(CraftingRecipe recipe, List<ItemStack> available) {
        List<Ingredient> ingredients = ingredientsOf(recipe);
        int[] remaining = new int[available.size()];
        for (int i = 0; i < available.size(); i++) remaining[i] = available.get(i).m_41613_();
        List<Ingredient> missing = new ArrayList<>();
        for (Ingredient ingredient : ingredients) {
            boolean covered = false;
            for (int i = 0; i < available.size(); i++) {
                // Takes the first available stack with count left, without backtracking. One stack
                // of 2 covers two ingredients.
                if (remaining[i] > 0 && ingredient.test(available.get(i))) {
                    remaining[i]--;
                    covered = true;
                    break;
                }
            }
            if (!covered) missing.add(ingredient);
        }
        return missing;
    }
}
