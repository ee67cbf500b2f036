// Stand-in for Forge's VanillaGuiOverlay: the vanilla HUD overlays this mod draws after.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CROSSHAIR("crosshair"), HOTBAR("hotbar"), ITEM_NAME("item_name");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) { type = new NamedGuiOverlay(new ResourceLocation("minecraft", id)); }

    public ResourceLocation id() { return type.id(); }
    public NamedGuiOverlay type() { return type; }
}
