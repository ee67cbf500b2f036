/*
 * Holds one player's augment loadout and related state, and turns it into an NBT compound tag and
 * back. Fixed-size passive and active slot lists sit in plain fields next to their per-slot tiers,
 * the single flex, data and ultimate slots, string-keyed slot locks, cooldown and charge tags, two
 * item inventories, recall pads and two id filters. Setters clamp capacities and tiers and pad
 * slot lists, so index-based getters can rely on fixed lengths. serializeNBT writes each saved
 * field. deserializeNBT rebuilds them, clearing or resetting most collections first so keys
 * missing from the tag load as defaults rather than keeping earlier values.
 */
package com.welvatra.augmentprotocol.capability;

import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.AugmentSlotLockType;
import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/**
 * All collection fields are final and changed in place, so the list returned by getExpansionItems
 * and the container returned by getSlotContainer stay the same objects across deserializeNBT.
 */
public class PlayerAugmentationData implements IPlayerAugmentation {

    /**
     * Fixed lengths of the passive and active slot lists and their tier arrays. The capacity
     * setters clamp to these, so a capacity set through them never exceeds the number of stored
     * slots.
     */
    private static final int PASSIVE_SLOT_COUNT = 3;
    private static final int ACTIVE_SLOT_COUNT = 3;

    /**
     * NBT keys. Renaming one makes previously saved data under the old key load as that field's
     * default, because deserializeNBT treats a missing key as absent.
     */
    private static final String TAG_PASSIVE = "passiveSlots";
    private static final String TAG_PASSIVE_POWER_TIERS = "passivePowerTiers";
    private static final String TAG_ACTIVE = "activeSlots";
    private static final String TAG_ACTIVE_POWER_TIERS = "activePowerTiers";
    private static final String TAG_PASSIVE_CAPACITY = "passiveSlotCapacity";
    private static final String TAG_ACTIVE_CAPACITY = "activeSlotCapacity";
    private static final String TAG_FLEX_CAPACITY = "flexSlotCapacity";
    private static final String TAG_ULTIMATE_UNLOCKED = "ultimateSlotUnlocked";
    private static final String TAG_FLEX_AUGMENT = "flexAugmentId";
    private static final String TAG_FLEX_TYPE = "flexAugmentType";
    private static final String TAG_FLEX_POWER_TIER = "flexPowerTier";
    private static final String TAG_FLEX_LIFECYCLE = "flexLifecycleActive";
    private static final String TAG_DATA_AUGMENT = "dataAugmentId";
    private static final String TAG_DATA_POWER_TIER = "dataPowerTier";
    private static final String TAG_DATA_LIFECYCLE = "dataLifecycleActive";
    private static final String TAG_ULTIMATE_AUGMENT = "ultimateAugmentId";
    private static final String TAG_QUALIFICATION_TIER = "qualificationTier";
    private static final String TAG_SLOT_LOCKS = "slotLocks";
    /**
     * Sub-keys inside each per-slot compound under TAG_SLOT_LOCKS.
     */
    private static final String TAG_LOCK_UNLOCK = "unlockTime";
    private static final String TAG_LOCK_TYPE = "lockType";
    private static final String TAG_COOLDOWNS = "cooldowns";
    private static final String TAG_CHARGES = "charges";
    private static final String TAG_EXPANSION_ITEMS = "expansionItems";
    private static final String TAG_SLOT_CONTAINER = "slotContainer";
    private static final String TAG_RECALL_PADS = "recallPads";
    private static final String TAG_HUNTER_MOB_FILTER = "hunterMobFilter";
    private static final String TAG_ORE_SCANNER_FILTER = "oreScannerFilter";

    /**
     * Length of expansionItems. Loading can fill at most this many stacks.
     */
    private static final int EXPANSION_SLOT_COUNT = 27;

