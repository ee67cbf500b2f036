/*
 * Stores which owner and which pad id a recall pad block belongs to, and writes both ids into its
 * CompoundTag and reads them back. bind and clearBinding each set both ids together and then call
 * m_6596_. isBound is true only while both ids are non-null.
 */
package com.welvatra.augmentprotocol.block.entity;

import com.welvatra.augmentprotocol.registry.ModBlockEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Recall pad bound to an owner and a pad id. */
public class RecallPadBlockEntity extends BlockEntity {
    /**
     * These keys are shared by the writer and the reader below, so renaming one makes stored
     * bindings load as null.
     */
    private static final String TAG_OWNER = "owner";
    private static final String TAG_PAD_ID = "padId";

    @Nullable
    private UUID ownerId;
    @Nullable
    private UUID padId;

    public RecallPadBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RECALL_PAD.get(), pos, state);
    }

    @Nullable
    public UUID getOwnerId() {
        return ownerId;
    }

    @Nullable
    public UUID getPadId() {
        return padId;
    }

    public boolean isBound() {
        return ownerId != null && padId != null;
    }

    /**
     * Neither id is null-checked, so passing null for either one leaves isBound false.
     */
    public void bind(UUID owner, UUID pad) {
        this.ownerId = owner;
        this.padId = pad;
        m_6596_();
    }

    public void clearBinding() {
        this.ownerId = null;
        this.padId = null;
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // A null id is left out of the tag entirely rather than written as an empty value.
        if (ownerId != null) {
            tag.m_128362_(TAG_OWNER, ownerId);
        }
        if (padId != null) {
            tag.m_128362_(TAG_PAD_ID, padId);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // When m_128403_ does not report the key, the field is reset to null, so a pad saved after
        // clearBinding reloads unbound.
        this.ownerId = tag.m_128403_(TAG_OWNER) ? tag.m_128342_(TAG_OWNER) : null;
        this.padId = tag.m_128403_(TAG_PAD_ID) ? tag.m_128342_(TAG_PAD_ID) : null;
    }
}
