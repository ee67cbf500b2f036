// Stand-in for Minecraft's Biome: the stand-in levels are one biome each, known by its key.
package net.minecraft.world.level.biome;

public class Biome {
}
