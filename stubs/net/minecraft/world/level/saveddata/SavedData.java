// Stand-in for Minecraft's SavedData: level data kept by name in the level's data storage.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty: the stand-in keeps saved data in memory, so there is nothing to write later. */
    public void m_77762_() {}
}
