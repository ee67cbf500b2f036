/*
 * Manages a player's passive augment slots: equipping, removing, re-syncing and ticking. Slot
 * contents go through a PassiveAugmentInventory over the player's IPlayerAugmentation. A per-slot
 * lifecycle flag on the augmentation records whether the slot counts as activated. equip and
 * unequip return the first failed check as a PassiveAugmentResult and notify the sync callback on
 * success. syncRegisterSlot and refreshActivePassives skip the equip checks and only align the
 * lifecycle flag with slot availability.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.api.TickingPassiveAugment;
import com.welvatra.augmentprotocol.augment.AugmentProvision;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.conflict.AugmentConflictSystem;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentInstanceFactory;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PassiveAugmentManager {

    /**
     * Decides from the player's current passive slot capacity whether a given slot index is
     * usable.
     */
    private final ArmorQualificationResolver qualificationResolver = new ArmorQualificationResolver();
    /**
     * Each call into the inventory is handed the player's augmentation.
     */
    private final PassiveAugmentInventory inventory = new PassiveAugmentInventory();
    private final AugmentConflictSystem conflictSystem;
    /**
     * Invoked after a successful equip or unequip; syncRegisterSlot and refreshActivePassives
     * never call it.
     */
    private final Consumer<ServerPlayer> syncNotifier;

    public PassiveAugmentManager(AugmentConflictSystem conflictSystem, Consumer<ServerPlayer> syncNotifier) {
        this.conflictSystem = conflictSystem;
        this.syncNotifier = syncNotifier;
    }

    public boolean isSlotEnabled(IPlayerAugmentation augmentation, int slot) {
        return qualificationResolver.isPassiveSlotActive(slot, augmentation.getPassiveSlotCapacity());
    }

    /**
     * Checks run in a fixed order and the first failure is returned with nothing changed. The
     * range check comes first so every later slot lookup gets a valid index.
     */
    public PassiveAugmentResult equip(ServerPlayer player, IPlayerAugmentation augmentation, int slot, ResourceLocation augmentId, int itemPowerTier) {
        if (slot < 0 || slot >= PassiveAugmentInventory.MAX_SLOTS) {
            return PassiveAugmentResult.SLOT_OUT_OF_RANGE;
        }
        if (!isSlotEnabled(augmentation, slot)) {
            return PassiveAugmentResult.SLOT_LOCKED;
        }

        // The boot-up lock blocks only replacing an occupied slot; an empty slot can still be
        // filled.
        if (inventory.getSlot(augmentation, slot).isPresent()
            && AugmentSlotLockManager.isSlotLocked(player, augmentation, AugmentSlotKind.PASSIVE, slot)) {
            return PassiveAugmentResult.SLOT_BOOTUP_LOCKED;
        }

        Optional<AugmentDefinition> definitionOpt = AugmentRegistry.getDefinition(augmentId);
        if (definitionOpt.isEmpty() || definitionOpt.get().type() != AugmentType.PASSIVE) {
            return PassiveAugmentResult.INVALID_AUGMENT;
        }

        if (!AugmentTierValidator.canEquip(augmentation.getQualificationTier(), definitionOpt.get().tier())) {
            return PassiveAugmentResult.TIER_TOO_LOW;
        }

        // Flex and data augments join the comparison set, so a passive can also conflict with
        // them. The set is changed in place, so getEquippedIds must hand back a modifiable set.
        Set<ResourceLocation> equipped = inventory.getEquippedIds(augmentation);
        addFlexAndDataAugments(equipped, augmentation);
        // The target slot's current augment is dropped before the conflict test, so a replacement
        // is judged against the other slots only. Example: slot 1 holds A and B conflicts only
        // with A; once A is removed, equipping B into slot 1 passes.
        equipped.remove(inventory.getSlot(augmentation, slot).orElse(null));
        if (conflictSystem.hasConflict(augmentId, equipped)) {
            return PassiveAugmentResult.CONFLICT;
        }

        Optional<ResourceLocation> existing = inventory.getSlot(augmentation, slot);
        // The old augment is deactivated only if its flag is active, so onUnequip is not sent for
        // a slot never marked active.
        if (existing.isPresent() && augmentation.isPassiveLifecycleActive(slot)) {
            deactivateSlot(player, augmentation, slot, existing.get());
        }

        inventory.setSlot(augmentation, slot, augmentId);
        // The clamped tier is stored before activateSlot runs, so it is in place when onEquip
        // fires.
        augmentation.setPassivePowerTier(slot, PassiveAugmentTierScaling.clampPowerTier(itemPowerTier));
        activateSlot(player, augmentation, slot, augmentId);
        syncNotifier.accept(player);
        return PassiveAugmentResult.SUCCESS;
    }

    /**
     * Runs the same checks as {@link #equip} without changing any state.
     */
    public PassiveAugmentResult validateEquip(ServerPlayer player, IPlayerAugmentation augmentation, int slot, ResourceLocation augmentId) {
        // These checks must stay in step with equip's. Otherwise a SUCCESS here would no longer
        // predict a SUCCESS from equip.
        if (slot < 0 || slot >= PassiveAugmentInventory.MAX_SLOTS) {
            return PassiveAugmentResult.SLOT_OUT_OF_RANGE;
        }
        if (!isSlotEnabled(augmentation, slot)) {
            return PassiveAugmentResult.SLOT_LOCKED;
        }
        if (inventory.getSlot(augmentation, slot).isPresent()
            && AugmentSlotLockManager.isSlotLocked(player, augmentation, AugmentSlotKind.PASSIVE, slot)) {
            return PassiveAugmentResult.SLOT_BOOTUP_LOCKED;
        }
        Optional<AugmentDefinition> definitionOpt = AugmentRegistry.getDefinition(augmentId);
        if (definitionOpt.isEmpty() || definitionOpt.get().type() != AugmentType.PASSIVE) {
            return PassiveAugmentResult.INVALID_AUGMENT;
        }
        if (!AugmentTierValidator.canEquip(augmentation.getQualificationTier(), definitionOpt.get().tier())) {
            return PassiveAugmentResult.TIER_TOO_LOW;
        }
        Set<ResourceLocation> equipped = inventory.getEquippedIds(augmentation);
        addFlexAndDataAugments(equipped, augmentation);
        equipped.remove(inventory.getSlot(augmentation, slot).orElse(null));
        if (conflictSystem.hasConflict(augmentId, equipped)) {
            return PassiveAugmentResult.CONFLICT;
        }
        return PassiveAugmentResult.SUCCESS;
    }

    /**
     * Unlike equip, slot enablement is not checked, so an augment can still be removed from a slot
     * whose capacity was lost. The lock check is reached only for an occupied slot.
     */
    public PassiveAugmentResult unequip(ServerPlayer player, IPlayerAugmentation augmentation, int slot) {
        if (slot < 0 || slot >= PassiveAugmentInventory.MAX_SLOTS) {
            return PassiveAugmentResult.SLOT_OUT_OF_RANGE;
        }
        Optional<ResourceLocation> existing = inventory.getSlot(augmentation, slot);
        if (existing.isEmpty()) {
            return PassiveAugmentResult.SLOT_EMPTY;
        }
        if (AugmentSlotLockManager.isSlotLocked(player, augmentation, AugmentSlotKind.PASSIVE, slot)) {
            return PassiveAugmentResult.SLOT_BOOTUP_LOCKED;
        }
        // If the flag is already inactive, onUnequip is skipped before the slot is cleared.
        if (augmentation.isPassiveLifecycleActive(slot)) {
            deactivateSlot(player, augmentation, slot, existing.get());
        }
        inventory.clearSlot(augmentation, slot);
        syncNotifier.accept(player);
        return PassiveAugmentResult.SUCCESS;
    }

    /**
     * Stores the augment in the slot without equip checks, then aligns its lifecycle with slot availability.
     */
    public void syncRegisterSlot(ServerPlayer player, IPlayerAugmentation augmentation, int slot, ResourceLocation augmentId, int itemPowerTier) {
        // Bad input is dropped silently: an out-of-range slot or a non-passive id returns without
        // touching the slot.
        if (slot < 0 || slot >= PassiveAugmentInventory.MAX_SLOTS) {
            return;
        }
        Optional<AugmentDefinition> definitionOpt = AugmentRegistry.getDefinition(augmentId);
        if (definitionOpt.isEmpty() || definitionOpt.get().type() != AugmentType.PASSIVE) {
            return;
        }

        Optional<ResourceLocation> existing = inventory.getSlot(augmentation, slot);
        // A new tier of the same augment is re-equipped too, so effects applied on equip follow the tier.
        if (existing.isPresent() && (!existing.get().equals(augmentId)
                || augmentation.getPassivePowerTier(slot) != PassiveAugmentTierScaling.clampPowerTier(itemPowerTier))
                && augmentation.isPassiveLifecycleActive(slot)) {
            // Example: the slot holds A at tier 2 and is active, and A arrives at tier 3. A is
            // deactivated, tier 3 is stored, and the enabled-and-inactive branch below runs
            // onEquip again. If the same id arrives at the same tier, nothing is re-run.
            deactivateSlot(player, augmentation, slot, existing.get());
        }

        inventory.setSlot(augmentation, slot, augmentId);
        augmentation.setPassivePowerTier(slot, PassiveAugmentTierScaling.clampPowerTier(itemPowerTier));
        // After storing, the lifecycle follows availability. An enabled inactive slot is
        // activated, and a disabled active slot is deactivated using the new id.
        if (isSlotEnabled(augmentation, slot)) {
            if (!augmentation.isPassiveLifecycleActive(slot)) {
                activateSlot(player, augmentation, slot, augmentId);
            }
        } else if (augmentation.isPassiveLifecycleActive(slot)) {
            deactivateSlot(player, augmentation, slot, augmentId);
        }
    }

    /**
     * Reconciles every slot's lifecycle flag with whether it is both enabled and occupied. Call it
     * after capacity or slot contents change outside equip.
     */
    public void refreshActivePassives(ServerPlayer player, IPlayerAugmentation augmentation) {
        for (int slot = 0; slot < PassiveAugmentInventory.MAX_SLOTS; slot++) {
            Optional<ResourceLocation> id = inventory.getSlot(augmentation, slot);
            boolean enabled = isSlotEnabled(augmentation, slot) && id.isPresent();
            boolean active = augmentation.isPassiveLifecycleActive(slot);

            if (active && !enabled) {
                if (id.isPresent()) {
                    deactivateSlot(player, augmentation, slot, id.get());
                } else {
                    // An active but empty slot has no id to build an augment from for onUnequip,
                    // so only the flag is cleared.
                    augmentation.setPassiveLifecycleActive(slot, false);
                }
            } else if (!active && enabled) {
                // orElseThrow cannot throw here, because enabled already requires the id to be
                // present.
                activateSlot(player, augmentation, slot, id.orElseThrow());
            }
        }
    }

    /**
     * A fresh augment instance is built from each enabled slot's id on every call. Only
     * TickingPassiveAugment instances receive the tick.
     */
    public void tickActivePassives(ServerPlayer player, IPlayerAugmentation augmentation) {
        for (int slot = 0; slot < PassiveAugmentInventory.MAX_SLOTS; slot++) {
            if (!isSlotEnabled(augmentation, slot)) {
                continue;
            }
            inventory.getSlot(augmentation, slot)
                .flatMap(AugmentInstanceFactory::create)
                .ifPresent(augment -> {
                    if (augment instanceof TickingPassiveAugment ticking) {
                        ticking.onPlayerTick(player);
                    }
                });
        }
        // Augments a qualified provider provides (and the player has no slot of its own for) tick too.
        AugmentProvision.providedBy(AugmentProvision.HUNTER_PACK).keySet().stream()
            .filter(id -> PassiveAugmentHelper.findOwnSlot(augmentation, id).isEmpty()
                && PassiveAugmentHelper.findActiveSlot(augmentation, id).isPresent())
            .flatMap(id -> AugmentInstanceFactory.create(id).stream())
            .forEach(augment -> {
                if (augment instanceof TickingPassiveAugment ticking) {
                    ticking.onPlayerTick(player);
                }
            });
    }

    /**
     * Package-level access to the same inventory instance this manager uses.
     */
    PassiveAugmentInventory inventory() {
        return inventory;
    }

    /**
     * Adds to the given set in place; a null flex or data id means nothing is equipped there and
     * is skipped.
     */
    private static void addFlexAndDataAugments(Set<ResourceLocation> equipped, IPlayerAugmentation augmentation) {
        ResourceLocation flexId = augmentation.getFlexAugmentId();
        if (flexId != null) {
            equipped.add(flexId);
        }
        ResourceLocation dataId = augmentation.getDataAugmentId();
        if (dataId != null) {
            equipped.add(dataId);
        }
    }

    private void activateSlot(ServerPlayer player, IPlayerAugmentation augmentation, int slot, ResourceLocation augmentId) {
        // The flag is set before the send check, so a player who cannot be sent to yet is still
        // marked active even though onEquip does not run.
        augmentation.setPassiveLifecycleActive(slot, true);
        if (!ModNetworking.canSendToPlayer(player)) {
            return;
        }
        AugmentInstanceFactory.create(augmentId).ifPresent(augment -> augment.onEquip(player));
    }

    private void deactivateSlot(ServerPlayer player, IPlayerAugmentation augmentation, int slot, ResourceLocation augmentId) {
        // When the player cannot be sent to, the flag is cleared without calling onUnequip.
        if (!ModNetworking.canSendToPlayer(player)) {
            augmentation.setPassiveLifecycleActive(slot, false);
            return;
        }
        AugmentInstanceFactory.create(augmentId).ifPresent(augment -> {
            augment.onUnequip(player);
            // On this path the flag is cleared only when the factory builds an instance for the
            // id.
            augmentation.setPassiveLifecycleActive(slot, false);
        });
    }
}
