// Stand-in for Minecraft's player Abilities: only the flags this mod and the host use.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_, f_35935_, f_35936_, f_35937_;
}
