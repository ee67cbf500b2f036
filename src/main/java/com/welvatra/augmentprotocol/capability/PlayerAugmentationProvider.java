package com.welvatra.augmentprotocol.capability;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attached to every player: holds one {@link PlayerAugmentationData}, answers
 * {@link ModCapabilities#PLAYER_AUGMENTATION} from any side, and saves and loads that data with
 * the player.
 */
public class PlayerAugmentationProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {

    /**
     * The one data instance for this player; saving, loading and every capability lookup all work
     * on this same object.
     */
    private final PlayerAugmentationData data = new PlayerAugmentationData();
    /** One optional for the provider's life, so every lookup hands out the same data. */
    private final LazyOptional<IPlayerAugmentation> optional = LazyOptional.of(() -> data);

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Only the augmentation capability gets the shared optional; any other capability, from
        // any side or direction, gets an empty one.
        return ModCapabilities.PLAYER_AUGMENTATION.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.deserializeNBT(tag);
    }
}
