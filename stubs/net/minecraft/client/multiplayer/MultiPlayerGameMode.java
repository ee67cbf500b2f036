// Stand-in for Minecraft's MultiPlayerGameMode: sends menu button clicks to the server through the host.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

public class MultiPlayerGameMode {
    private final BiConsumer<Integer, Integer> buttonClick;

    /** Host: buttonClick(containerId, buttonId) clicks the button on the server player's open menu. */
    public MultiPlayerGameMode(BiConsumer<Integer, Integer> buttonClick) { this.buttonClick = buttonClick; }

    public void m_105208_(int containerId, int buttonId) { buttonClick.accept(containerId, buttonId); }
}
