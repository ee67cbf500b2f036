// Stand-in for Minecraft's MobEffect: one kind of status effect (identity only).
package net.minecraft.world.effect;

public class MobEffect {
}
