// Stand-in for Minecraft's RecipeManager: the recipes of data/<ns>/recipes/*.json on the classpath,
// read on first use through the serializer their "type" names.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.ClasspathData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.ArrayList;
import java.util.List;

public class RecipeManager {
    private List<Recipe<?>> recipes;

    private synchronized List<Recipe<?>> recipes() {
        if (recipes != null) return recipes;
        List<Recipe<?>> out = new ArrayList<>();
        for (String ns : ClasspathData.namespaces("data")) {
            for (String path : ClasspathData.jsonFiles("data/" + ns + "/recipes")) {
                ResourceLocation id = new ResourceLocation(ns, path);
                for (JsonElement file : ClasspathData.read("data/" + ns + "/recipes/" + path + ".json")) {
                    JsonObject json = file.getAsJsonObject();
                    ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                    RecipeSerializer<?> serializer = type.toString().equals("minecraft:crafting_shaped") ? RecipeSerializer.f_44076_
                            : type.toString().equals("minecraft:crafting_shapeless") ? RecipeSerializer.f_44077_
                            : ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
                    // An unknown type stops the whole load here and leaves the cache unset, so the
                    // next call reads every file again; Minecraft's recipe manager logs the error
                    // and skips only that recipe.
                    if (serializer == null) throw new IllegalStateException("Unknown recipe type " + type + " in " + id);
                    out.add(serializer.m_6729_(id, json));
                }
            }
        }
        recipes = out;
        return out;
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes()) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }
}
