/*
 * Registers the quiver upgrade recipe serializer as fok_augment_protocol:quiver_upgrade, so recipe
 * data of that type is read through QuiverUpgradeRecipe.Serializer once register has hooked
 * SERIALIZERS to the mod event bus.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.item.QuiverUpgradeRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "fok_augment_protocol");

    /**
     * The constructor reference is the supplier, so one serializer instance is created when the
     * registry event runs.
     */
    public static final RegistryObject<RecipeSerializer<QuiverUpgradeRecipe>> QUIVER_UPGRADE = SERIALIZERS.register(
            "quiver_upgrade", QuiverUpgradeRecipe.Serializer::new);

    private ModRecipes() {
    }

    public static void register(IEventBus modEventBus) {
        SERIALIZERS.register(modEventBus);
    }
}
