/*
 * Tracks, per player UUID, how many plasma shots one weapon's cells hold and how long a recharge
 * still has to run, and pushes that state to the client. Callers resolve a powered tier with
 * operationalTier and pass it to isReady, available or spend. cells() creates a player's state
 * lazily at full capacity and reconciles it whenever the tier passed in differs from the stored
 * one. tick counts a running recharge down by one per call and refills the cells when it reaches
 * zero. sync sends a packet only when it differs from the last one sent to that player, and forget
 * drops both map entries.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.PlasmaShotSyncPacket;

import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntUnaryOperator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player energy-cell state for one plasma weapon.
 * <p>
 * The installed augment's power tier decides how many shots the cells hold
 * and how long a recharge takes.
 */
public final class PlasmaCellBank {
    /**
     * tick sends an unprompted sync when the player's f_19797_ counter is a multiple of this
     * value; sync still drops it if the packet is unchanged.
     */
    private static final int SYNC_INTERVAL_TICKS = 10;

    private final ResourceLocation augmentId;
    private final PlasmaWeapon weapon;
    private final IntUnaryOperator cellsByTier;
    private final IntUnaryOperator rechargeTicksByTier;
    /**
     * Both maps are concurrent and keyed by player UUID, and their entries stay until forget runs.
     * lastSynced holds only packets that were actually sent, so a blocked send is retried on the
     * next sync.
     */
    private final Map<UUID, Cells> states = new ConcurrentHashMap<>();
    private final Map<UUID, PlasmaShotSyncPacket> lastSynced = new ConcurrentHashMap<>();

    public PlasmaCellBank(ResourceLocation augmentId, PlasmaWeapon weapon,
                          IntUnaryOperator cellsByTier, IntUnaryOperator rechargeTicksByTier) {
        this.augmentId = augmentId;
        this.weapon = weapon;
        this.cellsByTier = cellsByTier;
        this.rechargeTicksByTier = rechargeTicksByTier;
    }

