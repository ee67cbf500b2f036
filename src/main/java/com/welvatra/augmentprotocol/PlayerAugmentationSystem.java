/*
 * Coordinates a player's augment slots on the server by building one shared set of managers and
 * exposing them through a single service object. `initialize` must run first: it binds the charge
 * and cooldown services, loads the augment, archetype and synergy registries, and registers
 * networking. Most public methods look up the player's augmentation capability and delegate to a
 * manager. Each returns a fixed fallback result when the capability is absent. Every manager is
 * handed the same `syncPlayer` callback, so a change made anywhere pushes the same full client
 * update, tagged with one shared revision counter.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.augment.ActiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.ImpactDampenerHandler;
import com.welvatra.augmentprotocol.augment.SelfDestructHandler;
import com.welvatra.augmentprotocol.buildprofile.BuildProfileService;
import com.welvatra.augmentprotocol.buildprofile.ReferenceArchetypeRegistry;
import com.welvatra.augmentprotocol.buildprofile.SynergyRegistry;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.conflict.AugmentConflictSystem;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.LazyOptional;

import org.slf4j.Logger;

public class PlayerAugmentationSystem {
    /**
     * Public static logger that the registry check and the activation and qualification debug
     * messages below write to.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    private final ArmorQualificationResolver qualificationResolver = new ArmorQualificationResolver();
    private final PassiveAugmentInventory passiveInventory = new PassiveAugmentInventory();
    private final ActiveAugmentInventory activeInventory = new ActiveAugmentInventory();
    private final AugmentConflictSystem conflictSystem = new AugmentConflictSystem();
    /**
     * Shared by every player's sync. It is incremented before each send, so successive sync
     * packets carry 1, 2, 3 and so on across all players. Being atomic keeps two concurrent syncs
     * from sending the same number.
     */
    private final AtomicInteger syncRevision = new AtomicInteger();

    /**
     * Sends the next revision first, then the loadout, HUD, filter and build-profile packets, but
     * only if the capability is present. For a player without the capability, only the revision
     * packet goes out, yet a revision number is still used up. It is declared above the managers
     * because field initializers run in order, so each manager below receives this already-built
     * consumer.
     */
    private final Consumer<ServerPlayer> syncPlayer = player -> {
        ModNetworking.sendSyncToPlayer(player, syncRevision.incrementAndGet());
        getAugmentation(player).ifPresent(augmentation -> {
            ModNetworking.sendPassiveLoadoutSync(player, augmentation);
            ModNetworking.sendActiveLoadoutSync(player, augmentation);
            ModNetworking.sendHudSync(player, augmentation);
            ModNetworking.sendHunterFilterSync(player, augmentation);
            ModNetworking.sendOreFilterSync(player, augmentation);
            BuildProfileService.syncToPlayer(player, augmentation);
        });
    };

    /**
     * The same `conflictSystem` instance goes to the passive, active, flex and data managers, so
     * any state it keeps is common to all four slot kinds.
     */
    private final PassiveAugmentManager passiveManager =
            new PassiveAugmentManager(conflictSystem, syncPlayer);
    private final ActiveAugmentManager activeManager =
            new ActiveAugmentManager(conflictSystem, syncPlayer);
    /**
     * Wraps `activeManager` rather than the conflict system, so loadout changes reach the active
     * slots through that manager.
     */
    private final ActiveLoadoutManager loadoutManager =
            new ActiveLoadoutManager(activeManager, syncPlayer);
    private final FlexAugmentManager flexManager =
            new FlexAugmentManager(conflictSystem, syncPlayer);
    private final DataAugmentManager dataManager =
            new DataAugmentManager(conflictSystem, syncPlayer);
    /**
     * Receives only the sync callback, with no conflict system, unlike the passive, active, flex
     * and data managers.
     */
    private final UltimateAugmentManager ultimateManager =
            new UltimateAugmentManager(syncPlayer);
    /**
     * Neither the charge nor the cooldown manager receives the sync callback. Both are instead
     * bound into `ActiveAugmentServices` during `initialize`.
     */
    private final ChargeManager chargeManager = new ChargeManager();
    private final CooldownManager cooldownManager = new CooldownManager();
    private final AugmentUpgradeManager upgradeManager =
            new AugmentUpgradeManager(syncPlayer);

    /**
     * Order matters here. Definitions load before the archetype and synergy registries, and all
     * three load before networking is registered with this system. The lookup and the count logged
     * at the end only reflect definitions after `loadDefinitions` has run.
     */
    public void initialize() {
        // Bind the shared charge and cooldown managers.
        ActiveAugmentServices.bind(chargeManager, cooldownManager);
        AugmentRegistry.loadDefinitions();
        ReferenceArchetypeRegistry.load();
        SynergyRegistry.load();
        ModNetworking.register(this);
        // Probe lookup of one known definition. It logs the definition's id, type and tier at info
        // level if found, or a warning if not. Either way initialization continues.
        AugmentRegistry.getDefinition(
                        new ResourceLocation("fok_augment_protocol", "hostile_radar"))
                .ifPresentOrElse(
                        definition -> LOGGER.info(
                                "AugmentRegistry resolved {} (type={}, tier={})",
                                definition.id(),
                                definition.type(),
                                definition.tier()),
                        () -> LOGGER.warn(
                                "AugmentRegistry failed to resolve fok_augment_protocol:hostile_radar"));
        LOGGER.info(
                "PlayerAugmentationSystem initialized with {} augment definitions",
                AugmentRegistry.getAll().size());
    }

    /**
     * Forge capability lookup. Every delegating method below maps over the returned
     * `LazyOptional`, so an absent capability yields that method's fallback instead of an
     * exception.
     */
    public static LazyOptional<IPlayerAugmentation> getAugmentation(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_AUGMENTATION);
    }

    public Optional<AugmentDefinition> getAugmentDefinition(ResourceLocation id) {
        return AugmentRegistry.getDefinition(id);
    }

    public AugmentConflictSystem conflictSystem() {
        return conflictSystem;
    }

    public ArmorQualificationResolver qualificationResolver() {
        return qualificationResolver;
    }

    public PassiveAugmentInventory passiveInventory() {
        return passiveInventory;
    }

    public ActiveAugmentInventory activeInventory() {
        return activeInventory;
    }

    public PassiveAugmentManager passiveManager() {
        return passiveManager;
    }

    public ActiveAugmentManager activeManager() {
        return activeManager;
    }

    public ActiveLoadoutManager loadoutManager() {
        return loadoutManager;
    }

    public FlexAugmentManager flexManager() {
        return flexManager;
    }

    public UltimateAugmentManager ultimateManager() {
        return ultimateManager;
    }

    public ChargeManager chargeManager() {
        return chargeManager;
    }

    public CooldownManager cooldownManager() {
        return cooldownManager;
    }

    public AugmentUpgradeManager upgradeManager() {
        return upgradeManager;
    }

    /**
     * Resolves slot capacity from the player once, before the capability check. It then writes the
     * new capacity, recomputes the ultimate unlock flag, and refreshes the flex, ultimate, passive
     * and active slots. A full client sync is sent only when the tier, a slot count or the
     * ultimate flag differs from the stored values.
     */
    public void recalculateQualification(ServerPlayer player) {
        SlotCapacity capacity = qualificationResolver.resolve(player);
        getAugmentation(player).ifPresent(augmentation -> {
            // Snapshot the stored values before `applyQualification` overwrites them; these old
            // values are what the change check compares against.
            ArmorQualificationTier previousTier = augmentation.getQualificationTier();
            int previousPassiveCapacity = augmentation.getPassiveSlotCapacity();
            int previousActiveCapacity = augmentation.getActiveSlotCapacity();
            int previousFlexCapacity = augmentation.getFlexSlotCapacity();
            boolean previousUltimateUnlocked = augmentation.isUltimateSlotUnlocked();

            applyQualification(augmentation, capacity);

            // The flag is stored before the flex and ultimate refreshes so that both read the new
            // unlock state.
            boolean ultimateUnlocked =
                    UltimateAugmentManager.computeUltimateUnlocked(augmentation);
            augmentation.setUltimateSlotUnlocked(ultimateUnlocked);

            flexManager.refreshFlexSlot(player, augmentation);
            ultimateManager.refreshUltimateSlot(player, augmentation);
            // Refreshing the flex and ultimate slots can alter the state the unlock check reads.
            // This second check catches that and sends its own sync if the flag flips again.
            recheckUltimateUnlock(player, augmentation);

            // Compares against the locally computed `ultimateUnlocked`, not any value set by
            // `recheckUltimateUnlock`. Example: stored tier unchanged, passive capacity 2 and new
            // capacity 3 makes this true, so passives and actives are refreshed and a full sync is
            // sent.
            boolean capacityChanged =
                    previousTier != capacity.tier()
                            || previousPassiveCapacity != capacity.passiveSlots()
                            || previousActiveCapacity != capacity.activeSlots()
                            || previousFlexCapacity != capacity.flexSlots()
                            || previousUltimateUnlocked != ultimateUnlocked;

            // Only sync on capacity/tier change.
            if (capacityChanged) {
                LOGGER.debug(
                        "Armor qualification updated for {}: tier {} -> {}, "
                                + "passive {} -> {}, active {} -> {}, flex {} -> {}, "
                                + "ultimate {}",
                        player.m_36316_().getName(),
                        previousTier,
                        capacity.tier(),
                        previousPassiveCapacity,
                        capacity.passiveSlots(),
                        previousActiveCapacity,
                        capacity.activeSlots(),
                        previousFlexCapacity,
                        capacity.flexSlots(),
                        ultimateUnlocked);
                // Refresh before syncing so the packets sent by `syncPlayer` already contain the
                // refreshed passive and active slots.
                passiveManager.refreshActivePassives(player, augmentation);
                activeManager.refreshActiveSlots(player, augmentation);
                syncPlayer.accept(player);
            } else {
                // Keep sub-systems consistent without a full sync.
                passiveManager.refreshActivePassives(player, augmentation);
                // Both branches run the same refreshes; they differ only in whether `syncPlayer`
                // is called.
                activeManager.refreshActiveSlots(player, augmentation);
            }
        });
    }

    /**
     * Resolves capacity again and writes it, even when the method returns early. It recomputes the
     * ultimate unlock and does nothing more if the flag is unchanged. Otherwise it stores the new
     * flag, refreshes the ultimate slot and sends a full sync. Callers in this class run it after
     * active activation and after any flex equip or unequip.
     */
    public void recheckUltimateUnlock(
            ServerPlayer player, IPlayerAugmentation augmentation) {
        SlotCapacity capacity = qualificationResolver.resolve(player);
        applyQualification(augmentation, capacity);
        boolean ultimateUnlocked =
                UltimateAugmentManager.computeUltimateUnlocked(augmentation);
        if (ultimateUnlocked == augmentation.isUltimateSlotUnlocked()) {
            return;
        }
        augmentation.setUltimateSlotUnlocked(ultimateUnlocked);
        ultimateManager.refreshUltimateSlot(player, augmentation);
        syncPlayer.accept(player);
    }

    /**
     * Returns false when the capability is absent; otherwise returns whatever `upgradeManager`
     * reports for that passive slot and tier.
     */
    public boolean setPassivePowerTier(ServerPlayer player, int slotIndex, int powerTier) {
        return getAugmentation(player)
                .map(augmentation ->
                        upgradeManager.setPassivePowerTier(player, augmentation, slotIndex, powerTier))
                .orElse(false);
    }

    /**
     * Same shape as the passive version, but targets the active slot at `slotIndex`.
     */
    public boolean setActivePowerTier(ServerPlayer player, int slotIndex, int powerTier) {
        return getAugmentation(player)
                .map(augmentation ->
                        upgradeManager.setActivePowerTier(player, augmentation, slotIndex, powerTier))
                .orElse(false);
    }

    /**
     * Returns true whenever the capability is present, whatever `clearCooldown` did. It always
     * syncs afterwards, so the client sees the cleared cooldown.
     */
    public boolean resetAugmentCooldown(ServerPlayer player, ResourceLocation augmentId) {
        return getAugmentation(player)
                .map(augmentation -> {
                    cooldownManager.clearCooldown(augmentation, augmentId);
                    syncPlayerState(player);
                    return true;
                })
                .orElse(false);
    }

    /**
     * Clears every cooldown on the augmentation, then sends a full sync. It returns false only
     * when the capability is absent.
     */
    public boolean clearAllAugmentCooldowns(ServerPlayer player) {
        return getAugmentation(player)
                .map(augmentation -> {
                    cooldownManager.clearAllCooldowns(augmentation);
                    syncPlayerState(player);
                    return true;
                })
                .orElse(false);
    }

    /**
     * Validation only; the fallback when the capability is absent is `INVALID_AUGMENT`. The
     * unequip methods fall back to `SLOT_EMPTY` instead.
     */
    public PassiveAugmentResult validatePassiveEquip(
            ServerPlayer player, int slotIndex, ResourceLocation augmentId) {
        return getAugmentation(player)
                .map(augmentation -> passiveManager.validateEquip(
                        player, augmentation, slotIndex, augmentId))
                .orElse(PassiveAugmentResult.INVALID_AUGMENT);
    }

    public ActiveAugmentResult validateActiveLoadout(
            ServerPlayer player, java.util.List<ResourceLocation> proposedSlots) {
        return getAugmentation(player)
                .map(augmentation -> loadoutManager.validateActiveLoadout(
                        player, augmentation, proposedSlots))
                .orElse(ActiveAugmentResult.INVALID_AUGMENT);
    }

    /**
     * Convenience overload that equips at item power tier 1.
     */
    public PassiveAugmentResult equipPassive(
            ServerPlayer player, int slotIndex, ResourceLocation augmentId) {
        return equipPassive(player, slotIndex, augmentId, 1);
    }

    /**
     * The passive manager performs the conflict check and the slot write. Any sync is done by that
     * manager through the shared callback.
     */
    public PassiveAugmentResult equipPassive(
            ServerPlayer player,
            int slotIndex,
            ResourceLocation augmentId,
            int itemPowerTier) {
        return getAugmentation(player)
                .map(augmentation -> passiveManager.equip(
                        player, augmentation, slotIndex, augmentId, itemPowerTier))
                .orElse(PassiveAugmentResult.INVALID_AUGMENT);
    }

    /**
     * Falls back to `SLOT_EMPTY` when the capability is missing, matching the other unequip
     * methods.
     */
    public PassiveAugmentResult unequipPassive(ServerPlayer player, int slotIndex) {
        return getAugmentation(player)
                .map(augmentation -> passiveManager.unequip(player, augmentation, slotIndex))
                .orElse(PassiveAugmentResult.SLOT_EMPTY);
    }

    /**
     * Writes the three slot capacities and the tier, but never the ultimate unlock flag. Callers
     * set that flag separately after `computeUltimateUnlocked`.
     */
    public void applyQualification(
            IPlayerAugmentation augmentation, SlotCapacity capacity) {
        augmentation.setPassiveSlotCapacity(capacity.passiveSlots());
        augmentation.setActiveSlotCapacity(capacity.activeSlots());
        augmentation.setFlexSlotCapacity(capacity.flexSlots());
        augmentation.setQualificationTier(capacity.tier());
    }

    public boolean isPassiveSlotEnabled(
            IPlayerAugmentation augmentation, int slotIndex) {
        return passiveManager.isSlotEnabled(augmentation, slotIndex);
    }

    public boolean isActiveSlotEnabled(IPlayerAugmentation augmentation, int slotIndex) {
        return activeManager.isSlotEnabled(augmentation, slotIndex);
    }

    /**
     * Single-slot equips go through the loadout manager, not `activeManager` directly, so they
     * follow the same path as whole-loadout changes.
     */
    public ActiveAugmentResult equipActive(
            ServerPlayer player, int slotIndex, ResourceLocation augmentId) {
        return getAugmentation(player)
                .map(augmentation -> loadoutManager.applySingleSlotChange(
                        player, augmentation, slotIndex, augmentId))
                .orElse(ActiveAugmentResult.INVALID_AUGMENT);
    }

    /**
     * Passing a null id to `applySingleSlotChange` is how a slot is cleared.
     */
    public ActiveAugmentResult unequipActive(ServerPlayer player, int slotIndex) {
        return getAugmentation(player)
                .map(augmentation -> loadoutManager.applySingleSlotChange(
                        player, augmentation, slotIndex, null))
                .orElse(ActiveAugmentResult.SLOT_EMPTY);
    }

    /**
     * Applies a whole proposed list of active slots at once. `proposedPowerTiers` is passed
     * through as given, including null.
     */
    public ActiveAugmentResult applyActiveLoadout(
            ServerPlayer player,
            List<ResourceLocation> proposedSlots,
            int[] proposedPowerTiers) {
        return getAugmentation(player)
                .map(augmentation -> loadoutManager.applyActiveLoadout(
                        player, augmentation, proposedSlots, proposedPowerTiers))
                .orElse(ActiveAugmentResult.INVALID_AUGMENT);
    }

    /**
     * Overload that supplies null power tiers; how null is handled is left to `applyActiveLoadout`
     * in the loadout manager.
     */
    public ActiveAugmentResult applyActiveLoadout(
            ServerPlayer player, List<ResourceLocation> proposedSlots) {
        return applyActiveLoadout(player, proposedSlots, null);
    }

    public boolean canChangeActiveLoadout(ServerPlayer player) {
        return true;
    }

    /**
     * The flex slot index is routed to the flex manager and returns early, without
     * `recheckUltimateUnlock`. Any other index goes to `activeManager`, and afterwards the
     * ultimate unlock is rechecked. For both paths, a missing capability gives
     * `NO_AUGMENT_EQUIPPED`.
     */
    public ActiveAugmentResult activateActive(ServerPlayer player, int slotIndex) {
        // Flex-as-active activation (slotIndex == -1).
        if (slotIndex == ActiveAugmentHelper.FLEX_SLOT_INDEX) {
            ActiveAugmentResult result = getAugmentation(player)
                    .map(augmentation -> flexManager.activateFlexActive(player, augmentation))
                    .orElse(ActiveAugmentResult.NO_AUGMENT_EQUIPPED);
            LOGGER.debug("Flex active augment activation for {}: {}",
                    player.m_36316_().getName(), result);
            return result;
        }
        ActiveAugmentResult result = getAugmentation(player)
                .map(augmentation -> activeManager.activate(player, augmentation, slotIndex))
                .orElse(ActiveAugmentResult.NO_AUGMENT_EQUIPPED);
        LOGGER.debug(
                "Active augment activation for {} slot {}: {}",
                player.m_36316_().getName(),
                slotIndex,
                result);
        // Looks up the capability a second time; if it is now absent, the recheck is skipped.
        getAugmentation(player)
                .ifPresent(augmentation -> recheckUltimateUnlock(player, augmentation));
        return result;
    }

    /**
     * Unlike active activation, this does not recheck the ultimate unlock afterwards.
     */
    public UltimateAugmentResult activateUltimate(ServerPlayer player) {
        UltimateAugmentResult result = getAugmentation(player)
                .map(augmentation -> ultimateManager.activate(player, augmentation))
                .orElse(UltimateAugmentResult.NO_AUGMENT_EQUIPPED);
        LOGGER.debug(
                "Ultimate augment activation for {}: {}",
                player.m_36316_().getName(),
                result);
        return result;
    }

    /**
     * Takes the augment type as well as the id, because the flex slot accepts more than one type.
     */
    public PassiveAugmentResult validateFlexEquip(
            ServerPlayer player, ResourceLocation augmentId, AugmentType augmentType) {
        return getAugmentation(player)
                .map(augmentation -> flexManager.validateEquip(
                        player, augmentation, augmentId, augmentType))
                .orElse(PassiveAugmentResult.INVALID_AUGMENT);
    }

    /**
     * The ultimate unlock is rechecked after every equip attempt, including failed ones. The
     * recheck only syncs if the flag actually changes.
     */
    public PassiveAugmentResult equipFlex(
            ServerPlayer player,
            ResourceLocation augmentId,
            AugmentType augmentType,
            int itemPowerTier) {
        PassiveAugmentResult result = getAugmentation(player)
                .map(augmentation -> flexManager.equip(
                        player, augmentation, augmentId, augmentType, itemPowerTier))
                .orElse(PassiveAugmentResult.INVALID_AUGMENT);
        getAugmentation(player)
                .ifPresent(augmentation -> recheckUltimateUnlock(player, augmentation));
        return result;
    }

    /**
     * As with equip, the recheck runs regardless of the unequip result.
     */
    public PassiveAugmentResult unequipFlex(ServerPlayer player) {
        PassiveAugmentResult result = getAugmentation(player)
                .map(augmentation -> flexManager.unequip(player, augmentation))
                .orElse(PassiveAugmentResult.SLOT_EMPTY);
        getAugmentation(player)
                .ifPresent(augmentation -> recheckUltimateUnlock(player, augmentation));
        return result;
    }

    /**
     * Validates a data-slot equip through `dataManager`, falling back to `INVALID_AUGMENT` when
     * the capability is absent.
     */
    public PassiveAugmentResult validateDataEquip(ServerPlayer player, ResourceLocation augmentId) {
        return getAugmentation(player)
                .map(augmentation -> dataManager.validateEquip(player, augmentation, augmentId))
                .orElse(PassiveAugmentResult.INVALID_AUGMENT);
    }

    /**
     * Unequips the data slot, falling back to `SLOT_EMPTY` when the capability is absent.
     */
    public PassiveAugmentResult unequipData(ServerPlayer player) {
        return getAugmentation(player)
                .map(augmentation -> dataManager.unequip(player, augmentation))
                .orElse(PassiveAugmentResult.SLOT_EMPTY);
    }

    /**
     * Validates an ultimate-slot equip through `ultimateManager`, falling back to
     * `INVALID_AUGMENT` when the capability is absent.
     */
    public PassiveAugmentResult validateUltimateEquip(ServerPlayer player, ResourceLocation augmentId) {
        return getAugmentation(player)
                .map(augmentation -> ultimateManager.validateEquip(player, augmentation, augmentId))
                .orElse(PassiveAugmentResult.INVALID_AUGMENT);
    }

    /**
     * Equips the ultimate slot; any unlock requirement is left to `ultimateManager.equip`.
     */
    public PassiveAugmentResult equipUltimate(ServerPlayer player, ResourceLocation augmentId) {
        return getAugmentation(player)
                .map(augmentation -> ultimateManager.equip(player, augmentation, augmentId))
                .orElse(PassiveAugmentResult.INVALID_AUGMENT);
    }

    /**
     * Unequips the ultimate slot, falling back to `SLOT_EMPTY` when the capability is absent.
     */
    public PassiveAugmentResult unequipUltimate(ServerPlayer player) {
        return getAugmentation(player)
                .map(augmentation -> ultimateManager.unequip(player, augmentation))
                .orElse(PassiveAugmentResult.SLOT_EMPTY);
    }

    /**
     * The caller supplies the augmentation, so no capability lookup happens here. Each call runs,
     * in order: the flex passive tick, the data tick, the self-destruct tick, then the
     * self-destruct and hero-landing immunity ticks.
     */
    public void tickFlexAndUltimate(ServerPlayer player, IPlayerAugmentation augmentation) {
        flexManager.tickFlexPassive(player, augmentation);
        dataManager.tick(player, augmentation);
        SelfDestructHandler.onPlayerTick(player, augmentation);
        SelfDestructHandler.tickImmunity(player);
        ImpactDampenerHandler.tickHeroLandingImmunity(player);
    }

    /**
     * Public entry to the shared sync callback. Each call uses up one revision number.
     */
    public void syncPlayerState(ServerPlayer player) {
        syncPlayer.accept(player);
    }

    /**
     * Restores a stored passive slot through the manager's register path rather than `equip`. The
     * caller provides the already-resolved augmentation.
     */
    public void syncPassiveSlotFromStorage(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            int slotIndex,
            ResourceLocation augmentId,
            int itemPowerTier) {
        passiveManager.syncRegisterSlot(
                player, augmentation, slotIndex, augmentId, itemPowerTier);
    }

    /**
     * Restores a whole active loadout from storage. The slot list and the power-tier array are
     * passed as given.
     */
    public void syncActiveLoadoutFromStorage(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            List<ResourceLocation> slots,
            int[] powerTiers) {
        loadoutManager.syncRegisterLoadout(player, augmentation, slots, powerTiers);
    }

    /**
     * Restores the flex slot from storage, with the augment type needed to place it.
     */
    public void syncFlexFromStorage(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            ResourceLocation augmentId,
            AugmentType augmentType,
            int itemPowerTier) {
        flexManager.syncRegisterSlot(player, augmentation, augmentId, augmentType, itemPowerTier);
    }

    /**
     * Restores the data slot from storage with its item power tier.
     */
    public void syncDataFromStorage(
            ServerPlayer player,
            IPlayerAugmentation augmentation,
            ResourceLocation augmentId,
            int itemPowerTier) {
        dataManager.syncRegisterSlot(player, augmentation, augmentId, itemPowerTier);
    }

    /**
     * Only the augmentation and id reach the ultimate manager here; the player is not passed on.
     */
    public void syncUltimateFromStorage(
            ServerPlayer player, IPlayerAugmentation augmentation, ResourceLocation augmentId) {
        ultimateManager.syncRegisterSlot(augmentation, augmentId);
    }
}
