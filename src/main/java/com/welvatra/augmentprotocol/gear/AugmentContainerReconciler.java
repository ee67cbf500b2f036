/*
 * Brings a player's runtime augment state in line with the stacks held in their slot container.
 * reconcile first starts a swap lock on each slot whose stored augment differs from the one
 * currently exercised, then pushes every slot group from storage into the augmentation system,
 * unequipping a kind when its slot holds no augment. The ultimate unlock is rechecked once all
 * groups are registered, and the full player state is synced last.
 */
package com.welvatra.augmentprotocol.gear;

import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.AugmentSlotLockManager;
import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.augment.NightVisionUpgradeHandler;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.combat.PlayerCombatTracker;
import com.welvatra.augmentprotocol.item.AugmentItem;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Reconciles {@link AugmentSlotContainer} contents with exercised runtime state.
 * <p>
 * Slots whose stored augment differs from the exercised one get a swap lock;
 * then every slot group is synced from storage or unequipped when empty.
 */
public final class AugmentContainerReconciler {

    private AugmentContainerReconciler() {}

    /**
     * Does nothing when the augmentation system is absent or the player has no augmentation. Each
     * call rereads every slot, so one call after a single slot change reconciles the whole
     * container.
     */
    public static void reconcile(ServerPlayer player) {
        PlayerAugmentationSystem system = ModNetworking.getAugmentationSystem();
        if (system == null) return;

        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug -> {
            AugmentSlotContainer slots = aug.getSlotContainer();
            // Lock detection runs before any sync call of this pass, so each comparison sees the
            // exercised ids as they stood before storage is applied.
            startSwapLocks(player, aug, slots);
            registerPassives(player, system, aug, slots);
            registerActiveLoadout(player, system, aug, slots);
            registerFlex(player, system, aug, slots);
            registerData(player, system, aug, slots);
            registerUltimate(player, system, aug, slots);
            system.recheckUltimateUnlock(player, aug);
            system.syncPlayerState(player);
        });
    }

    private static void startSwapLocks(
            ServerPlayer player,
            IPlayerAugmentation aug,
            AugmentSlotContainer slots) {
        // Combat status is read once and shared by every lock started in this pass; kinds without
        // an index use slot index 0.
        boolean inCombat = PlayerCombatTracker.isInCombat(player);

        for (int i = 0; i < AugmentSlotContainer.PASSIVE_COUNT; i++) {
            maybeLock(player, aug, AugmentSlotKind.PASSIVE, i,
                    aug.getPassiveSlots().get(i), slots.getPassive(i), inCombat);
        }
        List<ResourceLocation> activeExercised = aug.getActiveSlots();
        for (int i = 0; i < AugmentSlotContainer.ACTIVE_COUNT; i++) {
            maybeLock(player, aug, AugmentSlotKind.ACTIVE, i,
                    activeExercised.get(i), slots.getActive(i), inCombat);
        }
        maybeLock(player, aug, AugmentSlotKind.FLEX, 0,
                aug.getFlexAugmentId(), slots.getFlex(), inCombat);
        maybeLock(player, aug, AugmentSlotKind.ULTIMATE, 0,
                aug.getUltimateAugmentId(), slots.getUltimate(), inCombat);
        maybeLock(player, aug, AugmentSlotKind.DATA, 0,
                aug.getDataAugmentId(), slots.getData(), inCombat);
    }

    /**
     * Starts a lock only for a real swap. A null exercised id (nothing equipped) or a storage
     * stack that is not an AugmentItem never locks; the register steps then equip or unequip
     * instead. Example: active slot 1 exercises X while storage holds an AugmentItem with id Y, so
     * an ACTIVE lock on index 1 starts; if storage still holds X, none starts.
     */
    private static void maybeLock(
            ServerPlayer player,
            IPlayerAugmentation aug,
            AugmentSlotKind kind,
            int slotIndex,
            ResourceLocation exercisedId,
            ItemStack storageStack,
            boolean inCombat) {
        if (exercisedId == null) return;
        if (!(storageStack.m_41720_() instanceof AugmentItem item)) return;
        if (!exercisedId.equals(item.augmentId())) {
            AugmentSlotLockManager.startSlotLock(player, aug, kind, slotIndex, inCombat);
        }
    }

    /**
     * A stored AugmentItem is synced with the tier from NightVisionUpgradeHandler.slotPowerTier. A
     * slot without one unequips only while the runtime still has an id there, so an empty slot
     * with nothing equipped makes no call.
     */
    private static void registerPassives(
            ServerPlayer player,
            PlayerAugmentationSystem system,
            IPlayerAugmentation aug,
            AugmentSlotContainer slots) {
        for (int i = 0; i < AugmentSlotContainer.PASSIVE_COUNT; i++) {
            ItemStack stack = slots.getPassive(i);
            if (stack.m_41720_() instanceof AugmentItem item) {
                system.syncPassiveSlotFromStorage(player, aug, i, item.augmentId(),
                        NightVisionUpgradeHandler.slotPowerTier(stack, item));
            } else if (aug.getPassiveSlots().get(i) != null) {
                system.unequipPassive(player, i);
            }
        }
    }

    /**
     * Actives go as one full loadout of ACTIVE_COUNT entries, so an empty slot is a null id rather
     * than an unequip call. Empty slots get tier 1 and filled ones use item.powerTier() directly,
     * not slotPowerTier. Example: storage [A at tier 2, empty, C at tier 3] gives ids [A, null, C]
     * and tiers [2, 1, 3].
     */
    private static void registerActiveLoadout(
            ServerPlayer player,
            PlayerAugmentationSystem system,
            IPlayerAugmentation aug,
            AugmentSlotContainer slots) {
        List<ResourceLocation> ids = new ArrayList<>(AugmentSlotContainer.ACTIVE_COUNT);
        int[] tiers = new int[AugmentSlotContainer.ACTIVE_COUNT];
        for (int i = 0; i < AugmentSlotContainer.ACTIVE_COUNT; i++) {
            ItemStack stack = slots.getActive(i);
            if (stack.m_41720_() instanceof AugmentItem item) {
                ids.add(item.augmentId());
                tiers[i] = item.powerTier();
            } else {
                ids.add(null);
                tiers[i] = 1;
            }
        }
        system.syncActiveLoadoutFromStorage(player, aug, ids, tiers);
    }

    /**
     * Same pattern as the passives for the single flex slot, also passing the item's augmentType.
     */
    private static void registerFlex(
            ServerPlayer player,
            PlayerAugmentationSystem system,
            IPlayerAugmentation aug,
            AugmentSlotContainer slots) {
        ItemStack stack = slots.getFlex();
        if (stack.m_41720_() instanceof AugmentItem item) {
            system.syncFlexFromStorage(player, aug, item.augmentId(), item.augmentType(),
                    NightVisionUpgradeHandler.slotPowerTier(stack, item));
        } else if (aug.getFlexAugmentId() != null) {
            system.unequipFlex(player);
        }
    }

    private static void registerData(
            ServerPlayer player,
            PlayerAugmentationSystem system,
            IPlayerAugmentation aug,
            AugmentSlotContainer slots) {
        ItemStack stack = slots.getData();
        if (stack.m_41720_() instanceof AugmentItem item) {
            system.syncDataFromStorage(player, aug, item.augmentId(), NightVisionUpgradeHandler.slotPowerTier(stack, item));
        } else if (aug.getDataAugmentId() != null) {
            system.unequipData(player);
        }
    }

    /**
     * The ultimate sync takes only the id; no tier is derived for this slot.
     */
    private static void registerUltimate(
            ServerPlayer player,
            PlayerAugmentationSystem system,
            IPlayerAugmentation aug,
            AugmentSlotContainer slots) {
        ItemStack stack = slots.getUltimate();
        if (stack.m_41720_() instanceof AugmentItem item) {
            system.syncUltimateFromStorage(player, aug, item.augmentId());
        } else if (aug.getUltimateAugmentId() != null) {
            system.unequipUltimate(player);
        }
    }
}
