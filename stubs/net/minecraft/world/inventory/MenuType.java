// Stand-in for Minecraft's MenuType: makes the client-side copy of a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }

    /** Three-row chest. */
    public static final MenuType<ChestMenu> f_39959_ =
            new MenuType<>((id, inv) -> new ChestMenu(MenuType.f_39959_, id, inv, new SimpleContainer(27), 3), null);

    private final MenuSupplier<T> factory;

    /**
     * Flags are ignored here; Minecraft's MenuType stores them as its required features.
     */
    public MenuType(MenuSupplier<T> factory, FeatureFlagSet flags) { this.factory = factory; }

    public T m_39985_(int id, Inventory inventory) { return factory.create(id, inventory); }
}