    /**
     * Number of usable slots of each kind, 0 on a fresh instance. Through the setters, passive and
     * active stay within 0..3 and flex within 0..1.
     */
    private int passiveSlotCapacity;
    private int activeSlotCapacity;
    private int flexSlotCapacity;
    private boolean ultimateSlotUnlocked;
    /**
     * Kept non-null. The setter maps null to NONE, and loading maps a missing key or an unknown
     * name to NONE.
     */
    private ArmorQualificationTier qualificationTier = ArmorQualificationTier.NONE;
    @Nullable private ResourceLocation flexAugmentId;
    @Nullable private AugmentType flexAugmentType;
    /**
     * Single-slot tiers start at 1, and their setters keep them within 1..3.
     */
    private int flexPowerTier = 1;
    private boolean flexLifecycleActive;
    @Nullable private ResourceLocation dataAugmentId;
    private int dataPowerTier = 1;
    private boolean dataLifecycleActive;
    @Nullable private ResourceLocation ultimateAugmentId;

    /**
     * Holds exactly PASSIVE_SLOT_COUNT entries after construction or any setter. A null entry
     * marks an empty slot, and the list index is also the index into passivePowerTiers and
     * passiveLifecycleActive.
     */
    private final List<ResourceLocation> passiveSlots = new ArrayList<>(PASSIVE_SLOT_COUNT);
    private final int[] passivePowerTiers = new int[PASSIVE_SLOT_COUNT];
    private final List<ResourceLocation> activeSlots = new ArrayList<>(ACTIVE_SLOT_COUNT);
    private final int[] activePowerTiers = new int[ACTIVE_SLOT_COUNT];
    /**
     * Lifecycle flags are per-slot only for passive slots. serializeNBT does not write them and
     * deserializeNBT does not touch them, so they exist only in memory.
     */
    private final boolean[] passiveLifecycleActive = new boolean[PASSIVE_SLOT_COUNT];

    /**
     * Keyed by kind.nbtKey(index), so each kind and index pair holds at most one lock and setting
     * it again replaces the old one. The same string becomes the compound key when saved.
     */
    private final Map<String, IPlayerAugmentation.SlotLockEntry> slotLocks = new HashMap<>();
    /**
     * Opaque compounds that this class stores and saves without reading their contents.
     */
    private CompoundTag cooldownData = new CompoundTag();
    private CompoundTag chargeData = new CompoundTag();
    /**
     * Filled with ItemStack.f_41583_, the same value deserializeNBT uses to clear a slot before
     * loading.
     */
    private final NonNullList<ItemStack> expansionItems = NonNullList.m_122780_(EXPANSION_SLOT_COUNT, ItemStack.f_41583_);

    private final AugmentSlotContainer slotContainer = new AugmentSlotContainer();

    /**
     * Kept in insertion order, with at most one entry per pad id when entries are added through
     * addRecallPad.
     */
    private final List<RecallPadEntry> recallPads = new ArrayList<>();
    private final Set<ResourceLocation> hunterMobFilter = new HashSet<>();
    private final Set<ResourceLocation> oreScannerFilter = new HashSet<>();

    /**
     * Pads both slot lists to full length with nulls and sets every tier to 1, so index access on
     * a fresh instance works and tiers start at T1.
     */
    public PlayerAugmentationData() {
        ensureSlotSize(this.passiveSlots, PASSIVE_SLOT_COUNT);
        ensureSlotSize(this.activeSlots, ACTIVE_SLOT_COUNT);
        resetPassivePowerTiers();
        resetActivePowerTiers();
    }

    // Slot access

    @Override
    public int getPassiveSlotCapacity() {
        return this.passiveSlotCapacity;
    }

    @Override
    public void setPassiveSlotCapacity(int capacity) {
        // Clamps into 0..PASSIVE_SLOT_COUNT: 5 stores 3, and -2 stores 0.
        this.passiveSlotCapacity = Math.max(0, Math.min(capacity, PASSIVE_SLOT_COUNT));
    }

    @Override
    public int getActiveSlotCapacity() {
        return this.activeSlotCapacity;
    }

    @Override
    public void setActiveSlotCapacity(int capacity) {
        this.activeSlotCapacity = Math.max(0, Math.min(capacity, ACTIVE_SLOT_COUNT));
    }

    @Override
    public int getFlexSlotCapacity() {
        return this.flexSlotCapacity;
    }

    @Override
    public void setFlexSlotCapacity(int capacity) {
        // Flex capacity acts as an on/off switch: 4 stores 1, and -1 stores 0.
        this.flexSlotCapacity = Math.max(0, Math.min(capacity, 1));
    }

