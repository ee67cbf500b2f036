// Stand-in for Minecraft's Difficulty: the world difficulty.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
