// Stand-in for Minecraft's SoundInstance: a sound to play (nothing is heard).
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** Sounds are not played, so they need no random. */
    static RandomSource m_235150_() { return null; }

    default boolean m_7784_() { return false; }
}
