package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.api.ActiveAugment;
import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.api.TickingPassiveAugment;
import com.welvatra.augmentprotocol.augment.ActiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.conflict.AugmentConflictSystem;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentInstanceFactory;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Manages the flex augment slot for a single player.
 * <p>
 * The flex slot is usable only while the player's flex slot capacity is above zero.
 * It can hold either a PASSIVE or an ACTIVE augment. Passive flex augments receive
 * onEquip / onUnequip calls when their lifecycle starts or ends, and per-tick work
 * goes through {@link TickingPassiveAugment#onPlayerTick(ServerPlayer)}.
 */
public class FlexAugmentManager {

    private final AugmentConflictSystem conflictSystem;
    private final Consumer<ServerPlayer> syncNotifier;

    /**
     * @param conflictSystem conflict checker for equipped augment pairs
     * @param syncNotifier   called after any flex slot change to sync state to the client
     */
    public FlexAugmentManager(AugmentConflictSystem conflictSystem,
                               Consumer<ServerPlayer> syncNotifier) {
        this.conflictSystem = conflictSystem;
        this.syncNotifier = syncNotifier;
    }

    /**
     * Checks whether the flex slot is currently enabled for this player (slot count > 0).
     *
     * @param augmentation the player's augmentation state
     * @return true if the flex slot capacity is above zero
     */
    public boolean isSlotEnabled(IPlayerAugmentation augmentation) {
        return augmentation.getFlexSlotCapacity() > 0;
    }

    /**
     * Runs every equip check without changing state; equip() calls it first and stops on any
     * result other than SUCCESS. The checks run in a fixed order, so the first failure wins:
     * capacity, then boot-up lock, then type, registry, tier and conflict.
     */
    public PassiveAugmentResult validateEquip(ServerPlayer player,
                                              IPlayerAugmentation augmentation,
                                              ResourceLocation augmentId,
                                              AugmentType augmentType) {
        if (!isSlotEnabled(augmentation)) {
            return PassiveAugmentResult.SLOT_LOCKED;
        }
        // The boot-up lock only blocks replacing an augment already in the slot; equipping into an
        // empty flex slot skips this check.
        if (augmentation.getFlexAugmentId() != null
                && AugmentSlotLockManager.isSlotLocked(player, augmentation, AugmentSlotKind.FLEX, 0)) {
            return PassiveAugmentResult.SLOT_BOOTUP_LOCKED;
        }
        // Only PASSIVE and ACTIVE can go in the flex slot; any other type is refused before the
        // registry lookup.
        if (augmentType != AugmentType.PASSIVE && augmentType != AugmentType.ACTIVE) {
            return PassiveAugmentResult.INVALID_AUGMENT;
        }

        Optional<AugmentDefinition> definition = AugmentRegistry.getDefinition(augmentId);
        // The requested type must match the registered type, so a caller cannot equip an ACTIVE
        // definition as PASSIVE or the reverse.
        if (definition.isEmpty() || definition.get().type() != augmentType) {
            return PassiveAugmentResult.INVALID_AUGMENT;
        }
        if (!AugmentTierValidator.canEquip(augmentation.getQualificationTier(), definition.get().tier())) {
            return PassiveAugmentResult.TIER_TOO_LOW;
        }
        // The augment is checked against every other equipped augment; collectEquippedIds drops
        // the current flex augment, since equipping replaces it.
        if (conflictSystem.hasConflict(augmentId, collectEquippedIds(augmentation))) {
            return PassiveAugmentResult.CONFLICT;
        }
        return PassiveAugmentResult.SUCCESS;
    }

    /**
     * Attempts to place an augment into the flex slot for a connected player.
     * PASSIVE flex augments start their lifecycle immediately.
     * ACTIVE flex augments only persist state; activation happens later via
     * {@link #activateFlexActive(ServerPlayer, IPlayerAugmentation)}.
     * If the slot is already occupied, the previous flex augment is deactivated first.
     */
    public PassiveAugmentResult equip(ServerPlayer player,
                                      IPlayerAugmentation augmentation,
                                      ResourceLocation augmentId,
                                      AugmentType augmentType,
                                      int itemPowerTier) {
        PassiveAugmentResult validation = validateEquip(player, augmentation, augmentId, augmentType);
        if (validation != PassiveAugmentResult.SUCCESS) {
            return validation;
        }

        // The outgoing augment gets onUnequip only when its lifecycle was started; an ACTIVE flex
        // augment never starts one, so it is overwritten without a callback.
        if (augmentation.getFlexAugmentId() != null && augmentation.isFlexLifecycleActive()) {
            deactivateFlex(player, augmentation);
        }

        augmentation.setFlexAugmentId(augmentId);
        augmentation.setFlexAugmentType(augmentType);
        // The power tier from the item is clamped before it is stored; unequip later resets it to
        // 1.
        augmentation.setFlexPowerTier(PassiveAugmentTierScaling.clampPowerTier(itemPowerTier));

        // ACTIVE augments only store their state here; they run when activateFlexActive is called.
        if (augmentType == AugmentType.PASSIVE) {
            activateFlexPassive(player, augmentation, augmentId);
        }

        syncNotifier.accept(player);
        return PassiveAugmentResult.SUCCESS;
    }

    /**
     * Registers an already-equipped flex augment without the lock, tier and conflict
     * checks of the normal equip path. Starts the lifecycle of PASSIVE flex augments
     * if the slot is currently enabled. Does not notify the client.
     */
    public void syncRegisterSlot(ServerPlayer player,
                                 IPlayerAugmentation augmentation,
                                 ResourceLocation augmentId,
                                 AugmentType augmentType,
                                 int itemPowerTier) {
        // An unknown id or a type that does not match the registry is ignored without any change,
        // unlike equip, which returns INVALID_AUGMENT.
        Optional<AugmentDefinition> definition = AugmentRegistry.getDefinition(augmentId);
        if (definition.isEmpty() || definition.get().type() != augmentType) {
            return;
        }
        if (augmentation.getFlexAugmentId() != null && augmentation.isFlexLifecycleActive()) {
            deactivateFlex(player, augmentation);
        }
        augmentation.setFlexAugmentId(augmentId);
        augmentation.setFlexAugmentType(augmentType);
        augmentation.setFlexPowerTier(PassiveAugmentTierScaling.clampPowerTier(itemPowerTier));
        // State is stored even when capacity is zero, but the lifecycle starts only while the slot
        // is enabled; refreshFlexSlot starts it once capacity returns.
        if (isSlotEnabled(augmentation) && augmentType == AugmentType.PASSIVE) {
            activateFlexPassive(player, augmentation, augmentId);
        }
    }

    /**
     * Attempts to remove the augment currently in the flex slot.
     *
     * @param augmentation the player's augmentation state
     * @return SUCCESS if removed, SLOT_EMPTY when nothing is equipped, or
     *         SLOT_BOOTUP_LOCKED if the boot-up lockout is active
     */
    public PassiveAugmentResult unequip(ServerPlayer player, IPlayerAugmentation augmentation) {
        if (augmentation.getFlexAugmentId() == null) {
            return PassiveAugmentResult.SLOT_EMPTY;
        }
        // An occupied slot cannot be emptied while the boot-up lock holds; the state stays
        // unchanged.
        if (AugmentSlotLockManager.isSlotLocked(player, augmentation, AugmentSlotKind.FLEX, 0)) {
            return PassiveAugmentResult.SLOT_BOOTUP_LOCKED;
        }
        // deactivateFlex reads the flex id, so it must run before the id is cleared, or onUnequip
        // would never fire.
        deactivateFlex(player, augmentation);
        augmentation.setFlexAugmentId(null);
        augmentation.setFlexAugmentType(null);
        augmentation.setFlexPowerTier(1);
        syncNotifier.accept(player);
        return PassiveAugmentResult.SUCCESS;
    }

    /**
     * Activates the ACTIVE augment held in the flex slot.
     *
     * @return ActiveAugmentResult describing the outcome
     */
    public ActiveAugmentResult activateFlexActive(ServerPlayer player, IPlayerAugmentation augmentation) {
        if (!isSlotEnabled(augmentation)) {
            return ActiveAugmentResult.NOT_QUALIFIED;
        }
        ResourceLocation augmentId = augmentation.getFlexAugmentId();
        // A PASSIVE augment in the flex slot counts as no active augment equipped.
        if (augmentId == null || augmentation.getFlexAugmentType() != AugmentType.ACTIVE) {
            return ActiveAugmentResult.NO_AUGMENT_EQUIPPED;
        }
        Optional<AugmentDefinition> definition = AugmentRegistry.getDefinition(augmentId);
        if (definition.isEmpty() || definition.get().type() != AugmentType.ACTIVE) {
            return ActiveAugmentResult.INVALID_AUGMENT;
        }
        // -1 marks an activation that does not come from a regular active slot
        return AugmentInstanceFactory.create(augmentId)
                .filter(instance -> instance instanceof ActiveAugment)
                .map(instance -> mapActivationResult(((ActiveAugment) instance).activate(player, augmentation, ActiveAugmentHelper.FLEX_SLOT_INDEX)))
                .orElse(ActiveAugmentResult.INVALID_AUGMENT);
    }

    /**
     * Brings the flex-slot lifecycle in line with the current slot state.
     */
    public void refreshFlexSlot(ServerPlayer player, IPlayerAugmentation augmentation) {
        // When capacity drops to zero, the stored augment is kept but its lifecycle is stopped;
        // the client is still notified even if nothing was active.
        if (!isSlotEnabled(augmentation) && augmentation.getFlexAugmentId() != null) {
            if (augmentation.isFlexLifecycleActive()) {
                deactivateFlex(player, augmentation);
            }
            syncNotifier.accept(player);
            return;
        }

        ResourceLocation flexId = augmentation.getFlexAugmentId();
        // The lifecycle flag keeps onEquip from running again when refresh is called repeatedly;
        // any non-passive or empty slot with a live lifecycle is shut down.
        if (flexId != null && augmentation.getFlexAugmentType() == AugmentType.PASSIVE) {
            if (!augmentation.isFlexLifecycleActive()) {
                activateFlexPassive(player, augmentation, flexId);
            }
        } else if (augmentation.isFlexLifecycleActive()) {
            deactivateFlex(player, augmentation);
        }
    }

    /**
     * Ticks a passive augment in the flex slot.
     */
    public void tickFlexPassive(ServerPlayer player, IPlayerAugmentation augmentation) {
        if (!isSlotEnabled(augmentation)
                || augmentation.getFlexAugmentType() != AugmentType.PASSIVE
                || augmentation.getFlexAugmentId() == null) {
            return;
        }
        // A fresh instance is created on every tick, so per-tick state cannot be kept on the
        // instance. Passives that are not TickingPassiveAugment do nothing here.
        AugmentInstanceFactory.create(augmentation.getFlexAugmentId()).ifPresent(instance -> {
            if (instance instanceof TickingPassiveAugment ticking) {
                ticking.onPlayerTick(player);
            }
        });
    }

    private void activateFlexPassive(ServerPlayer player, IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        // The flag is set even when no packets can be sent, so refreshFlexSlot will not call
        // onEquip later for the same augment.
        augmentation.setFlexLifecycleActive(true);
        if (!ModNetworking.canSendToPlayer(player)) {
            return;
        }
        AugmentInstanceFactory.create(augmentId).ifPresent(instance -> instance.onEquip(player));
    }

    private void deactivateFlex(ServerPlayer player, IPlayerAugmentation augmentation) {
        ResourceLocation flexId = augmentation.getFlexAugmentId();
        // onUnequip only balances an earlier onEquip; the flag is cleared in every case, even when
        // the callback is skipped.
        if (flexId != null && augmentation.isFlexLifecycleActive() && ModNetworking.canSendToPlayer(player)) {
            AugmentInstanceFactory.create(flexId).ifPresent(instance -> instance.onUnequip(player));
        }
        augmentation.setFlexLifecycleActive(false);
    }

    /**
     * Collects the ids to check for conflicts. If the flex id also sits in a passive or active
     * slot, it is removed too, because only one copy is kept. A data augment id always stays in
     * the set.
     */
    private Set<ResourceLocation> collectEquippedIds(IPlayerAugmentation augmentation) {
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
            equipped.remove(flexId);
        }
        ResourceLocation dataId = augmentation.getDataAugmentId();
        if (dataId != null) {
            equipped.add(dataId);
        }
        return equipped;
    }

    private static ActiveAugmentResult mapActivationResult(ActivationResult result) {
        // The switch has no default, so a constant added to ActivationResult stops compilation
        // until it is mapped here.
        return switch (result) {
            case SUCCESS               -> ActiveAugmentResult.SUCCESS;
            case NOT_QUALIFIED         -> ActiveAugmentResult.NOT_QUALIFIED;
            case NO_AUGMENT_EQUIPPED   -> ActiveAugmentResult.NO_AUGMENT_EQUIPPED;
            case INVALID_TIER          -> ActiveAugmentResult.TIER_TOO_LOW;
            case ON_COOLDOWN           -> ActiveAugmentResult.ON_COOLDOWN;
            case INSUFFICIENT_CHARGE   -> ActiveAugmentResult.INSUFFICIENT_CHARGE;
            case CONDITIONS_NOT_MET    -> ActiveAugmentResult.CONDITIONS_NOT_MET;
            case CONFLICT              -> ActiveAugmentResult.CONFLICT;
        };
    }
}
