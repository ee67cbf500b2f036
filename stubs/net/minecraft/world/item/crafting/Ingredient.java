// Stand-in for Minecraft's Ingredient: accepts stacks of any of its items (an item or an item tag).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);

    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) { this.items = items; }

    public ItemStack[] m_43908_() { return items; }

    public boolean m_43947_() { return items.length == 0; }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack option : items) if (option.m_150930_(stack.m_41720_())) return true;
        return false;
    }

    /** {"item": id}, {"tag": id} or an array of those. */
    static Ingredient fromJson(JsonElement json) {
        // An empty JSON array gives the empty ingredient here, while Minecraft's recipe parser
        // throws for it.
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("item")) {
                out.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(o.get("item").getAsString()))));
            } else {
                // Tag items are fixed when the JSON is read here; Minecraft's ingredient resolves
                // a tag when its items are first needed.
                for (ResourceLocation id : ItemTags.create(new ResourceLocation(o.get("tag").getAsString())).ids())
                    out.add(new ItemStack(ForgeRegistries.ITEMS.getValue(id)));
            }
        }
        out.removeIf(ItemStack::m_41619_);
        return out.isEmpty() ? f_43901_ : new Ingredient(out.toArray(new ItemStack[0]));
    }

    void toNetwork(FriendlyByteBuf buf) { buf.m_236828_(List.of(items), FriendlyByteBuf::m_130055_); }

    static Ingredient fromNetwork(FriendlyByteBuf buf) {
        List<ItemStack> items = buf.m_236838_(ArrayList::new, FriendlyByteBuf::m_130267_);
        return items.isEmpty() ? f_43901_ : new Ingredient(items.toArray(new ItemStack[0]));
    }
}
