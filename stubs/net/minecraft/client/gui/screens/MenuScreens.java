// Stand-in for Minecraft's MenuScreens: the screen registered for each menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // A second registration for the same type replaces the first here; Minecraft throws on a
        // duplicate.
        SCREENS.put(type, constructor);
    }

    /** Host: opens the screen registered for the type over the given client-side menu (none if unregistered). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void hostOpen(MenuType<?> type, AbstractContainerMenu menu, Component title) {
        ScreenConstructor constructor = SCREENS.get(type);
        Minecraft minecraft = Minecraft.m_91087_();
        if (constructor != null) minecraft.m_91152_(constructor.create(menu, minecraft.f_91074_.m_150109_(), title));
    }

    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> {
        U create(M menu, Inventory inventory, Component title);
    }
}