    @Override
    public boolean isUltimateSlotUnlocked() {
        return this.ultimateSlotUnlocked;
    }

    @Override
    public void setUltimateSlotUnlocked(boolean unlocked) {
        this.ultimateSlotUnlocked = unlocked;
    }

    @Nullable
    @Override
    public ResourceLocation getFlexAugmentId() {
        return this.flexAugmentId;
    }

    @Override
    public void setFlexAugmentId(@Nullable ResourceLocation augmentId) {
        this.flexAugmentId = augmentId;
    }

    @Nullable
    @Override
    public AugmentType getFlexAugmentType() {
        return this.flexAugmentType;
    }

    @Override
    public void setFlexAugmentType(@Nullable AugmentType augmentType) {
        this.flexAugmentType = augmentType;
    }

    @Override
    public int getFlexPowerTier() {
        return this.flexPowerTier;
    }

    @Override
    public void setFlexPowerTier(int powerTier) {
        // Clamps into 1..3: 0 stores 1, and 7 stores 3. The same clamp is used for every tier
        // setter.
        this.flexPowerTier = Math.max(1, Math.min(3, powerTier));
    }

    @Override
    public boolean isFlexLifecycleActive() {
        return this.flexLifecycleActive;
    }

    @Override
    public void setFlexLifecycleActive(boolean active) {
        this.flexLifecycleActive = active;
    }

    @Nullable
    @Override
    public ResourceLocation getDataAugmentId() {
        return this.dataAugmentId;
    }

    @Override
    public void setDataAugmentId(@Nullable ResourceLocation augmentId) {
        this.dataAugmentId = augmentId;
    }

    @Override
    public int getDataPowerTier() {
        return this.dataPowerTier;
    }

    @Override
    public void setDataPowerTier(int powerTier) {
        this.dataPowerTier = Math.max(1, Math.min(3, powerTier));
    }

    @Override
    public boolean isDataLifecycleActive() {
        return this.dataLifecycleActive;
    }

    @Override
    public void setDataLifecycleActive(boolean active) {
        this.dataLifecycleActive = active;
    }

    @Nullable
    @Override
    public ResourceLocation getUltimateAugmentId() {
        return this.ultimateAugmentId;
    }

    @Override
    public void setUltimateAugmentId(@Nullable ResourceLocation augmentId) {
        this.ultimateAugmentId = augmentId;
    }

    @Override
    public ArmorQualificationTier getQualificationTier() {
        return this.qualificationTier;
    }

    @Override
    public void setQualificationTier(ArmorQualificationTier tier) {
        this.qualificationTier = tier == null ? ArmorQualificationTier.NONE : tier;
    }

    // Passive slots

    @Override
    public List<ResourceLocation> getPassiveSlots() {
        // Returns a snapshot rather than a view. Copying before wrapping means later
        // setPassiveSlots calls do not show through, and callers cannot write into the stored
        // list. Entries may be null for empty slots.
        return Collections.unmodifiableList(new ArrayList<>(this.passiveSlots));
    }

    @Override
    public void setPassiveSlots(List<ResourceLocation> slots) {
        this.passiveSlots.clear();
        // Accepts a list of any length. ensureSlotSize then pads or trims it, so a 5-element list
        // keeps its first 3 entries and a 1-element list gains two null slots.
        this.passiveSlots.addAll(slots);
        ensureSlotSize(this.passiveSlots, PASSIVE_SLOT_COUNT);
    }

    @Override
    public int getPassivePowerTier(int slotIndex) {
        // An out-of-range index reads as tier 1 instead of throwing, the same value an untouched
        // slot holds.
        if (slotIndex < 0 || slotIndex >= PASSIVE_SLOT_COUNT) {
            return 1;
        }
        return this.passivePowerTiers[slotIndex];
    }

    @Override
    public void setPassivePowerTier(int slotIndex, int powerTier) {
        // Writes to an out-of-range index are ignored without any signal.
        if (slotIndex < 0 || slotIndex >= PASSIVE_SLOT_COUNT) {
            return;
        }
        this.passivePowerTiers[slotIndex] = Math.max(1, Math.min(3, powerTier));
    }

