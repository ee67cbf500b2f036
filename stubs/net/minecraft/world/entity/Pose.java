// Stand-in for Minecraft's Pose: only the values this mod uses.
package net.minecraft.world.entity;

public enum Pose { STANDING }