    /**
     * A player without the augmentation capability gets an empty tier, so sync sends the inactive
     * packet for them.
     */
    public OptionalInt operationalTier(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).resolve()
                .map(this::operationalTier)
                .orElse(OptionalInt.empty());
    }

    public OptionalInt operationalTier(IPlayerAugmentation augmentation) {
        return ActiveAugmentHelper.findPoweredTier(augmentation, augmentId);
    }

    public boolean isReady(ServerPlayer player, int powerTier) {
        return cells(player, powerTier).isReady();
    }

    /**
     * Returns 0 whenever isReady is false, so callers never get a positive count while a recharge
     * is running.
     */
    public int available(ServerPlayer player, int powerTier) {
        Cells cells = cells(player, powerTier);
        return cells.isReady() ? cells.shots : 0;
    }

    public void spend(ServerPlayer player, int powerTier) {
        spend(player, powerTier, 1);
    }

    /**
     * amount may exceed the shots left. Any result at or below zero zeroes the cells and starts
     * the full recharge for the tier. For example, 2 shots and amount 3 give -1, which starts the
     * recharge. A sync follows every spend.
     */
    public void spend(ServerPlayer player, int powerTier, int amount) {
        Cells cells = cells(player, powerTier);
        cells.shots -= amount;
        if (cells.shots <= 0) cells.startRecharge(rechargeTicksByTier.applyAsInt(powerTier));
        sync(player);
    }

    /**
     * The checks run in order: no powered tier gives NOT_QUALIFIED, a running recharge gives
     * ON_COOLDOWN, and cells already at tier capacity give CONDITIONS_NOT_MET. Only on success
     * does beforeRecharge run, before the remaining shots are discarded and the timer starts.
     */
    public ActivationResult tryManualRecharge(
            ServerPlayer player, IPlayerAugmentation augmentation, Runnable beforeRecharge) {
        OptionalInt tier = operationalTier(augmentation);
        if (tier.isEmpty()) {
            return ActivationResult.NOT_QUALIFIED;
        }

        Cells cells = cells(player, tier.getAsInt());
        if (cells.rechargeRemainingTicks > 0) {
            return ActivationResult.ON_COOLDOWN;
        }
        if (cells.shots >= cellsByTier.applyAsInt(tier.getAsInt())) {
            return ActivationResult.CONDITIONS_NOT_MET;
        }

        beforeRecharge.run();
        cells.startRecharge(rechargeTicksByTier.applyAsInt(tier.getAsInt()));
        sync(player);
        return ActivationResult.SUCCESS;
    }

    public void tick(ServerPlayer player) {
        Cells cells = states.get(player.m_20148_());
        // The pre-decrement refills the cells only on the call that takes the timer from 1 to 0,
        // and it refills to the capacity of the stored tier. Players with no state, or with no
        // running recharge, fall through to the periodic sync.
        if (cells != null && cells.rechargeRemainingTicks > 0 && --cells.rechargeRemainingTicks == 0) {
            cells.shots = cellsByTier.applyAsInt(cells.powerTier);
            sync(player);
        } else if (player.f_19797_ % SYNC_INTERVAL_TICKS == 0) {
            sync(player); // picks up tier changes; unchanged packets are not re-sent
        }
    }

    /**
     * A returning player starts again with full cells. Because lastSynced no longer has their
     * entry, their first sync is always sent.
     */
    public void forget(ServerPlayer player) {
        states.remove(player.m_20148_());
        lastSynced.remove(player.m_20148_());
    }

    /**
     * This calls cells() whenever a tier is present, so a tier change is reconciled here even when
     * the player is not firing. When canSendToPlayer is false, nothing is recorded and the packet
     * is tried again on the next call.
     */
    public void sync(ServerPlayer player) {
        OptionalInt tier = operationalTier(player);
        PlasmaShotSyncPacket packet = PlasmaShotSyncPacket.inactive(weapon);
        if (tier.isPresent()) {
            Cells cells = cells(player, tier.getAsInt());
            packet = new PlasmaShotSyncPacket(weapon, true, tier.getAsInt(), cells.shots,
                    cellsByTier.applyAsInt(tier.getAsInt()),
                    cells.rechargeRemainingTicks, cells.rechargeTotalTicks);
        }
        if (!ModNetworking.canSendToPlayer(player) || packet.equals(lastSynced.get(player.m_20148_()))) {
            return;
        }
        lastSynced.put(player.m_20148_(), packet);
        ModNetworking.sendPlasmaShotSync(player, packet);
    }

    /**
     * New state starts full at the tier's capacity. On a tier change, shots are clamped down but
     * never raised: 6 shots at a new capacity of 4 become 4, and a later move to a larger capacity
     * keeps 4. If the clamp leaves no shots and no recharge is running, a recharge starts. A
     * recharge that is already running keeps its length but refills to the new tier's capacity.
     */
    private Cells cells(ServerPlayer player, int powerTier) {
        Cells cells = states.computeIfAbsent(player.m_20148_(),
                uuid -> new Cells(powerTier, cellsByTier.applyAsInt(powerTier)));
        if (cells.powerTier != powerTier) {
            cells.powerTier = powerTier;
            cells.shots = Math.min(cells.shots, cellsByTier.applyAsInt(powerTier));
            if (cells.shots <= 0 && cells.rechargeRemainingTicks <= 0) {
                cells.startRecharge(rechargeTicksByTier.applyAsInt(powerTier));
            }
        }
        return cells;
    }

    /**
     * Mutable state that is changed in place without locking. rechargeTotalTicks exists only so
     * the packet can report progress as remaining over total.
     */
    private static final class Cells {
        private int powerTier;
        private int shots;
        private int rechargeRemainingTicks;
        private int rechargeTotalTicks;

        private Cells(int powerTier, int shots) {
            this.powerTier = powerTier;
            this.shots = shots;
        }

        private boolean isReady() {
            return shots > 0 && rechargeRemainingTicks <= 0;
        }

        /**
         * Any shots left over are discarded, so a manual recharge always empties the cells first.
         */
        private void startRecharge(int rechargeTicks) {
            shots = 0;
            rechargeTotalTicks = rechargeTicks;
            rechargeRemainingTicks = rechargeTotalTicks;
        }
    }
}
