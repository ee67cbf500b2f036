/*
 * Stores one recall pad or marker as an immutable record that can be saved to NBT. toTag writes
 * the id, name, dimension location string and x, y, z coordinates under fixed keys. It adds the
 * marker flag only for markers. fromTag reads the same keys back and rebuilds the dimension key
 * and block position.
 */
package com.welvatra.augmentprotocol.recall;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * One registered recall pad: id, player-facing label, dimension and
 * block position. Immutable — renames produce a new entry via withName.
 * A "marker" entry is a marker placed by RecallPadRegistry.setMarker
 * rather than a pad block.
 */
public record RecallPadEntry(UUID id, String name,
                             ResourceKey<Level> dimension, BlockPos position, boolean marker) {

    /**
     * toTag and fromTag share these key names. Changing one would stop fromTag from reading tags
     * that were saved earlier.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";
    private static final String TAG_DIMENSION = "dimension";
    private static final String TAG_X = "x";
    private static final String TAG_Y = "y";
    private static final String TAG_Z = "z";
    private static final String TAG_MARKER = "marker";

    /** Regular pads default to non-marker. */
    public RecallPadEntry(UUID id, String name, ResourceKey<Level> dimension, BlockPos position) {
        // Pads created through this constructor are never markers.
        this(id, name, dimension, position, false);
    }

    /**
     * The id, dimension, position and marker flag are all kept, so lookups by id still find the
     * renamed entry.
     */
    public RecallPadEntry withName(String newName) {
        return new RecallPadEntry(id, newName, dimension, position, marker);
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_(TAG_ID, id);
        tag.m_128359_(TAG_NAME, name);
        // The dimension is saved as its location text, for example "minecraft:overworld", and
        // fromTag parses it back into a Level key.
        tag.m_128359_(TAG_DIMENSION, dimension.m_135782_().toString());
        tag.m_128405_(TAG_X, position.m_123341_());
        tag.m_128405_(TAG_Y, position.m_123342_());
        tag.m_128405_(TAG_Z, position.m_123343_());
        // Regular pads are saved without a marker key.
        if (marker) {
            tag.m_128379_(TAG_MARKER, true);
        }
        return tag;
    }

    public static RecallPadEntry fromTag(CompoundTag tag) {
        var id = tag.m_128342_(TAG_ID);
        String name = tag.m_128461_(TAG_NAME);
        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(tag.m_128461_(TAG_DIMENSION)));
        // The position is rebuilt from the three separate int keys that toTag wrote.
        BlockPos position = new BlockPos(tag.m_128451_(TAG_X), tag.m_128451_(TAG_Y), tag.m_128451_(TAG_Z));
        return new RecallPadEntry(id, name, dimension, position, tag.m_128471_(TAG_MARKER));
    }
}