    @Override
    public boolean isPassiveLifecycleActive(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= PASSIVE_SLOT_COUNT) {
            return false;
        }
        return this.passiveLifecycleActive[slotIndex];
    }

    @Override
    public void setPassiveLifecycleActive(int slotIndex, boolean active) {
        if (slotIndex < 0 || slotIndex >= PASSIVE_SLOT_COUNT) {
            return;
        }
        this.passiveLifecycleActive[slotIndex] = active;
    }

    // Active slots

    @Override
    public List<ResourceLocation> getActiveSlots() {
        // Same snapshot behaviour as getPassiveSlots.
        return Collections.unmodifiableList(new ArrayList<>(this.activeSlots));
    }

    @Override
    public void setActiveSlots(List<ResourceLocation> slots) {
        this.activeSlots.clear();
        this.activeSlots.addAll(slots);
        // Pads or trims to ACTIVE_SLOT_COUNT so indices line up with activePowerTiers.
        ensureSlotSize(this.activeSlots, ACTIVE_SLOT_COUNT);
    }

    @Override
    public int getActivePowerTier(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= ACTIVE_SLOT_COUNT) {
            return 1;
        }
        return this.activePowerTiers[slotIndex];
    }

    @Override
    public void setActivePowerTier(int slotIndex, int powerTier) {
        if (slotIndex < 0 || slotIndex >= ACTIVE_SLOT_COUNT) {
            return;
        }
        this.activePowerTiers[slotIndex] = Math.max(1, Math.min(3, powerTier));
    }

    // Slot locks

    @Nullable
    @Override
    public IPlayerAugmentation.SlotLockEntry getSlotLock(AugmentSlotKind kind, int index) {
        // Bounds come from the kind's own slotCount, not from the passive or active constants
        // here. An out-of-range index reads as no lock.
        if (index < 0 || index >= kind.slotCount()) {
            return null;
        }
        return this.slotLocks.get(kind.nbtKey(index));
    }

    @Override
    public void setSlotLock(AugmentSlotKind kind, int index, long unlockTime, AugmentSlotLockType lockType) {
        // A null lockType is dropped rather than stored, so writeSlotLocks always has a type whose
        // ordinal it can write.
        if (index < 0 || index >= kind.slotCount() || lockType == null) {
            return;
        }
        // Replaces any earlier lock on the same slot. unlockTime is stored as given, with no
        // comparison to any clock.
        this.slotLocks.put(kind.nbtKey(index), new IPlayerAugmentation.SlotLockEntry(unlockTime, lockType));
    }

    @Override
    public void clearSlotLock(AugmentSlotKind kind, int index) {
        if (index < 0 || index >= kind.slotCount()) {
            return;
        }
        this.slotLocks.remove(kind.nbtKey(index));
    }

    @Override
    public void clearAllSlotLocks() {
        this.slotLocks.clear();
    }

    // Cooldown / charge data

    @Override
    public CompoundTag getCooldownData() {
        return this.cooldownData.m_6426_();
    }

    @Override
    public void setCooldownData(CompoundTag cooldownData) {
        // Null resets the field to an empty compound, so the field is never null.
        this.cooldownData = cooldownData == null ? new CompoundTag() : cooldownData.m_6426_();
    }

    @Override
    public CompoundTag getChargeData() {
        return this.chargeData.m_6426_();
    }

    @Override
    public void setChargeData(CompoundTag chargeData) {
        this.chargeData = chargeData == null ? new CompoundTag() : chargeData.m_6426_();
    }

    // Item containers

    @Override
    public NonNullList<ItemStack> getExpansionItems() {
        return this.expansionItems;
    }

    @Override
    public AugmentSlotContainer getSlotContainer() {
        return this.slotContainer;
    }

    // Recall pads

    @Override
    public List<RecallPadEntry> getRecallPads() {
        // Unlike the slot getters, this returns a live read-only view: later adds, removals and
        // renames show up in a list already handed out.
        return Collections.unmodifiableList(this.recallPads);
    }

    @Override
    public void addRecallPad(RecallPadEntry entry) {
        // Removing every entry with the same id before appending keeps ids unique. A replaced pad
        // moves to the end of the list instead of keeping its position.
        this.recallPads.removeIf(p -> p.id().equals(entry.id()));
        this.recallPads.add(entry);
    }

    @Override
    public void removeRecallPad(UUID padId) {
        // An id that is not present is a no-op.
        this.recallPads.removeIf(p -> p.id().equals(padId));
    }

    @Override
    public void updateRecallPadName(UUID padId, String name) {
        // Replaces the entry in place with withName, so its list position is kept. It stops at the
        // first match and does nothing when the id is absent.
        for (int i = 0; i < this.recallPads.size(); i++) {
            RecallPadEntry entry = this.recallPads.get(i);
            if (entry.id().equals(padId)) {
                this.recallPads.set(i, entry.withName(name));
                return;
            }
        }
    }

    // Hunter mob filter

    @Override
    public Set<ResourceLocation> getHunterMobFilter() {
        // Live read-only view, like getRecallPads.
        return Collections.unmodifiableSet(this.hunterMobFilter);
    }

    @Override
    public void setHunterMobFilter(Set<ResourceLocation> filter) {
        // Null empties the filter instead of failing. Otherwise the contents are copied in, so
        // later changes to the caller's set do not affect this one.
        this.hunterMobFilter.clear();
        if (filter != null) {
            this.hunterMobFilter.addAll(filter);
        }
    }

    // Ore scanner filter

    @Override
    public Set<ResourceLocation> getOreScannerFilter() {
        return Collections.unmodifiableSet(this.oreScannerFilter);
    }

    @Override
    public void setOreScannerFilter(Set<ResourceLocation> filter) {
        this.oreScannerFilter.clear();
        if (filter != null) {
            this.oreScannerFilter.addAll(filter);
        }
    }

    // NBT

    @Override
    public CompoundTag serializeNBT() {
        // Each call builds a new compound. Null ids and a null flex type are written as empty
        // strings, which deserializeNBT reads back as null.
        CompoundTag tag = new CompoundTag();

        tag.m_128365_(TAG_PASSIVE, writeSlotList(this.passiveSlots));
        tag.m_128365_(TAG_PASSIVE_POWER_TIERS, writePowerTierList(this.passivePowerTiers));
        tag.m_128365_(TAG_ACTIVE, writeSlotList(this.activeSlots));
        tag.m_128365_(TAG_ACTIVE_POWER_TIERS, writePowerTierList(this.activePowerTiers));
        tag.m_128405_(TAG_PASSIVE_CAPACITY, this.passiveSlotCapacity);
        tag.m_128405_(TAG_ACTIVE_CAPACITY, this.activeSlotCapacity);
        tag.m_128405_(TAG_FLEX_CAPACITY, this.flexSlotCapacity);
        tag.m_128379_(TAG_ULTIMATE_UNLOCKED, this.ultimateSlotUnlocked);
        tag.m_128359_(TAG_FLEX_AUGMENT, this.flexAugmentId == null ? "" : this.flexAugmentId.toString());
        tag.m_128359_(TAG_FLEX_TYPE, this.flexAugmentType == null ? "" : this.flexAugmentType.name());
        tag.m_128405_(TAG_FLEX_POWER_TIER, this.flexPowerTier);
        tag.m_128379_(TAG_FLEX_LIFECYCLE, this.flexLifecycleActive);
        tag.m_128359_(TAG_DATA_AUGMENT, this.dataAugmentId == null ? "" : this.dataAugmentId.toString());
        tag.m_128405_(TAG_DATA_POWER_TIER, this.dataPowerTier);
        tag.m_128379_(TAG_DATA_LIFECYCLE, this.dataLifecycleActive);
        tag.m_128359_(TAG_ULTIMATE_AUGMENT, this.ultimateAugmentId == null ? "" : this.ultimateAugmentId.toString());
        // Stored by enum name, so renaming a constant makes old saves load as NONE.
        tag.m_128359_(TAG_QUALIFICATION_TIER, this.qualificationTier.name());
        tag.m_128365_(TAG_SLOT_LOCKS, writeSlotLocks());
        tag.m_128365_(TAG_COOLDOWNS, this.cooldownData.m_6426_());
        tag.m_128365_(TAG_CHARGES, this.chargeData.m_6426_());

        CompoundTag expansionTag = new CompoundTag();
        // The stacks go into a separate compound nested under TAG_EXPANSION_ITEMS rather than
        // straight into the root tag.
        ContainerHelper.m_18973_(expansionTag, this.expansionItems);
        tag.m_128365_(TAG_EXPANSION_ITEMS, expansionTag);
        tag.m_128365_(TAG_SLOT_CONTAINER, this.slotContainer.serializeNBT());

        // Written in list order, so reloading keeps the pad order.
        ListTag recallList = new ListTag();
        for (RecallPadEntry entry : this.recallPads) {
            recallList.add(entry.toTag());
        }
        tag.m_128365_(TAG_RECALL_PADS, recallList);

        tag.m_128365_(TAG_HUNTER_MOB_FILTER, writeIdFilterList(this.hunterMobFilter));
        tag.m_128365_(TAG_ORE_SCANNER_FILTER, writeIdFilterList(this.oreScannerFilter));

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // List element types: 8 = string, 3 = int, 10 = compound
        readSlotList(tag.m_128437_(TAG_PASSIVE, 8), this.passiveSlots, PASSIVE_SLOT_COUNT);
        // readPowerTierList resets every entry to 1 before copying, so a short or missing tier
        // list leaves the remaining slots at T1.
        readPowerTierList(tag.m_128437_(TAG_PASSIVE_POWER_TIERS, 3), this.passivePowerTiers);
        readSlotList(tag.m_128437_(TAG_ACTIVE, 8), this.activeSlots, ACTIVE_SLOT_COUNT);
        if (tag.m_128441_(TAG_ACTIVE_POWER_TIERS)) {
            readPowerTierList(tag.m_128437_(TAG_ACTIVE_POWER_TIERS, 3), this.activePowerTiers);
        } else {
            // No saved tiers: default to T1
            resetActivePowerTiers();
        }

        // A missing capacity key loads as 0, the same as a fresh instance.
        this.passiveSlotCapacity = tag.m_128441_(TAG_PASSIVE_CAPACITY) ? tag.m_128451_(TAG_PASSIVE_CAPACITY) : 0;
        this.activeSlotCapacity = tag.m_128441_(TAG_ACTIVE_CAPACITY) ? tag.m_128451_(TAG_ACTIVE_CAPACITY) : 0;
        this.flexSlotCapacity = tag.m_128441_(TAG_FLEX_CAPACITY) ? tag.m_128451_(TAG_FLEX_CAPACITY) : 0;
        this.ultimateSlotUnlocked = tag.m_128471_(TAG_ULTIMATE_UNLOCKED);
        // An empty string is the saved form of an empty slot and comes back as null.
        this.flexAugmentId = parseOptionalResourceLocation(tag.m_128461_(TAG_FLEX_AUGMENT));
        // An empty or unknown type name loads as null instead of throwing.
        this.flexAugmentType = parseOptionalAugmentType(tag.m_128461_(TAG_FLEX_TYPE));
        // A missing tier key defaults to 1, as on a fresh instance.
        this.flexPowerTier = tag.m_128441_(TAG_FLEX_POWER_TIER) ? tag.m_128451_(TAG_FLEX_POWER_TIER) : 1;
        this.flexLifecycleActive = tag.m_128471_(TAG_FLEX_LIFECYCLE);
        this.dataAugmentId = parseOptionalResourceLocation(tag.m_128461_(TAG_DATA_AUGMENT));
        this.dataPowerTier = tag.m_128441_(TAG_DATA_POWER_TIER) ? tag.m_128451_(TAG_DATA_POWER_TIER) : 1;
        this.dataLifecycleActive = tag.m_128471_(TAG_DATA_LIFECYCLE);
        this.ultimateAugmentId = parseOptionalResourceLocation(tag.m_128461_(TAG_ULTIMATE_AUGMENT));
        // A missing key and an unrecognised name both end up as NONE.
        this.qualificationTier = tag.m_128441_(TAG_QUALIFICATION_TIER)
                ? parseQualificationTier(tag.m_128461_(TAG_QUALIFICATION_TIER))
                : ArmorQualificationTier.NONE;

        // Passing an empty compound when the key is missing still runs the clear inside
        // readSlotLocks, so no earlier locks survive a load.
        readSlotLocks(tag.m_128441_(TAG_SLOT_LOCKS) ? tag.m_128469_(TAG_SLOT_LOCKS) : new CompoundTag());
        this.cooldownData = tag.m_128441_(TAG_COOLDOWNS) ? tag.m_128469_(TAG_COOLDOWNS) : new CompoundTag();
        this.chargeData = tag.m_128441_(TAG_CHARGES) ? tag.m_128469_(TAG_CHARGES) : new CompoundTag();

        // Each expansion slot is emptied before loading, so slots absent from the saved tag do not
        // keep stacks from before the load.
        for (int i = 0; i < this.expansionItems.size(); i++) {
            this.expansionItems.set(i, ItemStack.f_41583_);
        }
        if (tag.m_128441_(TAG_EXPANSION_ITEMS)) {
            ContainerHelper.m_18980_(tag.m_128469_(TAG_EXPANSION_ITEMS), this.expansionItems);
        }
        // Clears the first TOTAL_SLOTS slot-container stacks before loading, so slots missing from
        // the saved tag come back empty rather than keeping the previous contents.
        for (int i = 0; i < AugmentSlotContainer.TOTAL_SLOTS; i++) {
            this.slotContainer.setStackInSlot(i, ItemStack.f_41583_);
        }
        if (tag.m_128441_(TAG_SLOT_CONTAINER)) {
            this.slotContainer.deserializeNBT(tag.m_128469_(TAG_SLOT_CONTAINER));
        }

        // Pads are rebuilt from scratch in saved order. Each element of the list read with
        // compound type is cast to CompoundTag and handed to RecallPadEntry.fromTag.
        this.recallPads.clear();
        if (tag.m_128441_(TAG_RECALL_PADS)) {
            ListTag recallList = tag.m_128437_(TAG_RECALL_PADS, 10);
            for (Tag padTag : recallList) {
                this.recallPads.add(RecallPadEntry.fromTag((CompoundTag) padTag));
            }
        }

        // Both filters are cleared first, so a save without a filter key loads an empty filter.
        this.hunterMobFilter.clear();
        if (tag.m_128441_(TAG_HUNTER_MOB_FILTER)) {
            readIdFilterList(tag.m_128437_(TAG_HUNTER_MOB_FILTER, 8), this.hunterMobFilter);
        }

        this.oreScannerFilter.clear();
        if (tag.m_128441_(TAG_ORE_SCANNER_FILTER)) {
            readIdFilterList(tag.m_128437_(TAG_ORE_SCANNER_FILTER, 8), this.oreScannerFilter);
        }
    }

    /**
     * valueOf throws IllegalArgumentException for a name not declared in the enum, for example one
     * written before a constant was renamed; that case maps to NONE.
     */
    private static ArmorQualificationTier parseQualificationTier(String value) {
        try {
            return ArmorQualificationTier.valueOf(value);
        } catch (IllegalArgumentException ex) {
            return ArmorQualificationTier.NONE;
        }
    }

    @Nullable
    private static ResourceLocation parseOptionalResourceLocation(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return ResourceLocation.m_135820_(value);
    }

    @Nullable
    private static AugmentType parseOptionalAugmentType(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return AugmentType.valueOf(value);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Pads with nulls and then trims from the end, so existing entries keep their indices. For
     * example, size 1 to 3 appends two nulls, and size 5 to 3 drops indices 3 and 4.
     */
    private static void ensureSlotSize(List<ResourceLocation> slots, int size) {
        while (slots.size() < size) {
            slots.add(null);
        }
        while (slots.size() > size) {
            slots.remove(slots.size() - 1);
        }
    }

    /**
     * HashSet iteration order is not specified, so the written order can differ between saves of
     * equal sets. The reader loads into a set, so order does not matter.
     */
    private static ListTag writeIdFilterList(Set<ResourceLocation> filter) {
        ListTag listTag = new ListTag();
        for (ResourceLocation id : filter) {
            listTag.add(StringTag.m_129297_(id.toString()));
        }
        return listTag;
    }

    /**
     * Empty strings and strings the parser turns into null are skipped, so a bad entry drops only
     * itself.
     */
    private static void readIdFilterList(ListTag tag, Set<ResourceLocation> filter) {
        for (Tag entry : tag) {
            String value = entry.m_7916_();
            if (!value.isEmpty()) {
                ResourceLocation id = ResourceLocation.m_135820_(value);
                if (id != null) {
                    filter.add(id);
                }
            }
        }
    }

    /**
     * Writes one string per slot, using an empty string for a null slot, so list position equals
     * slot index on reload.
     */
    private static ListTag writeSlotList(List<ResourceLocation> slots) {
        ListTag listTag = new ListTag();
        for (ResourceLocation id : slots) {
            listTag.add(StringTag.m_129297_(id == null ? "" : id.toString()));
        }
        return listTag;
    }

    /**
     * Always yields exactly size entries: a shorter saved list is padded with nulls, and saved
     * entries past size are ignored. For example, a saved a, "", b, c with size 3 loads as a,
     * null, b.
     */
    private static void readSlotList(ListTag listTag, List<ResourceLocation> target, int size) {
        target.clear();
        for (int i = 0; i < size; i++) {
            if (i < listTag.size()) {
                String value = listTag.m_128778_(i);
                target.add(value.isEmpty() ? null : ResourceLocation.m_135820_(value));
            } else {
                target.add(null);
            }
        }
    }

    private static ListTag writePowerTierList(int[] tiers) {
        ListTag listTag = new ListTag();
        for (int tier : tiers) {
            listTag.add(IntTag.m_128679_(tier));
        }
        return listTag;
    }

    /**
     * Resetting first leaves entries past the saved length at T1. Saved values are clamped to
     * 1..3, so a stored 0 loads as 1 and 9 loads as 3.
     */
    private static void readPowerTierList(ListTag listTag, int[] target) {
        resetPowerTierArray(target);
        for (int i = 0; i < target.length && i < listTag.size(); i++) {
            target[i] = Math.max(1, Math.min(3, listTag.m_128763_(i)));
        }
    }

    private void resetPassivePowerTiers() {
        resetPowerTierArray(this.passivePowerTiers);
    }

    private void resetActivePowerTiers() {
        resetPowerTierArray(this.activePowerTiers);
    }

    /**
     * 1 is the lowest tier and the default throughout this class.
     */
    private static void resetPowerTierArray(int[] target) {
        for (int i = 0; i < target.length; i++) {
            target[i] = 1;
        }
    }

    /**
     * Each lock becomes a compound under its slot key, holding the unlock time as a long and the
     * type as its ordinal. Because of the ordinal, saved locks depend on the declaration order of
     * AugmentSlotLockType, and reordering its constants changes what old saves load as.
     */
    private CompoundTag writeSlotLocks() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, IPlayerAugmentation.SlotLockEntry> entry : this.slotLocks.entrySet()) {
            CompoundTag lockTag = new CompoundTag();
            lockTag.m_128356_(TAG_LOCK_UNLOCK, entry.getValue().unlockTime());
            lockTag.m_128405_(TAG_LOCK_TYPE, entry.getValue().lockType().ordinal());
            tag.m_128365_(entry.getKey(), lockTag);
        }
        return tag;
    }

    /**
     * Clears the map first, then restores each key exactly as writeSlotLocks wrote it, turning the
     * stored ordinal back into a type through AugmentSlotLockType.fromOrdinal.
     */
    private void readSlotLocks(CompoundTag tag) {
        this.slotLocks.clear();
        for (String key : tag.m_128431_()) {
            CompoundTag lockTag = tag.m_128469_(key);
            long unlockTime = lockTag.m_128454_(TAG_LOCK_UNLOCK);
            AugmentSlotLockType lockType = AugmentSlotLockType.fromOrdinal(lockTag.m_128451_(TAG_LOCK_TYPE));
            this.slotLocks.put(key, new IPlayerAugmentation.SlotLockEntry(unlockTime, lockType));
        }
    }

}
