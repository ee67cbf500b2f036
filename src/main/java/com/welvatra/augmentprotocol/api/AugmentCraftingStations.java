/*
 * Decides whether a crafting result may be taken from a given crafting grid. A result is gated
 * when it is an AugmentItem or tagged bench_only, unless it is tagged craft_anywhere, and a gated
 * result is allowed only in a station grid. A grid counts as a station if it implements
 * StationGrid, its exact runtime class name is registered, or any registered predicate accepts it.
 * Both registries are copy-on-write sets, so registration can run alongside checks and duplicate
 * entries are ignored.
 */
package com.welvatra.augmentprotocol.api;

import com.welvatra.augmentprotocol.item.AugmentItem;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AugmentCraftingStations {

    /**
     * Marker interface: a grid class that implements it counts as a station without any
     * registration.
     */
    public interface StationGrid {}

    public static final TagKey<Item> BENCH_ONLY = TagKey.m_203882_(
        Registries.f_256913_, new ResourceLocation("fok_augment_protocol", "bench_only"));

    public static final TagKey<Item> CRAFT_ANYWHERE = TagKey.m_203882_(
        Registries.f_256913_, new ResourceLocation("fok_augment_protocol", "craft_anywhere"));

    private static final Set<String> BUILT_IN_GRID_CLASSES = Set.of(
        "com.welvatra.carrypack.augment.PackCraftingGrid");

    private static final Set<String> GRID_CLASSES = new CopyOnWriteArraySet<>(BUILT_IN_GRID_CLASSES);
    private static final Set<Predicate<Container>> GRID_TESTS = new CopyOnWriteArraySet<>();

    private AugmentCraftingStations() {}

    public static void allowGridClass(String className) {
        GRID_CLASSES.add(className);
    }

    public static void allowGrid(Predicate<Container> test) {
        GRID_TESTS.add(test);
    }

    public static boolean isStation(Container grid) {
        if (grid instanceof StationGrid) return true;
        // Exact name match only, so a subclass of a registered grid class is not covered.
        if (GRID_CLASSES.contains(grid.getClass().getName())) return true;
        for (Predicate<Container> t : GRID_TESTS) {
            if (t.test(grid)) return true;
        }
        return false;
    }

    public static boolean isGated(ItemStack result) {
        // CRAFT_ANYWHERE is checked first, so an AugmentItem carrying that tag is never gated.
        if (result.m_41619_() || result.m_204117_(CRAFT_ANYWHERE)) return false;
        return result.m_41720_() instanceof AugmentItem || result.m_204117_(BENCH_ONLY);
    }

    public static boolean allows(ItemStack result, Container grid) {
        return !isGated(result) || isStation(grid);
    }
}
