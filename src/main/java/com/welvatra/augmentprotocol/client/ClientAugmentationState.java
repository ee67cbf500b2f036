/*
 * Keeps the client's copy of the player's augment loadout, slot locks, cooldowns, gadget readings
 * and overlay data in static fields. Update methods overwrite these fields with values that arrive
 * as arguments, and the HUD and overlay code reads them back through the getters. Between updates,
 * tickClientCountdown counts the timers down locally. A passive-loadout update also clears any
 * overlay whose augment is no longer equipped. Slot locking uses an effective capacity: the larger
 * of the synced capacity and a minimum set by the armor qualification tier.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.AugmentSlotLockType;
import com.welvatra.augmentprotocol.augment.ActiveAugmentTierScaling;
import com.welvatra.augmentprotocol.augment.AugmentProvision;
import com.welvatra.augmentprotocol.augment.LifeSupportAugment;
import com.welvatra.augmentprotocol.augment.OreScannerAugment;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.augment.TacticalHudAugment;
import com.welvatra.augmentprotocol.augment.VitalsRows;
import com.welvatra.augmentprotocol.network.BountyTrackerSyncPacket;
import com.welvatra.augmentprotocol.network.HostileRadarSyncPacket;
import com.welvatra.augmentprotocol.network.HunterSyncPacket;
import com.welvatra.augmentprotocol.network.OreScannerSyncPacket;
import com.welvatra.augmentprotocol.network.ProjectileAlertSyncPacket;
import com.welvatra.augmentprotocol.network.RecallChannelSyncPacket;
import com.welvatra.augmentprotocol.network.TacticalHudSyncPacket;
import com.welvatra.augmentprotocol.network.VitalsSyncPacket;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClientAugmentationState {
    /**
     * Both loadouts have exactly three slots, and the update loops read exactly that many entries
     * from the incoming lists.
     */
    private static final int PASSIVE_SLOT_COUNT = 3;
    private static final int ACTIVE_SLOT_COUNT = 3;
    /**
     * A passive id counts as a match only when it has the form namespace:path (see idMatches); ""
     * marks an empty slot after clearLoadouts or a death reset.
     */
    private static final String[] PASSIVE_SLOT_IDS = new String[PASSIVE_SLOT_COUNT];
    private static final int[] POWER_TIERS = new int[PASSIVE_SLOT_COUNT];

    private static final String[] ACTIVE_SLOT_IDS = new String[ACTIVE_SLOT_COUNT];
    private static final int[] ACTIVE_POWER_TIERS = new int[ACTIVE_SLOT_COUNT];

    /**
     * The radar level and blips are replaced as a pair by updateRadar and reset together by
     * clearRadar.
     */
    private static int radarDataLevel;
    private static List<HostileRadarSyncPacket.HostileRadarBlip> radarBlips = List.of();
    private static int hunterDataLevel;
    private static List<HunterSyncPacket.HunterBlip> hunterBlips = List.of();
    private static List<HunterSyncPacket.HunterTarget> hunterTargets = List.of();
    private static java.util.Set<String> hunterMobFilter = java.util.Set.of();
    private static java.util.Set<String> oreScannerFilter = java.util.Set.of();

    private static int oreScannerPowerTier;
    private static int oreScannerScanRadius;
    private static List<OreScannerSyncPacket.OreBlip> oreScannerBlips = List.of();
    private static int oreScannerHighlightRadius;
    private static List<OreScannerSyncPacket.OreBlip> oreScannerHighlightBlips = List.of();

    private static int projectileAlertPowerTier;
    /**
     * Direction and entity fields start at the packet's sentinels, so the projectile alert reads
     * as idle before any update arrives.
     */
    private static int projectileAlertPreemptDirection = ProjectileAlertSyncPacket.NO_DIRECTION;
    private static int projectileAlertImpactDirection = ProjectileAlertSyncPacket.NO_DIRECTION;
    private static int projectileAlertImpactRemainingTicks;
    private static int projectileAlertShooterEntityId = ProjectileAlertSyncPacket.NO_ENTITY;
    private static int projectileAlertShooterRemainingTicks;

    private static int tacticalHudPowerTier;
    private static int tacticalHudInventoryUsed;
    private static int tacticalHudInventoryTotal;
    /**
     * The backpack counters hold the NO_BACKPACK sentinel until a tactical HUD update supplies
     * real numbers, and clearTacticalHud sets them back to it.
     */
    private static int tacticalHudBackpackUsed = TacticalHudSyncPacket.NO_BACKPACK;
    private static int tacticalHudBackpackTotal = TacticalHudSyncPacket.NO_BACKPACK;
    private static int tacticalHudBackpackSlot;
    private static String tacticalHudCrosshairTarget = "";
    private static String tacticalHudToolBlock = "";
    private static String tacticalHudLastHitTarget = "";
    private static int tacticalHudLastHitRemainingTicks;
    private static String tacticalHudLockTarget = "";
    private static int tacticalHudLockEntityId = TacticalHudSyncPacket.NO_ENTITY;
    private static List<Component> tacticalHudSurvivalLines = List.of();
    private static String tacticalHudStorageLine = "";

    private static int vitalsTier;
    private static List<VitalsSyncPacket.Line> vitalsLines = List.of();

    private static boolean recallChannelActive;
    private static int recallChannelTotalTicks;
    private static int recallChannelRemainingTicks;
    /**
     * This kind is the starting value, and updateRecallChannel falls back to it whenever it is
     * given a null kind.
     */
    private static RecallChannelSyncPacket.Kind recallChannelKind =
            RecallChannelSyncPacket.Kind.RECALL_AUGMENT;

    /**
     * These are the raw synced capacities. Locking checks go through the effective*Capacity
     * methods, which raise them to the floor for the qualification tier.
     */
    private static int passiveSlotCapacity;
    private static int activeSlotCapacity;
    private static int flexSlotCapacity;

    /**
     * The flex augment takes part in passive lookups only while flexAugmentIsPassive is true and
     * the effective flex capacity is above zero.
     */
    private static String flexAugmentId = "";
    private static boolean flexAugmentIsPassive;
    private static int flexPowerTier = 1;
    private static String dataAugmentId = "";
    private static int dataPowerTier = 1;
    private static boolean ultimateSlotUnlocked;
    private static ArmorQualificationTier qualificationTier = ArmorQualificationTier.NONE;
    /**
     * Both arrays are indexed by AugmentSlotKind sync index. The type array holds
     * AugmentSlotLockType ordinals, with -1 meaning no type.
     */
    private static final int[] SLOT_LOCK_REMAINING_TICKS = new int[AugmentSlotKind.SYNC_SLOT_COUNT];
    private static final int[] SLOT_LOCK_TYPES = new int[AugmentSlotKind.SYNC_SLOT_COUNT];
    /**
     * Only the three regular active slots share this array; the flex and ultimate cooldowns have
     * their own fields.
     */
    private static final int[] COOLDOWN_REMAINING_TICKS = new int[ACTIVE_SLOT_COUNT];
    private static int flexCooldownRemainingTicks;
    private static String ultimateAugmentId = "";
    private static int ultimateCooldownRemainingTicks;
    private static int ultimateRechargeMaxTicks;
    private static int stimCount;
    private static int recallCount;
    private static int overdriveCount;
    private static boolean jetpackEquipped;
    private static int jetpackEnergyCurrent;
    private static int jetpackEnergyMax;
    private static int jetpackPowerTier;
    private static boolean sprintMomentumEquipped;
    private static double sprintMomentumLevel;
    private static int sprintMomentumPowerTier;

    private static boolean parachuteEquipped;
    private static boolean parachuteDeployed;

    private static boolean arrowChainEquipped;
    /**
     * A phase of -1 means no chain is attached; isArrowChainActive tests for phase >= 0.
     */
    private static int arrowChainPhase = -1;
    private static double arrowChainAnchorX;
    private static double arrowChainAnchorY;
    private static double arrowChainAnchorZ;
    private static double arrowChainLatchX;
    private static double arrowChainLatchY;
    private static double arrowChainLatchZ;
    private static double arrowChainRopeLength;
    private static double arrowChainMaxRopeLength;

    private static int buildReconStars;
    private static int buildDefenseStars;
    private static int buildMobilityStars;
    private static int buildSupportStars;
    private static int buildEquippedCount;
    private static String buildClosestArchetypeId = "";
    private static int buildClosestArchetypePercent;
    private static boolean buildPureArchetypeMatch;
    private static List<String> buildActiveSynergyIds = List.of();

    private static int bountyTrackerTier;
    private static List<BountyTrackerSyncPacket.Row> bountyRows = List.of();

    private ClientAugmentationState() {
    }

    /**
     * Replaces the passive, flex and data slot contents together, then drops overlay data for
     * augments that are no longer equipped.
     */
    public static void updatePassiveLoadout(
            List<String> ids,
            List<Integer> tiers,
            String flexAugmentIdSynced,
            boolean flexAugmentIsPassiveSynced,
            int flexPowerTierSynced,
            String dataAugmentIdSynced,
            int dataPowerTierSynced) {
        // Reads indices 0 to 2 of both lists, so each list must hold at least three elements or
        // List.get throws. Tiers are clamped through the passive scaling helper before they are
        // stored.
        for (int i = 0; i < PASSIVE_SLOT_COUNT; i++) {
            PASSIVE_SLOT_IDS[i] = ids.get(i);
            POWER_TIERS[i] = PassiveAugmentTierScaling.clampPowerTier(tiers.get(i));
        }
        // A null flex or data id is stored as "", so later isEmpty checks and idMatches never see
        // null in these fields.
        flexAugmentId = flexAugmentIdSynced == null ? "" : flexAugmentIdSynced;
        flexAugmentIsPassive = flexAugmentIsPassiveSynced;
        flexPowerTier = PassiveAugmentTierScaling.clampPowerTier(flexPowerTierSynced);
        dataAugmentId = dataAugmentIdSynced == null ? "" : dataAugmentIdSynced;
        dataPowerTier = PassiveAugmentTierScaling.clampPowerTier(dataPowerTierSynced);
        // This call must come after the slot fields are assigned, because the isEquipped checks
        // inside it read them.
        syncPassiveAugmentOverlayState();
    }

    /**
     * Unlike the passive update, this does not clamp ids to "" and does not touch overlays. Only
     * tiers are clamped, here with the active scaling helper.
     */
    public static void updateActiveLoadout(List<String> ids, List<Integer> tiers) {
        for (int i = 0; i < ACTIVE_SLOT_COUNT; i++) {
            ACTIVE_SLOT_IDS[i] = ids.get(i);
            ACTIVE_POWER_TIERS[i] = ActiveAugmentTierScaling.clampPowerTier(tiers.get(i));
        }
    }

    /**
     * Overwrites all HUD-level state with one server snapshot: capacities, qualification tier,
     * locks, cooldowns, consumable counts, jetpack, parachute and arrow-chain readings.
     */
    public static void updateHudSync(
            int passiveCapacity,
            int activeCapacity,
            int flexCapacity,
            boolean ultimateSlotUnlockedSynced,
            ArmorQualificationTier qualificationTierSynced,
            int[] slotLockRemainingTicksSynced,
            int[] slotLockTypesSynced,
            int cooldownSlot0Ticks,
            int cooldownSlot1Ticks,
            int cooldownSlot2Ticks,
            int cooldownFlex,
            String ultimateAugmentIdSynced,
            int ultimateCooldownRemainingTicksSynced,
            int ultimateRechargeMaxTicksSynced,
            int stimCountSynced,
            int recallCountSynced,
            int overdriveCountSynced,
            boolean jetpackEquippedSynced,
            int jetpackEnergyCurrentSynced,
            int jetpackEnergyMaxSynced,
            int jetpackPowerTierSynced,
            boolean parachuteEquippedSynced,
            boolean parachuteDeployedSynced,
            boolean arrowChainEquippedSynced,
            int arrowChainPhaseSynced,
            double arrowChainAnchorXSynced,
            double arrowChainAnchorYSynced,
            double arrowChainAnchorZSynced,
            double arrowChainLatchXSynced,
            double arrowChainLatchYSynced,
            double arrowChainLatchZSynced,
            double arrowChainRopeLengthSynced,
            double arrowChainMaxRopeLengthSynced) {
        passiveSlotCapacity = passiveCapacity;
        activeSlotCapacity = activeCapacity;
        flexSlotCapacity = flexCapacity;
        ultimateSlotUnlocked = ultimateSlotUnlockedSynced;
        qualificationTier = qualificationTierSynced;
        // Pads the lock arrays when the synced arrays are null or shorter than SYNC_SLOT_COUNT.
        // Missing entries become 0 ticks, meaning unlocked.
        for (int i = 0; i < AugmentSlotKind.SYNC_SLOT_COUNT; i++) {
            SLOT_LOCK_REMAINING_TICKS[i] =
                    slotLockRemainingTicksSynced != null && i < slotLockRemainingTicksSynced.length
                            ? slotLockRemainingTicksSynced[i]
                            : 0;
            // A padded type of -1 never equals an enum ordinal, so a padded slot can never count
            // as a bootup lock even if its ticks were nonzero.
            SLOT_LOCK_TYPES[i] =
                    slotLockTypesSynced != null && i < slotLockTypesSynced.length
                            ? slotLockTypesSynced[i]
                            : -1;
        }
        // Exactly three cooldown arguments map to the three active slots; the flex cooldown is
        // stored in its own field.
        COOLDOWN_REMAINING_TICKS[0] = cooldownSlot0Ticks;
        COOLDOWN_REMAINING_TICKS[1] = cooldownSlot1Ticks;
        COOLDOWN_REMAINING_TICKS[2] = cooldownSlot2Ticks;
        flexCooldownRemainingTicks = cooldownFlex;
        ultimateAugmentId = ultimateAugmentIdSynced == null ? "" : ultimateAugmentIdSynced;
        ultimateCooldownRemainingTicks = ultimateCooldownRemainingTicksSynced;
        ultimateRechargeMaxTicks = ultimateRechargeMaxTicksSynced;
        stimCount = stimCountSynced;
        recallCount = recallCountSynced;
        overdriveCount = overdriveCountSynced;
        jetpackEquipped = jetpackEquippedSynced;
        jetpackEnergyCurrent = jetpackEnergyCurrentSynced;
        jetpackEnergyMax = jetpackEnergyMaxSynced;
        jetpackPowerTier = jetpackPowerTierSynced;
        parachuteEquipped = parachuteEquippedSynced;
        parachuteDeployed = parachuteDeployedSynced;
        arrowChainEquipped = arrowChainEquippedSynced;
        arrowChainPhase = arrowChainPhaseSynced;
        arrowChainAnchorX = arrowChainAnchorXSynced;
        arrowChainAnchorY = arrowChainAnchorYSynced;
        arrowChainAnchorZ = arrowChainAnchorZSynced;
        arrowChainLatchX = arrowChainLatchXSynced;
        arrowChainLatchY = arrowChainLatchYSynced;
        arrowChainLatchZ = arrowChainLatchZSynced;
        arrowChainRopeLength = arrowChainRopeLengthSynced;
        arrowChainMaxRopeLength = arrowChainMaxRopeLengthSynced;
    }

    public static void updateBuildProfile(
            int reconStars,
            int defenseStars,
            int mobilityStars,
            int supportStars,
            int equippedCount,
            String closestArchetypeId,
            int closestArchetypePercent,
            boolean pureArchetypeMatch,
            List<String> activeSynergyIds) {
        buildReconStars = reconStars;
        buildDefenseStars = defenseStars;
        buildMobilityStars = mobilityStars;
        buildSupportStars = supportStars;
        buildEquippedCount = equippedCount;
        buildClosestArchetypeId = closestArchetypeId == null ? "" : closestArchetypeId;
        buildClosestArchetypePercent = closestArchetypePercent;
        buildPureArchetypeMatch = pureArchetypeMatch;
        buildActiveSynergyIds = activeSynergyIds == null ? List.of() : List.copyOf(activeSynergyIds);
    }

    /**
     * Counts each client-side timer down by one without going below zero, so displays keep moving
     * between server updates.
     */
    public static void tickClientCountdown() {
        for (int i = 0; i < AugmentSlotKind.SYNC_SLOT_COUNT; i++) {
            if (SLOT_LOCK_REMAINING_TICKS[i] > 0) {
                SLOT_LOCK_REMAINING_TICKS[i]--;
            }
        }
        for (int i = 0; i < ACTIVE_SLOT_COUNT; i++) {
            if (COOLDOWN_REMAINING_TICKS[i] > 0) {
                COOLDOWN_REMAINING_TICKS[i]--;
            }
        }
        if (flexCooldownRemainingTicks > 0) {
            flexCooldownRemainingTicks--;
        }
        if (ultimateCooldownRemainingTicks > 0) {
            ultimateCooldownRemainingTicks--;
        }
        // When the impact timer reaches exactly zero here, the direction is also cleared. A timer
        // that was already zero leaves any direction in place.
        if (projectileAlertImpactRemainingTicks > 0) {
            projectileAlertImpactRemainingTicks--;
            if (projectileAlertImpactRemainingTicks == 0) {
                projectileAlertImpactDirection = ProjectileAlertSyncPacket.NO_DIRECTION;
            }
        }
        if (projectileAlertShooterRemainingTicks > 0) {
            projectileAlertShooterRemainingTicks--;
            if (projectileAlertShooterRemainingTicks == 0) {
                projectileAlertShooterEntityId = ProjectileAlertSyncPacket.NO_ENTITY;
            }
        }
        // Only the counter runs down here; the last-hit target text stays until the next tactical
        // HUD update or clear.
        if (tacticalHudLastHitRemainingTicks > 0) {
            tacticalHudLastHitRemainingTicks--;
        }
        // The recall countdown runs only while the channel is active. An inactive channel keeps
        // its remaining value frozen.
        if (recallChannelActive && recallChannelRemainingTicks > 0) {
            recallChannelRemainingTicks--;
        }
    }

    /**
     * Stores the recall channel exactly as given. Remaining ticks then drop locally through
     * tickClientCountdown until the next call.
     */
    public static void updateRecallChannel(
            boolean active,
            int totalTicks,
            int remainingTicks,
            RecallChannelSyncPacket.Kind kind) {
        recallChannelActive = active;
        recallChannelTotalTicks = totalTicks;
        recallChannelRemainingTicks = remainingTicks;
        recallChannelKind = kind == null ? RecallChannelSyncPacket.Kind.RECALL_AUGMENT : kind;
    }

    public static void updateRadar(int dataLevel, List<HostileRadarSyncPacket.HostileRadarBlip> blips) {
        radarDataLevel = dataLevel;
        // List.copyOf takes an immutable snapshot and throws NullPointerException on a null list
        // or null elements. The same holds for every other List.copyOf here.
        radarBlips = List.copyOf(blips);
    }

    public static void clearRadar() {
        radarDataLevel = 0;
        radarBlips = List.of();
    }

    public static void updateHunter(
            int dataLevel,
            List<HunterSyncPacket.HunterBlip> blips,
            List<HunterSyncPacket.HunterTarget> targets) {
        hunterDataLevel = dataLevel;
        hunterBlips = List.copyOf(blips);
        hunterTargets = List.copyOf(targets);
    }

    public static void clearHunter() {
        hunterDataLevel = 0;
        hunterBlips = List.of();
        hunterTargets = List.of();
    }

    public static void updateHunterFilter(java.util.Set<String> selectedIds) {
        // A null selection becomes an empty set. Otherwise an immutable copy is stored, so later
        // changes to the caller's set have no effect.
        hunterMobFilter = selectedIds == null ? java.util.Set.of() : java.util.Set.copyOf(selectedIds);
    }

    public static java.util.Set<String> hunterMobFilter() {
        return hunterMobFilter;
    }

    public static void updateOreScannerFilter(java.util.Set<String> selectedIds) {
        // Same handling as the hunter filter: null becomes an empty set, and otherwise an
        // immutable copy is kept.
        oreScannerFilter = selectedIds == null ? java.util.Set.of() : java.util.Set.copyOf(selectedIds);
    }

    public static java.util.Set<String> oreScannerFilter() {
        return oreScannerFilter;
    }

    public static int hunterDataLevel() {
        return hunterDataLevel;
    }

    public static List<HunterSyncPacket.HunterBlip> hunterBlips() {
        return hunterBlips;
    }

    public static List<HunterSyncPacket.HunterTarget> hunterTargets() {
        return hunterTargets;
    }

    /**
     * Resets the scanner readings and also the pulse state that updateOreScanner starts, so no
     * ping animation outlives the data.
     */
    public static void clearOreScanner() {
        oreScannerPowerTier = 0;
        oreScannerScanRadius = 0;
        oreScannerBlips = List.of();
        oreScannerHighlightRadius = 0;
        oreScannerHighlightBlips = List.of();
        OreScannerPulseState.clear();
    }

    /**
     * Returns every tactical HUD field to its starting value, including the NO_BACKPACK and
     * NO_ENTITY sentinels.
     */
    public static void clearTacticalHud() {
        tacticalHudPowerTier = 0;
        tacticalHudInventoryUsed = 0;
        tacticalHudInventoryTotal = 0;
        tacticalHudBackpackUsed = TacticalHudSyncPacket.NO_BACKPACK;
        tacticalHudBackpackTotal = TacticalHudSyncPacket.NO_BACKPACK;
        tacticalHudBackpackSlot = 0;
        tacticalHudCrosshairTarget = "";
        tacticalHudToolBlock = "";
        tacticalHudLastHitTarget = "";
        tacticalHudLastHitRemainingTicks = 0;
        tacticalHudLockTarget = "";
        tacticalHudLockEntityId = TacticalHudSyncPacket.NO_ENTITY;
        tacticalHudSurvivalLines = List.of();
        tacticalHudStorageLine = "";
    }

    public static void clearVitals() {
        vitalsTier = 0;
        vitalsLines = List.of();
    }

    public static void updateVitals(int powerTier, List<VitalsSyncPacket.Line> lines) {
        vitalsTier = powerTier;
        vitalsLines = List.copyOf(lines);
    }

    public static int vitalsTier() {
        return vitalsTier;
    }

    public static List<VitalsSyncPacket.Line> vitalsLines() {
        return vitalsLines;
    }

    public static List<Component> tacticalHudSurvivalLines() {
        return tacticalHudSurvivalLines;
    }

    public static String tacticalHudStorageLine() {
        return tacticalHudStorageLine;
    }

    /**
     * Stores the survival lines and formats the storage line once here, so the getters return
     * ready-made text.
     */
    public static void updateTacticalHudSurvival(
            List<Component> survivalLines,
            float storageMultiplier,
            String nextItemId,
            long ticksUntilNext) {
        tacticalHudSurvivalLines = survivalLines == null ? List.of() : List.copyOf(survivalLines);
        tacticalHudStorageLine = storageLine(storageMultiplier, nextItemId, ticksUntilNext);
    }

    /**
     * Builds the storage summary text. For example, a multiplier of 1.5 with item id "a:b" and 40
     * ticks gives "Storage x1.50 | Soonest: <item name> in <VitalsRows.duration(40)>".
     */
    static String storageLine(float storageMultiplier, String nextItemId, long ticksUntilNext) {
        // Any negative multiplier hides the storage line entirely by returning "".
        if (storageMultiplier < 0.0F) {
            return "";
        }
        // Locale.ROOT keeps the decimal separator a dot, whatever the user's locale.
        StringBuilder line =
                new StringBuilder(String.format(Locale.ROOT, "Storage x%.2f", storageMultiplier));
        // The suffix is added only for a non-empty item id and a non-negative tick count.
        // Otherwise the line ends after the multiplier.
        if (nextItemId != null && !nextItemId.isEmpty() && ticksUntilNext >= 0) {
            ResourceLocation id = ResourceLocation.m_135820_(nextItemId);
            // If the id cannot be resolved or the registry has no such item, the raw id string is
            // shown in place of a display name.
            Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            String name = item == null ? nextItemId : item.m_41466_().getString();
            line.append(" | Soonest: ")
                    .append(name)
                    .append(" in ")
                    .append(VitalsRows.duration(ticksUntilNext));
        }
        return line.toString();
    }

    public static void clearPassiveAugmentOverlays() {
        clearRadar();
        clearHunter();
        clearOreScanner();
        clearTacticalHud();
        clearVitals();
        // Passing power tier 0 takes the reset branch of updateProjectileAlert, which clears both
        // alert directions, the shooter and both timers.
        updateProjectileAlert(0, ProjectileAlertSyncPacket.NO_DIRECTION, ProjectileAlertSyncPacket.NO_DIRECTION, 0, ProjectileAlertSyncPacket.NO_ENTITY, 0);
    }

    /**
     * Wipes the momentum reading, the overlays, the recall channel and the passive, flex and data
     * slots. Active slots, locks, cooldowns and capacities are kept until the next update.
     */
    public static void resetOnLocalDeath() {
        sprintMomentumLevel = 0.0D;
        clearPassiveAugmentOverlays();
        recallChannelActive = false;
        for (int i = 0; i < PASSIVE_SLOT_COUNT; i++) {
            PASSIVE_SLOT_IDS[i] = "";
            POWER_TIERS[i] = 1;
        }
        flexAugmentId = "";
        flexAugmentIsPassive = false;
        flexPowerTier = 1;
        dataAugmentId = "";
        dataPowerTier = 1;
    }

    /**
     * Clears each overlay whose augment isEquipped reports as absent. Because isEquipped includes
     * provided augments, an overlay survives when its augment is supplied through a provider.
     */
    private static void syncPassiveAugmentOverlayState() {
        // Radar data is kept while the tactical HUD is equipped even without the radar augment,
        // because threatRadarActive shows the radar from the HUD's tier.
        if (!isEquipped(PassiveAugmentHelper.HOSTILE_RADAR)
                && !isEquipped(TacticalHudAugment.ID)) {
            clearRadar();
        }
        if (!isEquipped(PassiveAugmentHelper.HUNTER)) {
            clearHunter();
        }
        if (!isEquipped(OreScannerAugment.ID)) {
            clearOreScanner();
        }
        if (!isEquipped(LifeSupportAugment.ID)) {
            clearVitals();
        }
        // Projectile alerts are tied to the tactical HUD, so they are reset along with it.
        if (!isEquipped(TacticalHudAugment.ID)) {
            clearTacticalHud();
            updateProjectileAlert(0, ProjectileAlertSyncPacket.NO_DIRECTION, ProjectileAlertSyncPacket.NO_DIRECTION, 0, ProjectileAlertSyncPacket.NO_ENTITY, 0);
        }
    }

    public static void updateOreScanner(
            int powerTier,
            int scanRadius,
            List<OreScannerSyncPacket.OreBlip> blips,
            int highlightRadius,
            List<OreScannerSyncPacket.OreBlip> highlightBlips) {
        oreScannerPowerTier = powerTier;
        oreScannerScanRadius = scanRadius;
        oreScannerBlips = List.copyOf(blips);
        oreScannerHighlightRadius = highlightRadius;
        oreScannerHighlightBlips = List.copyOf(highlightBlips);
        // A new highlight pulse starts only when the highlight radius is positive. With zero, the
        // lists are still stored but no ping begins.
        if (highlightRadius > 0) {
            OreScannerPulseState.startPing(
                    highlightRadius,
                    highlightBlips);
        }
    }

    public static void updateTacticalHud(
            int powerTier,
            int inventoryUsed,
            int inventoryTotal,
            int backpackUsed,
            int backpackTotal,
            int backpackSlot,
            String crosshairTarget,
            String toolBlock,
            String lastHitTarget,
            int lastHitRemainingTicks,
            String lockTarget,
            int lockEntityId) {
        tacticalHudPowerTier = powerTier;
        tacticalHudInventoryUsed = inventoryUsed;
        tacticalHudInventoryTotal = inventoryTotal;
        tacticalHudBackpackUsed = backpackUsed;
        tacticalHudBackpackTotal = backpackTotal;
        tacticalHudBackpackSlot = backpackSlot;
        tacticalHudCrosshairTarget = crosshairTarget == null ? "" : crosshairTarget;
        tacticalHudToolBlock = toolBlock == null ? "" : toolBlock;
        tacticalHudLastHitTarget = lastHitTarget == null ? "" : lastHitTarget;
        tacticalHudLastHitRemainingTicks = lastHitRemainingTicks;
        tacticalHudLockTarget = lockTarget == null ? "" : lockTarget;
        tacticalHudLockEntityId = lockEntityId;
    }

    /**
     * Merges an alert update into the current alert. A power tier of zero or less resets
     * everything; otherwise the fields are updated selectively, so a missing value in one update
     * does not wipe an alert still being shown.
     */
    public static void updateProjectileAlert(
            int powerTier,
            int preemptDirection,
            int impactDirection,
            int impactRemainingTicks,
            int shooterEntityId,
            int shooterRemainingTicks) {
        projectileAlertPowerTier = powerTier;
        if (powerTier <= 0) {
            projectileAlertPreemptDirection = ProjectileAlertSyncPacket.NO_DIRECTION;
            projectileAlertImpactDirection = ProjectileAlertSyncPacket.NO_DIRECTION;
            projectileAlertImpactRemainingTicks = 0;
            projectileAlertShooterEntityId = ProjectileAlertSyncPacket.NO_ENTITY;
            projectileAlertShooterRemainingTicks = 0;
            return;
        }

        // With a positive tier, the preempt direction ends up equal to the given one when no
        // impact is reported, and NO_DIRECTION whenever an impact is reported. The impact branch
        // below overrides the preempt value.
        if (preemptDirection != ProjectileAlertSyncPacket.NO_DIRECTION) {
            projectileAlertPreemptDirection = preemptDirection;
        } else if (impactDirection == ProjectileAlertSyncPacket.NO_DIRECTION) {
            projectileAlertPreemptDirection = ProjectileAlertSyncPacket.NO_DIRECTION;
        }

        // The impact direction is replaced, but the timer only grows. For example, with 12 ticks
        // left and 5 sent, it stays at 12.
        if (impactDirection != ProjectileAlertSyncPacket.NO_DIRECTION) {
            projectileAlertImpactDirection = impactDirection;
            projectileAlertImpactRemainingTicks =
                    Math.max(projectileAlertImpactRemainingTicks, impactRemainingTicks);
            projectileAlertPreemptDirection = ProjectileAlertSyncPacket.NO_DIRECTION;
        }

        // If no shooter is sent, the previous shooter and its timer stay until tickClientCountdown
        // runs the timer out.
        if (shooterEntityId != ProjectileAlertSyncPacket.NO_ENTITY) {
            projectileAlertShooterEntityId = shooterEntityId;
            projectileAlertShooterRemainingTicks =
                    Math.max(projectileAlertShooterRemainingTicks, shooterRemainingTicks);
        }
    }

    public static void updateBountyTracker(int powerTier, List<BountyTrackerSyncPacket.Row> rows) {
        bountyTrackerTier = powerTier;
        bountyRows = List.copyOf(rows);
    }

    public static int bountyTrackerTier() {
        return bountyTrackerTier;
    }

    public static List<BountyTrackerSyncPacket.Row> bountyRows() {
        return bountyRows;
    }

    /**
     * First looks for the augment in the player's own slots. Failing that, with netherite
     * qualification, it returns the slot of the augment's provider.
     */
    public static OptionalInt findEquippedSlot(ResourceLocation augmentId) {
        OptionalInt direct = findOwnEquippedSlot(augmentId);
        if (direct.isPresent()) {
            return direct;
        }
        // The provider fallback applies only at the NETHERITE tier. At any lower tier, a provided
        // augment is treated as not equipped.
        ResourceLocation provider = AugmentProvision.providerOf(augmentId);
        return provider != null && qualificationTier == ArmorQualificationTier.NETHERITE
                ? findOwnEquippedSlot(provider)
                : OptionalInt.empty();
    }

    // Passive slots report their index; -1 marks the flex slot and -2 the data slot.
    private static OptionalInt findOwnEquippedSlot(ResourceLocation augmentId) {
        // Passive slots are checked first, then flex, then data, so an id present in more than one
        // place reports the first match.
        for (int i = 0; i < PASSIVE_SLOT_COUNT; i++) {
            if (idMatches(augmentId, PASSIVE_SLOT_IDS[i])) {
                return OptionalInt.of(i);
            }
        }
        if (isFlexPassiveEquipped(augmentId)) {
            return OptionalInt.of(-1);
        }
        if (idMatches(augmentId, dataAugmentId)) {
            return OptionalInt.of(PassiveAugmentHelper.DATA_SLOT_INDEX);
        }
        return OptionalInt.empty();
    }

    /**
     * Returns the tier of the slot holding the augment. A provided augment gets
     * AugmentProvision.providedTier, not its provider's tier, and an augment that is absent gets
     * 1.
     */
    public static int getEquippedPowerTier(ResourceLocation augmentId) {
        OptionalInt slotIndex = findOwnEquippedSlot(augmentId);
        if (slotIndex.isEmpty()) {
            ResourceLocation provider = AugmentProvision.providerOf(augmentId);
            return provider != null && qualificationTier == ArmorQualificationTier.NETHERITE
                    && findOwnEquippedSlot(provider).isPresent()
                    ? AugmentProvision.providedTier(augmentId) : 1;
        }
        // The data index is tested before the general negative test. If DATA_SLOT_INDEX is
        // negative, testing it first keeps the data slot from being read as the flex slot.
        if (slotIndex.getAsInt() == PassiveAugmentHelper.DATA_SLOT_INDEX) {
            return dataPowerTier;
        }
        if (slotIndex.getAsInt() < 0) {
            return flexPowerTier;
        }
        return POWER_TIERS[slotIndex.getAsInt()];
    }

    public static boolean isEquipped(ResourceLocation augmentId) {
        return findEquippedSlot(augmentId).isPresent();
    }

    public static int radarDataLevel() {
        return radarDataLevel;
    }

    /**
     * The HUD-based radar applies only when the standalone hostile radar effect is not active and
     * the tactical HUD is at tier 2 or higher.
     */
    public static boolean threatRadarActive() {
        return !isPassiveEffectActive(PassiveAugmentHelper.HOSTILE_RADAR)
                && tacticalHudPowerTier() >= 2;
    }

    public static List<HostileRadarSyncPacket.HostileRadarBlip> radarBlips() {
        // Returns a read-only view over the stored snapshot.
        return Collections.unmodifiableList(radarBlips);
    }

    public static int oreScannerPowerTier() {
        return oreScannerPowerTier;
    }

    public static int equippedOreScannerPowerTier() {
        return getEquippedPowerTier(OreScannerAugment.ID);
    }

    /**
     * Prefers the radius from the last scanner update. When that is zero or less, it derives the
     * radius from the equipped scanner tier, so a radius is available before the first scan
     * arrives.
     */
    public static int oreScannerDisplayRadius() {
        if (oreScannerScanRadius > 0) {
            return oreScannerScanRadius;
        }
        return PassiveAugmentTierScaling.oreScannerRadius(equippedOreScannerPowerTier());
    }

    public static int oreScannerScanRadius() {
        return oreScannerScanRadius;
    }

    public static List<OreScannerSyncPacket.OreBlip> oreScannerBlips() {
        return Collections.unmodifiableList(oreScannerBlips);
    }

    public static int oreScannerHighlightRadius() {
        return oreScannerHighlightRadius;
    }

    public static List<OreScannerSyncPacket.OreBlip> oreScannerHighlightBlips() {
        return Collections.unmodifiableList(oreScannerHighlightBlips);
    }

    public static int projectileAlertPowerTier() {
        return projectileAlertPowerTier;
    }

    public static int projectileAlertPreemptDirection() {
        return projectileAlertPreemptDirection;
    }

    public static int projectileAlertImpactDirection() {
        return projectileAlertImpactDirection;
    }

    public static boolean projectileAlertImpactActive() {
        // This is true while the impact timer runs, independent of whether a direction is still
        // stored.
        return projectileAlertImpactRemainingTicks > 0;
    }

    public static int projectileAlertShooterEntityId() {
        return projectileAlertShooterEntityId;
    }

    public static boolean projectileAlertShooterActive() {
        // Both conditions are required: a running timer and a shooter id other than NO_ENTITY.
        return projectileAlertShooterRemainingTicks > 0 && projectileAlertShooterEntityId != ProjectileAlertSyncPacket.NO_ENTITY;
    }

    public static int tacticalHudPowerTier() {
        return tacticalHudPowerTier;
    }

    public static int tacticalHudInventoryUsed() {
        return tacticalHudInventoryUsed;
    }

    public static int tacticalHudInventoryTotal() {
        return tacticalHudInventoryTotal;
    }

    public static int tacticalHudBackpackUsed() {
        return tacticalHudBackpackUsed;
    }

    public static int tacticalHudBackpackSlot() {
        return tacticalHudBackpackSlot;
    }

    public static int tacticalHudBackpackTotal() {
        return tacticalHudBackpackTotal;
    }

    public static String tacticalHudCrosshairTarget() {
        return tacticalHudCrosshairTarget;
    }

    public static String tacticalHudToolBlock() {
        return tacticalHudToolBlock;
    }

    public static String tacticalHudLastHitTarget() {
        return tacticalHudLastHitTarget;
    }

    public static String tacticalHudLockTarget() {
        return tacticalHudLockTarget;
    }

    public static int tacticalHudLockEntityId() {
        return tacticalHudLockEntityId;
    }

    public static int tacticalHudLastHitRemainingTicks() {
        return tacticalHudLastHitRemainingTicks;
    }

    public static boolean isRecallChannelActive() {
        return recallChannelActive;
    }

    public static int recallChannelTotalTicks() {
        return recallChannelTotalTicks;
    }

    public static int recallChannelRemainingTicks() {
        return recallChannelRemainingTicks;
    }

    public static RecallChannelSyncPacket.Kind recallChannelKind() {
        return recallChannelKind;
    }

    /**
     * Out-of-range indices give tier 1 here and "" for ids below, never an exception.
     */
    public static int getActivePowerTier(int slotIndex) {
        if (slotIndex >= 0 && slotIndex < ACTIVE_SLOT_COUNT) {
            return ACTIVE_POWER_TIERS[slotIndex];
        }
        return 1;
    }

    public static String getActiveSlotId(int slotIndex) {
        if (slotIndex >= 0 && slotIndex < ACTIVE_SLOT_COUNT) {
            return ACTIVE_SLOT_IDS[slotIndex];
        }
        return "";
    }

    public static String getPassiveSlotId(int slotIndex) {
        if (slotIndex >= 0 && slotIndex < PASSIVE_SLOT_COUNT) {
            return PASSIVE_SLOT_IDS[slotIndex];
        }
        return "";
    }

    public static int getPassivePowerTier(int slotIndex) {
        if (slotIndex >= 0 && slotIndex < PASSIVE_SLOT_COUNT) {
            return POWER_TIERS[slotIndex];
        }
        return 1;
    }

    public static int passiveSlotCapacity() {
        return passiveSlotCapacity;
    }

    public static int activeSlotCapacity() {
        return activeSlotCapacity;
    }

    public static int flexSlotCapacity() {
        return flexSlotCapacity;
    }

    public static boolean ultimateSlotUnlocked() {
        return ultimateSlotUnlocked;
    }

    public static String ultimateAugmentId() {
        return ultimateAugmentId;
    }

    public static int ultimateCooldownRemainingTicks() {
        return ultimateCooldownRemainingTicks;
    }

    public static int ultimateRechargeMaxTicks() {
        return ultimateRechargeMaxTicks;
    }

    public static ArmorQualificationTier qualificationTier() {
        return qualificationTier;
    }

    /**
     * Maps the slot kind and index to the flat sync index. Anything outside the arrays reads as 0
     * ticks, meaning unlocked.
     */
    public static int slotLockRemainingTicks(AugmentSlotKind kind, int index) {
        int syncIndex = AugmentSlotKind.toSyncIndex(kind, index);
        if (syncIndex >= 0 && syncIndex < AugmentSlotKind.SYNC_SLOT_COUNT) {
            return SLOT_LOCK_REMAINING_TICKS[syncIndex];
        }
        return 0;
    }

    public static int activeSlotLockRemainingTicks(int slotIndex) {
        return slotLockRemainingTicks(AugmentSlotKind.ACTIVE, slotIndex);
    }

    public static boolean isSlotBootupLocked(AugmentSlotKind kind, int index) {
        int syncIndex = AugmentSlotKind.toSyncIndex(kind, index);
        // A slot counts as bootup-locked only when it has ticks remaining and its lock type is
        // BOOTUP. Other lock types with ticks remaining do not count.
        return SLOT_LOCK_REMAINING_TICKS[syncIndex] > 0
                && SLOT_LOCK_TYPES[syncIndex] == AugmentSlotLockType.BOOTUP.ordinal();
    }

    public static boolean hasAnyBootupLock() {
        for (int i = 0; i < AugmentSlotKind.SYNC_SLOT_COUNT; i++) {
            if (SLOT_LOCK_REMAINING_TICKS[i] > 0
                    && SLOT_LOCK_TYPES[i] == AugmentSlotLockType.BOOTUP.ordinal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the longest remaining bootup lock, or 0 when no slot has a bootup lock.
     */
    public static int maxBootupLockRemainingTicks() {
        int max = 0;
        for (int i = 0; i < AugmentSlotKind.SYNC_SLOT_COUNT; i++) {
            if (SLOT_LOCK_REMAINING_TICKS[i] > 0
                    && SLOT_LOCK_TYPES[i] == AugmentSlotLockType.BOOTUP.ordinal()) {
                max = Math.max(max, SLOT_LOCK_REMAINING_TICKS[i]);
            }
        }
        return max;
    }

    /**
     * Folds the bootup-locked slots into one number that changes as their timers run down. For
     * example, sync slot 0 with 3 ticks gives 1*20 = 20, slot 2 with 5 ticks gives 3*22 = 66, and
     * the seed is 20 ^ 66 = 86.
     */
    public static int bootupLockLineSeed() {
        int seed = 0;
        for (int i = 0; i < AugmentSlotKind.SYNC_SLOT_COUNT; i++) {
            if (SLOT_LOCK_REMAINING_TICKS[i] > 0
                    && SLOT_LOCK_TYPES[i] == AugmentSlotLockType.BOOTUP.ordinal()) {
                seed ^= (i + 1) * (SLOT_LOCK_REMAINING_TICKS[i] + 17);
            }
        }
        return seed;
    }

    /**
     * Counts locks of any type on the three active slots, not only bootup locks.
     */
    public static int loadoutLockRemainingTicks() {
        int max = 0;
        for (int i = 0; i < ACTIVE_SLOT_COUNT; i++) {
            max = Math.max(max, activeSlotLockRemainingTicks(i));
        }
        return max;
    }

    public static int cooldownRemainingTicks(int slotIndex) {
        if (slotIndex >= 0 && slotIndex < ACTIVE_SLOT_COUNT) {
            return COOLDOWN_REMAINING_TICKS[slotIndex];
        }
        return 0;
    }

    public static String flexAugmentId() {
        return flexAugmentId;
    }

    public static boolean flexAugmentIsPassive() {
        return flexAugmentIsPassive;
    }

    public static int flexCooldownRemainingTicks() {
        return flexCooldownRemainingTicks;
    }

    public static int flexSlotLockRemainingTicks() {
        return slotLockRemainingTicks(AugmentSlotKind.FLEX, 0);
    }

    /**
     * The flex slot counts as disabled when an augment sits in it but the effective flex capacity
     * is zero.
     */
    public static boolean isFlexSlotDisabled() {
        return effectiveFlexSlotCapacity() <= 0 && !flexAugmentId.isEmpty();
    }

    public static int stimCount() {
        return stimCount;
    }

    public static int recallCount() {
        return recallCount;
    }

    public static int overdriveCount() {
        return overdriveCount;
    }

    public static boolean isJetpackEquipped() {
        return jetpackEquipped;
    }

    public static int jetpackEnergyCurrent() {
        return jetpackEnergyCurrent;
    }

    public static int jetpackEnergyMax() {
        return jetpackEnergyMax;
    }

    public static int jetpackPowerTier() {
        return jetpackPowerTier;
    }

    public static void updateSprintMomentum(boolean equipped, double level, int powerTier) {
        sprintMomentumEquipped = equipped;
        // The level is clamped to zero or above, and it is forced to zero when the augment is not
        // equipped.
        sprintMomentumLevel = equipped ? Math.max(0.0D, level) : 0.0D;
        sprintMomentumPowerTier = powerTier;
    }

    public static boolean isSprintMomentumEquipped() {
        return sprintMomentumEquipped;
    }

    public static double sprintMomentumLevel() {
        return sprintMomentumLevel;
    }

    public static int sprintMomentumPowerTier() {
        return sprintMomentumPowerTier;
    }

    public static boolean isParachuteEquipped() {
        return parachuteEquipped;
    }

    public static boolean isParachuteDeployed() {
        return parachuteDeployed;
    }

    public static boolean isArrowChainEquipped() {
        return arrowChainEquipped;
    }

    public static int arrowChainPhase() {
        return arrowChainPhase;
    }

    public static boolean isArrowChainActive() {
        return arrowChainPhase >= 0;
    }

    /**
     * A new Vec3 is built on every call from the stored coordinates.
     */
    public static Vec3 arrowChainAnchor() {
        return new Vec3(arrowChainAnchorX, arrowChainAnchorY, arrowChainAnchorZ);
    }

    public static Vec3 arrowChainLatch() {
        return new Vec3(arrowChainLatchX, arrowChainLatchY, arrowChainLatchZ);
    }

    public static double arrowChainRopeLength() {
        return arrowChainRopeLength;
    }

    public static double arrowChainMaxRopeLength() {
        return arrowChainMaxRopeLength;
    }

    public static int buildReconStars() {
        return buildReconStars;
    }

    public static int buildDefenseStars() {
        return buildDefenseStars;
    }

    public static int buildMobilityStars() {
        return buildMobilityStars;
    }

    public static int buildSupportStars() {
        return buildSupportStars;
    }

    public static int buildEquippedCount() {
        return buildEquippedCount;
    }

    public static String buildClosestArchetypeId() {
        return buildClosestArchetypeId;
    }

    public static int buildClosestArchetypePercent() {
        return buildClosestArchetypePercent;
    }

    public static boolean buildPureArchetypeMatch() {
        return buildPureArchetypeMatch;
    }

    public static List<String> buildActiveSynergyIds() {
        return buildActiveSynergyIds;
    }

    /**
     * An augment counts as active when its slot, or its provider's slot, is within the effective
     * passive capacity. A passive flex copy also keeps it active.
     */
    public static boolean isPassiveEffectActive(ResourceLocation augmentId) {
        OptionalInt slotIndex = findEquippedSlot(augmentId);
        // Flex and data slots report negative indices, which are always below an effective
        // capacity of at least 1, so they never read as locked here.
        if (slotIndex.isPresent() && !isPassiveSlotLocked(slotIndex.getAsInt())) {
            return true;
        }
        // This covers an augment whose passive slot is locked while the same id also sits in a
        // usable passive flex slot. For example, an augment in slot 2 with capacity 2 still counts
        // if it is also in the flex slot.
        return isFlexPassiveEquipped(augmentId);
    }

    /**
     * Slots at or above the effective capacity count as locked. With NONE qualification and synced
     * capacity 0, only slot 0 stays usable.
     */
    public static boolean isPassiveSlotLocked(int slotIndex) {
        return slotIndex >= effectivePassiveSlotCapacity();
    }

    public static boolean isActiveSlotLocked(int slotIndex) {
        return slotIndex >= effectiveActiveSlotCapacity();
    }

    /**
     * Checks whether the synced string equals namespace + ":" + path without building the combined
     * string.
     */
    private static boolean idMatches(ResourceLocation id, String synced) {
        if (synced == null) {
            return false;
        }
        String namespace = id.m_135827_();
        String path = id.m_135815_();
        // The length test together with the prefix, the colon position and the suffix forces an
        // exact match. For example, "minecraft:stone" matches because 15 = 9 + 1 + 5.
        return synced.length() == namespace.length() + 1 + path.length()
                && synced.startsWith(namespace)
                && synced.charAt(namespace.length()) == ':'
                && synced.endsWith(path);
    }

    /**
     * The flex augment counts as a passive only when it is flagged passive, its id matches, and
     * the flex slot has effective capacity.
     */
    private static boolean isFlexPassiveEquipped(ResourceLocation augmentId) {
        return flexAugmentIsPassive && idMatches(augmentId, flexAugmentId)
                && effectiveFlexSlotCapacity() > 0;
    }

    /**
     * The synced capacity can only be raised by the tier floor. For example, synced 1 with DIAMOND
     * gives 2, while synced 3 with IRON stays 3.
     */
    private static int effectivePassiveSlotCapacity() {
        return Math.max(passiveSlotCapacity, passiveSlotsForTier(qualificationTier));
    }

    private static int effectiveActiveSlotCapacity() {
        return Math.max(activeSlotCapacity, activeSlotsForTier(qualificationTier));
    }

    private static int effectiveFlexSlotCapacity() {
        return Math.max(flexSlotCapacity, flexSlotsForTier(qualificationTier));
    }

    /**
     * Passive floors by tier are 1, 2, 2 and 3 for NONE, IRON, DIAMOND and NETHERITE.
     */
    private static int passiveSlotsForTier(ArmorQualificationTier tier) {
        return switch (tier) {
            case NONE -> 1;
            case IRON, DIAMOND -> 2;
            case NETHERITE -> 3;
        };
    }

    /**
     * Active floors rise one per tier, from 0 at NONE to 3 at NETHERITE.
     */
    private static int activeSlotsForTier(ArmorQualificationTier tier) {
        return switch (tier) {
            case NONE -> 0;
            case IRON -> 1;
            case DIAMOND -> 2;
            case NETHERITE -> 3;
        };
    }

    private static int flexSlotsForTier(ArmorQualificationTier tier) {
        // Only DIAMOND and NETHERITE guarantee one flex slot; lower tiers depend on the synced
        // capacity alone.
        return tier == ArmorQualificationTier.DIAMOND || tier == ArmorQualificationTier.NETHERITE ? 1 : 0;
    }

    /**
     * This is true exactly when loadoutLockRemainingTicks would be above zero, with a lock of any
     * type on any active slot.
     */
    public static boolean isLoadoutLocked() {
        for (int i = 0; i < ACTIVE_SLOT_COUNT; i++) {
            if (activeSlotLockRemainingTicks(i) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * This reports a lock of any type on the given active slot, reusing the bounds handling in
     * slotLockRemainingTicks.
     */
    public static boolean isActiveSlotSwapLocked(int slotIndex) {
        return activeSlotLockRemainingTicks(slotIndex) > 0;
    }

    /**
     * Puts every slot into the empty state: id "" and tier 1.
     */
    private static void clearLoadouts() {
        for (int i = 0; i < PASSIVE_SLOT_COUNT; i++) {
            PASSIVE_SLOT_IDS[i] = "";
            POWER_TIERS[i] = 1;
        }
        for (int i = 0; i < ACTIVE_SLOT_COUNT; i++) {
            ACTIVE_SLOT_IDS[i] = "";
            ACTIVE_POWER_TIERS[i] = 1;
        }
        flexAugmentId = "";
        flexAugmentIsPassive = false;
        flexPowerTier = 1;
        dataAugmentId = "";
        dataPowerTier = 1;
    }

    static {
        // Runs once at class load, so the slot getters return "" and tier 1, never null, before
        // any loadout update arrives.
        clearLoadouts();
    }
}
