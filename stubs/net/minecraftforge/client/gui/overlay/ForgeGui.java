// Stand-in for Forge's ForgeGui: the HUD with the heights taken by the left and right status bars.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
    /**
     * Nothing resets these in this stub; Forge sets both to 39 each frame.
     */
    public int leftHeight = 39, rightHeight = 39;
}
