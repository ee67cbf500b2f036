package com.welvatra.augmentprotocol.capability;

import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.AugmentSlotLockType;
import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Attached to {@code Player} — holds installed augments, slot expansions, and ability charges.
 */
public interface IPlayerAugmentation extends INBTSerializable<CompoundTag> {

    // --- Capacity limits ----------------------------------------------------

    int getPassiveSlotCapacity();
    /**
     * Capacity values are stored here; this interface sets no range for them.
     */
    void setPassiveSlotCapacity(int capacity);

    int getActiveSlotCapacity();
    void setActiveSlotCapacity(int capacity);

    int getFlexSlotCapacity();
    void setFlexSlotCapacity(int capacity);

    boolean isUltimateSlotUnlocked();
    void setUltimateSlotUnlocked(boolean unlocked);

    // --- Installed augment IDs ----------------------------------------------

    /**
     * Augment installed in the flex slot.
     * {@code null} means nothing is installed in that slot.
     */
    @Nullable ResourceLocation getFlexAugmentId();
    /**
     * Set null to mark the flex slot empty.
     */
    void setFlexAugmentId(@Nullable ResourceLocation id);

    /** Tracks which augment type is in the flex slot. */
    AugmentType getFlexAugmentType();
    void setFlexAugmentType(@Nullable AugmentType type);

    int getFlexPowerTier();
    void setFlexPowerTier(int tier);

    boolean isFlexLifecycleActive();
    void setFlexLifecycleActive(boolean active);

    /**
     * Augment installed in the dedicated Data slot.
     * {@code null} means nothing is installed in the Data slot.
     */
    @Nullable ResourceLocation getDataAugmentId();
    /**
     * Set null to mark the Data slot empty.
     */
    void setDataAugmentId(@Nullable ResourceLocation id);

    int getDataPowerTier();
    void setDataPowerTier(int tier);

    boolean isDataLifecycleActive();
    void setDataLifecycleActive(boolean active);

    /**
     * Augment installed in the Ultimate slot.
     * {@code null} means nothing is installed.
     */
    @Nullable ResourceLocation getUltimateAugmentId();
    /**
     * Set null to mark the Ultimate slot empty.
     */
    void setUltimateAugmentId(@Nullable ResourceLocation id);

    ArmorQualificationTier getQualificationTier();
    void setQualificationTier(ArmorQualificationTier tier);

    /**
     * Registry IDs of installed passive augments, indexed by slot.
     */
    List<ResourceLocation> getPassiveSlots();
    /**
     * List position equals passive slot index, matching getPassivePowerTier and lifecycle lookups.
     */
    void setPassiveSlots(List<ResourceLocation> slots);

    int getPassivePowerTier(int slot);
    /**
     * Power tier is keyed by passive slot index, not by augment ID.
     */
    void setPassivePowerTier(int slot, int tier);

    /**
     * Whether the passive at {@code slot} is active.
     */
    boolean isPassiveLifecycleActive(int slot);
    void setPassiveLifecycleActive(int slot, boolean active);

    List<ResourceLocation> getActiveSlots();
    /**
     * List position equals active slot index, as with passive slots.
     */
    void setActiveSlots(List<ResourceLocation> slots);

    int getActivePowerTier(int slot);
    void setActivePowerTier(int slot, int tier);

    /**
     * Null when the slot at that kind and index has no lock.
     */
    @Nullable SlotLockEntry getSlotLock(AugmentSlotKind slotKind, int slotIndex);
    /**
     * unlockGameTime is a game-time tick at which the lock expires.
     */
    void setSlotLock(AugmentSlotKind slotKind, int slotIndex, long unlockGameTime, AugmentSlotLockType lockType);
    void clearSlotLock(AugmentSlotKind slotKind, int slotIndex);
    void clearAllSlotLocks();

    // --- Cooldown tracking --------------------------------------------------

    /**
     * Per-augment cooldown data.
     */
    CompoundTag getCooldownData();
    /**
     * Tag layout is left to callers; this interface only stores and replaces it.
     */
    void setCooldownData(CompoundTag data);

    /**
     * Ability charge tracking.
     */
    CompoundTag getChargeData();
    void setChargeData(CompoundTag data);

    // --- Slot expansion buffer ----------------------------------------------

    NonNullList<ItemStack> getExpansionItems();

    // --- Unified augment slot container (0–8 aux + 9–12 ammo + 13 data) --------

    AugmentSlotContainer getSlotContainer();

    // --- Recall pads -------------------------------------------------------

    List<RecallPadEntry> getRecallPads();
    /**
     * Recall pads are keyed by pair UUID for removal and renaming.
     */
    void addRecallPad(RecallPadEntry entry);
    void removeRecallPad(UUID pairId);
    void updateRecallPadName(UUID pairId, String name);

    Set<ResourceLocation> getHunterMobFilter();
    void setHunterMobFilter(Set<ResourceLocation> filter);

    Set<ResourceLocation> getOreScannerFilter();
    void setOreScannerFilter(Set<ResourceLocation> filter);

    /**
     * unlockTime is in game-time ticks, as passed to setSlotLock.
     */
    record SlotLockEntry(long unlockTime, AugmentSlotLockType lockType) {
    }
}
