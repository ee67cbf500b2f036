// Stand-in for Minecraft's Gui (the HUD); the host's instance is a ForgeGui.
package net.minecraft.client.gui;

public class Gui {
}
