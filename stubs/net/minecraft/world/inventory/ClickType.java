// Stand-in for Minecraft's ClickType: the kinds of menu clicks the stand-in menu handles.
package net.minecraft.world.inventory;

/**
 * Lacks Minecraft's CLONE, THROW and QUICK_CRAFT kinds.
 */
public enum ClickType { PICKUP, QUICK_MOVE, SWAP, PICKUP_ALL }
