// Stand-in for Minecraft's CreativeModeTab: a titled tab listing items.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class CreativeModeTab {
    public interface Output {
        void m_246326_(ItemLike item);
    }

    public static class ItemDisplayParameters {}

    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output output);
    }

    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon;
        /**
         * Null unless m_257501_ is called, while Minecraft defaults to a generator adding nothing.
         */
        private DisplayItemsGenerator items;

        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator items) { this.items = items; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    public final Component title;
    public final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator items;

    private CreativeModeTab(Builder b) {
        title = b.title;
        icon = b.icon;
        items = b.items;
    }

    public static Builder builder() { return new Builder(); }

    /** Host: the items the tab lists, in order. */
    public List<ItemStack> displayItems() {
        List<ItemStack> out = new ArrayList<>();
        items.m_257865_(new ItemDisplayParameters(), item -> out.add(new ItemStack(item)));
        return out;
    }
}
