// Stand-in for Minecraft's SoundSource: the categories this mod names.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, PLAYERS }
