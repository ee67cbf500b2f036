// Stand-in for Minecraft's ComponentContents: what a component itself says (without siblings).
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
