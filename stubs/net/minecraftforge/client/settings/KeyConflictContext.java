// Stand-in for Forge's KeyConflictContext: when a key mapping is active.
package net.minecraftforge.client.settings;

/**
 * Forge also has GUI, absent in this stub.
 */
public enum KeyConflictContext { UNIVERSAL, IN_GAME }
