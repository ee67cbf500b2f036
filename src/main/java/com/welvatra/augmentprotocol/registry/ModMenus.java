/*
 * Registers the menu types for the augment gear and augment bench menus under
 * fok_augment_protocol; they are created only when the menu registry event runs after register has
 * attached MENUS to the mod event bus.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.bench.AugmentBenchMenu;
import com.welvatra.augmentprotocol.gear.AugmentGearMenu;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "fok_augment_protocol");

    /**
     * Each MenuType keeps its menu's constructor reference as the factory for new menu instances;
     * both types pass the same feature-flag set.
     */
    public static final RegistryObject<MenuType<AugmentGearMenu>> AUGMENT_GEAR = MENUS.register(
            "augment_gear",
            () -> new MenuType<>(AugmentGearMenu::new, FeatureFlags.f_244332_)
    );

    public static final RegistryObject<MenuType<AugmentBenchMenu>> AUGMENT_BENCH = MENUS.register(
            "augment_bench",
            () -> new MenuType<>(AugmentBenchMenu::new, FeatureFlags.f_244332_)
    );

    private ModMenus() {
    }

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
