/*
 * Controls the single ultimate augment slot: its unlock state, equipping, removal and activation.
 * The slot unlocks only at NETHERITE tier with full passive and active capacity and every passive
 * and active slot filled. validateEquip recomputes this and writes it to the cached flag; activate
 * and refreshUltimateSlot read the cached flag as it stands. Activation is dispatched by augment
 * id, and only the self-destruct id has a handler here.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.augment.SelfDestructHandler;
import com.welvatra.augmentprotocol.augment.UltimateAugmentHelper;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class UltimateAugmentManager {

    private final Consumer<ServerPlayer> syncNotifier;

    public UltimateAugmentManager(Consumer<ServerPlayer> syncNotifier) {
        this.syncNotifier = syncNotifier;
    }

    /**
     * Any shortfall fails the check. Capacity must be at least each inventory's MAX_SLOTS, and a
     * single null entry in either slot list returns false.
     */
    public static boolean computeUltimateUnlocked(IPlayerAugmentation augmentation) {
        if (augmentation.getQualificationTier() != ArmorQualificationTier.NETHERITE) {
            return false;
        }
        if (augmentation.getPassiveSlotCapacity() < PassiveAugmentInventory.MAX_SLOTS
            || augmentation.getActiveSlotCapacity() < ActiveAugmentInventory.MAX_SLOTS) {
            return false;
        }
        for (ResourceLocation id : augmentation.getPassiveSlots()) {
            if (id == null) {
                return false;
            }
        }
        for (ResourceLocation id : augmentation.getActiveSlots()) {
            if (id == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Validates an Ultimate equip, first refreshing the cached unlock flag.
     */
    public PassiveAugmentResult validateEquip(ServerPlayer player, IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        boolean computedUnlocked = computeUltimateUnlocked(augmentation);
        // The cached flag is written only when it differs from the recomputed value, so it
        // reflects current equipment after every validation.
        if (computedUnlocked != augmentation.isUltimateSlotUnlocked()) {
            augmentation.setUltimateSlotUnlocked(computedUnlocked);
        }
        if (!computedUnlocked) {
            return PassiveAugmentResult.SLOT_LOCKED;
        }
        // Index 0 is used because there is only one ultimate slot. The boot-up lock matters only
        // when an augment is already equipped.
        if (augmentation.getUltimateAugmentId() != null
            && AugmentSlotLockManager.isSlotLocked(player, augmentation, AugmentSlotKind.ULTIMATE, 0)) {
            return PassiveAugmentResult.SLOT_BOOTUP_LOCKED;
        }

        Optional<AugmentDefinition> definitionOpt = AugmentRegistry.getDefinition(augmentId);
        if (definitionOpt.isEmpty() || definitionOpt.get().type() != AugmentType.ULTIMATE) {
            return PassiveAugmentResult.INVALID_AUGMENT;
        }
        return PassiveAugmentResult.SUCCESS;
    }

    public PassiveAugmentResult equip(ServerPlayer player, IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        // Reusing validateEquip also refreshes the cached unlock flag. A previously equipped
        // ultimate is overwritten with no unequip step.
        PassiveAugmentResult validation = validateEquip(player, augmentation, augmentId);
        if (validation != PassiveAugmentResult.SUCCESS) {
            return validation;
        }

        augmentation.setUltimateAugmentId(augmentId);
        syncNotifier.accept(player);
        return PassiveAugmentResult.SUCCESS;
    }

    /**
     * Unlock state is not checked, so an ultimate can be removed after the slot relocks. Any
     * self-destruct countdown is cancelled before the id is cleared.
     */
    public PassiveAugmentResult unequip(ServerPlayer player, IPlayerAugmentation augmentation) {
        if (augmentation.getUltimateAugmentId() == null) {
            return PassiveAugmentResult.SLOT_EMPTY;
        }
        if (AugmentSlotLockManager.isSlotLocked(player, augmentation, AugmentSlotKind.ULTIMATE, 0)) {
            return PassiveAugmentResult.SLOT_BOOTUP_LOCKED;
        }
        SelfDestructHandler.cancelCountdown(player);
        augmentation.setUltimateAugmentId(null);
        syncNotifier.accept(player);
        return PassiveAugmentResult.SUCCESS;
    }

    public UltimateAugmentResult activate(ServerPlayer player, IPlayerAugmentation augmentation) {
        // Uses the cached flag without recomputing, so it depends on an earlier validateEquip
        // having set it.
        if (!augmentation.isUltimateSlotUnlocked()) {
            return UltimateAugmentResult.NOT_QUALIFIED;
        }

        ResourceLocation augmentId = augmentation.getUltimateAugmentId();
        if (augmentId == null) {
            return UltimateAugmentResult.NO_AUGMENT_EQUIPPED;
        }

        if (UltimateAugmentHelper.SELF_DESTRUCT.equals(augmentId)) {
            return SelfDestructHandler.handleActivation(player, augmentation);
        }

        // Any other id, even a registered ultimate, ends here as INVALID_AUGMENT.
        return UltimateAugmentResult.INVALID_AUGMENT;
    }

    public void refreshUltimateSlot(ServerPlayer player, IPlayerAugmentation augmentation) {
        // A sync is sent only when the slot is cached as locked while an augment is still
        // equipped. The id itself is left in place.
        if (augmentation.isUltimateSlotUnlocked() || augmentation.getUltimateAugmentId() == null) {
            return;
        }
        syncNotifier.accept(player);
    }

    /**
     * Stores the id without unlock or lock checks and without notifying; non-ultimate or unknown
     * ids are ignored.
     */
    public void syncRegisterSlot(IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        Optional<AugmentDefinition> definitionOpt = AugmentRegistry.getDefinition(augmentId);
        if (definitionOpt.isEmpty() || definitionOpt.get().type() != AugmentType.ULTIMATE) {
            return;
        }
        augmentation.setUltimateAugmentId(augmentId);
    }

    public static void logUltimateEquipDenied(ServerPlayer player, IPlayerAugmentation augmentation,
                                              ResourceLocation augmentId, PassiveAugmentResult result) {
        // Both the cached and the recomputed unlock flag are logged, with fill counts against
        // MAX_SLOTS, so a stale flag shows up beside the reason.
        boolean cached = augmentation.isUltimateSlotUnlocked();
        boolean computed = computeUltimateUnlocked(augmentation);
        FokAugmentProtocol.LOGGER.info(
            "Ultimate equip denied for {} augment {}: {} (tier={}, passiveCap={}, activeCap={}, cachedUnlock={}, computedUnlock={}, passiveFilled={}/{}, activeFilled={}/{})",
            player.m_36316_().getName(),
            augmentId,
            result,
            augmentation.getQualificationTier(),
            augmentation.getPassiveSlotCapacity(),
            augmentation.getActiveSlotCapacity(),
            cached,
            computed,
            countFilledSlots(augmentation.getPassiveSlots()),
            PassiveAugmentInventory.MAX_SLOTS,
            countFilledSlots(augmentation.getActiveSlots()),
            ActiveAugmentInventory.MAX_SLOTS);
    }

    /**
     * Counts non-null entries; an empty list gives 0.
     */
    private static int countFilledSlots(List<ResourceLocation> slots) {
        int count = 0;
        for (ResourceLocation slot : slots) {
            if (slot != null) {
                count++;
            }
        }
        return count;
    }
}
