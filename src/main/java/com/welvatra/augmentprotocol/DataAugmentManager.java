/*
 * Manages the single data augment slot, DATA index 0 in the slot-lock scheme. validateEquip checks
 * the lock, eligibility and conflicts; syncRegisterSlot stores an id and tier and runs the equip
 * lifecycle; unequip undoes it; tick forwards per-tick work. The capability's data-lifecycle flag
 * marks the slot as activated, and deactivate calls onUnequip only while it is set, then clears
 * it.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.api.TickingPassiveAugment;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.conflict.AugmentConflictSystem;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentInstanceFactory;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class DataAugmentManager {
    private final AugmentConflictSystem conflictSystem;
    private final Consumer<ServerPlayer> syncNotifier;

    public DataAugmentManager(AugmentConflictSystem conflictSystem, Consumer<ServerPlayer> syncNotifier) {
        this.conflictSystem = conflictSystem;
        this.syncNotifier = syncNotifier;
    }

    public static boolean isDataSlotAugment(ResourceLocation augmentId) {
        // Ids missing from AugmentRegistry count as ineligible.
        return AugmentRegistry.getDefinition(augmentId)
                .map(AugmentDefinition::dataSlotEligible)
                .orElse(false);
    }

    public PassiveAugmentResult validateEquip(ServerPlayer player, IPlayerAugmentation augmentation,
                                              ResourceLocation augmentId) {
        // The lock only matters when the slot is occupied, since an empty slot has nothing to swap
        // out.
        if (augmentation.getDataAugmentId() != null
                && AugmentSlotLockManager.isSlotLocked(player, augmentation, AugmentSlotKind.DATA, 0)) {
            return PassiveAugmentResult.SLOT_BOOTUP_LOCKED;
        }
        if (!isDataSlotAugment(augmentId)) {
            return PassiveAugmentResult.INVALID_AUGMENT;
        }
        // Checks conflicts against passive, active and flex ids only; the current data augment is
        // left out, so replacing it never conflicts with itself.
        if (conflictSystem.hasConflict(augmentId, collectOtherEquippedIds(augmentation))) {
            return PassiveAugmentResult.CONFLICT;
        }
        return PassiveAugmentResult.SUCCESS;
    }

    public void syncRegisterSlot(ServerPlayer player, IPlayerAugmentation augmentation,
                                 ResourceLocation augmentId, int itemPowerTier) {
        // Does not call validateEquip; only eligibility is checked here, and no syncNotifier call
        // is made.
        if (!isDataSlotAugment(augmentId)) {
            return;
        }
        // Runs onUnequip for the previous augment before its id is overwritten, because deactivate
        // reads the stored id.
        if (augmentation.getDataAugmentId() != null && augmentation.isDataLifecycleActive()) {
            deactivate(player, augmentation);
        }
        augmentation.setDataAugmentId(augmentId);
        augmentation.setDataPowerTier(PassiveAugmentTierScaling.clampPowerTier(itemPowerTier));
        activate(player, augmentation, augmentId);
    }

    public PassiveAugmentResult unequip(ServerPlayer player, IPlayerAugmentation augmentation) {
        if (augmentation.getDataAugmentId() == null) {
            return PassiveAugmentResult.SLOT_EMPTY;
        }
        if (AugmentSlotLockManager.isSlotLocked(player, augmentation, AugmentSlotKind.DATA, 0)) {
            return PassiveAugmentResult.SLOT_BOOTUP_LOCKED;
        }
        // Must run before the id is cleared, because deactivate looks up the augment to unequip
        // from the stored id.
        deactivate(player, augmentation);
        augmentation.setDataAugmentId(null);
        // Resets the tier to the base value 1 alongside the id.
        augmentation.setDataPowerTier(1);
        syncNotifier.accept(player);
        return PassiveAugmentResult.SUCCESS;
    }

    public void tick(ServerPlayer player, IPlayerAugmentation augmentation) {
        ResourceLocation dataId = augmentation.getDataAugmentId();
        if (dataId == null) {
            return;
        }
        // A new instance comes from AugmentInstanceFactory on every tick; only
        // TickingPassiveAugment instances get onPlayerTick.
        AugmentInstanceFactory.create(dataId).ifPresent(instance -> {
            if (instance instanceof com.welvatra.augmentprotocol.api.TickingPassiveAugment ticking) {
                ticking.onPlayerTick(player);
            }
        });
    }

    private void activate(ServerPlayer player, IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        // The flag is set before the send check, so the slot counts as active even when onEquip is
        // skipped because canSendToPlayer is false.
        augmentation.setDataLifecycleActive(true);
        if (!ModNetworking.canSendToPlayer(player)) {
            return;
        }
        AugmentInstanceFactory.create(augmentId).ifPresent(instance -> instance.onEquip(player));
    }

    private void deactivate(ServerPlayer player, IPlayerAugmentation augmentation) {
        ResourceLocation dataId = augmentation.getDataAugmentId();
        if (dataId != null && augmentation.isDataLifecycleActive() && ModNetworking.canSendToPlayer(player)) {
            AugmentInstanceFactory.create(dataId).ifPresent(instance -> instance.onUnequip(player));
        }
        // Cleared unconditionally so a later syncRegisterSlot does not unequip twice.
        augmentation.setDataLifecycleActive(false);
    }

    private static Set<ResourceLocation> collectOtherEquippedIds(IPlayerAugmentation augmentation) {
        // A set, so an id equipped in several slots is checked once.
        Set<ResourceLocation> equipped = new HashSet<>();
        for (ResourceLocation slot : augmentation.getPassiveSlots()) {
            if (slot != null) {
                equipped.add(slot);
            }
        }
        for (ResourceLocation slot : augmentation.getActiveSlots()) {
            if (slot != null) {
                equipped.add(slot);
            }
        }
        ResourceLocation flexId = augmentation.getFlexAugmentId();
        if (flexId != null) {
            equipped.add(flexId);
        }
        return equipped;
    }
}
