// Stand-in for Minecraft's Tooltip: the text shown on hover.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component message) {
    public static Tooltip m_257550_(Component message) { return new Tooltip(message); }
}
