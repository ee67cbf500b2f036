// Stand-in for Minecraft's PushReaction: how pistons treat a block; no pistons here.
package net.minecraft.world.level.material;

/**
 * Only BLOCK in this stub; Minecraft also has NORMAL, DESTROY, IGNORE and PUSH_ONLY.
 */
public enum PushReaction { BLOCK }
