// Stand-in for Minecraft's Packet: something sent over a connection (delivered in memory here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
