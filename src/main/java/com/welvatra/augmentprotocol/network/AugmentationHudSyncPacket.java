/*
 * Takes a snapshot of a server player's augmentation HUD state as one flat record, writes it to a
 * network buffer and, on the receiving client, passes it to ClientAugmentationState.updateHudSync.
 * fromPlayer collects values from the player's capability data, the cooldown and charge managers,
 * and the jetpack, parachute and arrow-chain handlers. The buffer carries no field names, so
 * encode and decode must visit the fields in the same order with matching write and read calls.
 * The slot-lock arrays travel as SYNC_SLOT_COUNT interleaved pairs, so both sides depend on that
 * constant having the same value. handle queues the client update and marks the packet handled at
 * once.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.ActiveAugmentInventory;
import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.AugmentSlotLockManager;
import com.welvatra.augmentprotocol.ChargeManager;
import com.welvatra.augmentprotocol.CooldownManager;
import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.augment.ArrowChainHandler;
import com.welvatra.augmentprotocol.augment.JetpackHandler;
import com.welvatra.augmentprotocol.augment.ParachuteHandler;
import com.welvatra.augmentprotocol.augment.UltimateCooldownResolver;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;
import com.welvatra.augmentprotocol.registry.ChargeItems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The record components also fix the wire layout. Adding or moving one means updating fromPlayer,
 * encode, decode, the constructor call in decode and the call in handle, and all five must keep
 * the same order.
 */
public record AugmentationHudSyncPacket(
		int passiveSlotCapacity,
		int activeSlotCapacity,
		int flexSlotCapacity,
		boolean ultimateSlotUnlocked,
		int qualificationTierOrdinal,
		int[] slotLockRemainingTicks,
		int[] slotLockTypes,
		int cooldownSlot0Ticks,
		int cooldownSlot1Ticks,
		int cooldownSlot2Ticks,
		int cooldownFlexTicks,
		String ultimateAugmentId,
		int ultimateCooldownTicks,
		int ultimateRechargeMaxTicks,
		int stimCount,
		int recallCount,
		int overdriveCount,
		boolean jetpackEquipped,
		int jetpackEnergyCurrent,
		int jetpackEnergyMax,
		int jetpackPowerTier,
		boolean parachuteEquipped,
		boolean parachuteDeployed,
		boolean arrowChainEquipped,
		int arrowChainPhase,
		double arrowChainAnchorX,
		double arrowChainAnchorY,
		double arrowChainAnchorZ,
		double arrowChainLatchX,
		double arrowChainLatchY,
		double arrowChainLatchZ,
		double arrowChainRopeLength,
		double arrowChainMaxRopeLength
) {
	/**
	 * Builds the snapshot on the server. The cooldown and charge managers come from the passed
	 * system, not from data. When no ultimate id is set, the id is sent as an empty string and
	 * both ultimate tick fields as 0, so no null reaches encode.
	 */
	public static AugmentationHudSyncPacket fromPlayer(ServerPlayer player, IPlayerAugmentation data, PlayerAugmentationSystem system) {
		CooldownManager cooldowns = system.cooldownManager();
		ChargeManager charges = system.chargeManager();
		// The id is read once so that the three ultimate fields below all test the same value.
		ResourceLocation ultimateId = data.getUltimateAugmentId();

		return new AugmentationHudSyncPacket(
				data.getPassiveSlotCapacity(),
				data.getActiveSlotCapacity(),
				data.getFlexSlotCapacity(),
				data.isUltimateSlotUnlocked(),
				data.getQualificationTier().ordinal(),
				AugmentSlotLockManager.getRemainingTicksForSync(player, data),
				AugmentSlotLockManager.getLockTypesForSync(data),
				cooldownForSlot(player, data, cooldowns, 0),
				cooldownForSlot(player, data, cooldowns, 1),
				cooldownForSlot(player, data, cooldowns, 2),
				cooldownForFlex(player, data, cooldowns),
				ultimateId == null ? "" : ultimateId.toString(),
				ultimateId == null ? 0 : cooldowns.getRemainingTicks(player, data, ultimateId),
				ultimateId == null ? 0 : UltimateCooldownResolver.resolveRechargeTicks(data, ultimateId),
				charges.countCharge(player, ChargeItems.STIM.getId()),
				charges.countCharge(player, ChargeItems.RECALL_CHARGE.getId()),
				charges.countCharge(player, ChargeItems.OVERDRIVE_CHARGE.getId()),
				JetpackHandler.isEquipped(data),
				JetpackHandler.getEnergyRemaining(player, data),
				JetpackHandler.getEnergyMax(data),
				JetpackHandler.getPowerTier(data),
				ParachuteHandler.isEquipped(data),
				ParachuteHandler.isDeployed(player),
				ArrowChainHandler.isEquipped(data),
				ArrowChainHandler.phaseOrdinal(player.m_20148_()),
				ArrowChainHandler.anchor(player.m_20148_()).f_82479_,
				ArrowChainHandler.anchor(player.m_20148_()).f_82480_,
				ArrowChainHandler.anchor(player.m_20148_()).f_82481_,
				ArrowChainHandler.latch(player.m_20148_()).f_82479_,
				ArrowChainHandler.latch(player.m_20148_()).f_82480_,
				ArrowChainHandler.latch(player.m_20148_()).f_82481_,
				ArrowChainHandler.ropeLength(player.m_20148_()),
				ArrowChainHandler.maxRopeLength(player.m_20148_())
		);
	}

	/**
	 * Writes the fields strictly in record order. decode reads them back in the same sequence, so
	 * reordering or adding a write here without the matching read shifts every field after it.
	 */
	public static void encode(AugmentationHudSyncPacket packet, FriendlyByteBuf buf) {
		buf.m_130130_(packet.passiveSlotCapacity);
		buf.m_130130_(packet.activeSlotCapacity);
		buf.m_130130_(packet.flexSlotCapacity);
		buf.writeBoolean(packet.ultimateSlotUnlocked);
		buf.m_130130_(packet.qualificationTierOrdinal);
		// Lock ticks and lock types are interleaved per slot (ticks 0, type 0, ticks 1, type 1,
		// ...) rather than written as two blocks. decode's loop follows the same pattern.
		for (int i = 0; i < AugmentSlotKind.SYNC_SLOT_COUNT; i++) {
			buf.m_130130_(packet.slotLockRemainingTicks[i]);
			buf.m_130130_(packet.slotLockTypes[i]);
		}
		buf.m_130130_(packet.cooldownSlot0Ticks);
		buf.m_130130_(packet.cooldownSlot1Ticks);
		buf.m_130130_(packet.cooldownSlot2Ticks);
		buf.m_130130_(packet.cooldownFlexTicks);
		buf.m_130070_(packet.ultimateAugmentId);
		buf.m_130130_(packet.ultimateCooldownTicks);
		buf.m_130130_(packet.ultimateRechargeMaxTicks);
		buf.m_130130_(packet.stimCount);
		buf.m_130130_(packet.recallCount);
		buf.m_130130_(packet.overdriveCount);
		buf.writeBoolean(packet.jetpackEquipped);
		buf.m_130130_(packet.jetpackEnergyCurrent);
		buf.m_130130_(packet.jetpackEnergyMax);
		buf.m_130130_(packet.jetpackPowerTier);
		buf.writeBoolean(packet.parachuteEquipped);
		buf.writeBoolean(packet.parachuteDeployed);
		buf.writeBoolean(packet.arrowChainEquipped);
		buf.m_130130_(packet.arrowChainPhase);
		// The arrow-chain positions and rope lengths are sent as doubles, unlike the integer
		// fields above, so the client receives them at full double precision.
		buf.writeDouble(packet.arrowChainAnchorX);
		buf.writeDouble(packet.arrowChainAnchorY);
		buf.writeDouble(packet.arrowChainAnchorZ);
		buf.writeDouble(packet.arrowChainLatchX);
		buf.writeDouble(packet.arrowChainLatchY);
		buf.writeDouble(packet.arrowChainLatchZ);
		buf.writeDouble(packet.arrowChainRopeLength);
		buf.writeDouble(packet.arrowChainMaxRopeLength);
	}

	/**
	 * Rebuilds the record on the receiver. The locals are read in wire order, and the final
	 * constructor call passes them in record-component order, which matches that wire order.
	 */
	public static AugmentationHudSyncPacket decode(FriendlyByteBuf buf) {
		int passiveSlotCapacity = buf.m_130242_();
		int activeSlotCapacity = buf.m_130242_();
		int flexSlotCapacity = buf.m_130242_();
		boolean ultimateSlotUnlocked = buf.readBoolean();
		int qualificationTierOrdinal = buf.m_130242_();
		// The arrays are new and sized by SYNC_SLOT_COUNT, so a decoded packet always holds
		// exactly that many lock entries.
		int[] lockTicks = new int[AugmentSlotKind.SYNC_SLOT_COUNT];
		int[] lockTypes = new int[AugmentSlotKind.SYNC_SLOT_COUNT];
		for (int i = 0; i < AugmentSlotKind.SYNC_SLOT_COUNT; i++) {
			lockTicks[i] = buf.m_130242_();
			lockTypes[i] = buf.m_130242_();
		}
		int cooldownSlot0Ticks = buf.m_130242_();
		int cooldownSlot1Ticks = buf.m_130242_();
		int cooldownSlot2Ticks = buf.m_130242_();
		int cooldownFlexTicks = buf.m_130242_();
		String ultimateAugmentId = buf.m_130277_();
		int ultimateCooldownTicks = buf.m_130242_();
		int ultimateRechargeMaxTicks = buf.m_130242_();
		int stimCount = buf.m_130242_();
		int recallCount = buf.m_130242_();
		int overdriveCount = buf.m_130242_();
		boolean jetpackEquipped = buf.readBoolean();
		int jetpackEnergyCurrent = buf.m_130242_();
		int jetpackEnergyMax = buf.m_130242_();
		int jetpackPowerTier = buf.m_130242_();
		boolean parachuteEquipped = buf.readBoolean();
		boolean parachuteDeployed = buf.readBoolean();
		boolean arrowChainEquipped = buf.readBoolean();
		int arrowChainPhase = buf.m_130242_();
		double arrowChainAnchorX = buf.readDouble();
		double arrowChainAnchorY = buf.readDouble();
		double arrowChainAnchorZ = buf.readDouble();
		double arrowChainLatchX = buf.readDouble();
		double arrowChainLatchY = buf.readDouble();
		double arrowChainLatchZ = buf.readDouble();
		double arrowChainRopeLength = buf.readDouble();
		double arrowChainMaxRopeLength = buf.readDouble();
		return new AugmentationHudSyncPacket(
				passiveSlotCapacity, activeSlotCapacity, flexSlotCapacity, ultimateSlotUnlocked,
				qualificationTierOrdinal, lockTicks, lockTypes, cooldownSlot0Ticks, cooldownSlot1Ticks,
				cooldownSlot2Ticks, cooldownFlexTicks, ultimateAugmentId, ultimateCooldownTicks, ultimateRechargeMaxTicks,
				stimCount, recallCount, overdriveCount,
				jetpackEquipped, jetpackEnergyCurrent, jetpackEnergyMax, jetpackPowerTier,
				parachuteEquipped, parachuteDeployed, arrowChainEquipped,
				arrowChainPhase, arrowChainAnchorX, arrowChainAnchorY, arrowChainAnchorZ,
				arrowChainLatchX, arrowChainLatchY, arrowChainLatchZ, arrowChainRopeLength, arrowChainMaxRopeLength
		);
	}

	/**
	 * enqueueWork defers the client update to the main thread. The reception-side check means the
	 * queued work does nothing when the packet arrives on the server.
	 */
	public static void handle(AugmentationHudSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			if (context.getDirection().getReceptionSide().isClient()) {
				// Only the upper bound of the tier ordinal is clamped, to the last
				// ArmorQualificationTier constant. With four tiers, for example, an ordinal of 7
				// maps to index 3 instead of throwing.
				ClientAugmentationState.updateHudSync(
						packet.passiveSlotCapacity,
						packet.activeSlotCapacity,
						packet.flexSlotCapacity,
						packet.ultimateSlotUnlocked,
						ArmorQualificationTier.values()[Math.min(packet.qualificationTierOrdinal, ArmorQualificationTier.values().length - 1)],
						packet.slotLockRemainingTicks,
						packet.slotLockTypes,
						packet.cooldownSlot0Ticks,
						packet.cooldownSlot1Ticks,
						packet.cooldownSlot2Ticks,
						packet.cooldownFlexTicks,
						packet.ultimateAugmentId,
						packet.ultimateCooldownTicks,
						packet.ultimateRechargeMaxTicks,
						packet.stimCount,
						packet.recallCount,
						packet.overdriveCount,
						packet.jetpackEquipped,
						packet.jetpackEnergyCurrent,
						packet.jetpackEnergyMax,
						packet.jetpackPowerTier,
						packet.parachuteEquipped,
						packet.parachuteDeployed,
						packet.arrowChainEquipped,
						packet.arrowChainPhase,
						packet.arrowChainAnchorX,
						packet.arrowChainAnchorY,
						packet.arrowChainAnchorZ,
						packet.arrowChainLatchX,
						packet.arrowChainLatchY,
						packet.arrowChainLatchZ,
						packet.arrowChainRopeLength,
						packet.arrowChainMaxRopeLength
				);
			}
		});
		// The packet is marked handled immediately, before the queued work has run.
		context.setPacketHandled(true);
	}

	/**
	 * Returns 0 when the index falls outside 0 to MAX_SLOTS-1 or the slot is empty, so an unused
	 * slot shows no cooldown. Otherwise it returns the cooldown manager's remaining ticks for the
	 * augment in that slot.
	 */
	private static int cooldownForSlot(ServerPlayer player, IPlayerAugmentation data, CooldownManager cooldowns, int index) {
		if (index < 0 || index >= ActiveAugmentInventory.MAX_SLOTS) {
			return 0;
		}
		// Requires getActiveSlots() to have an entry at this index. A null entry marks an empty
		// slot.
		ResourceLocation augmentId = data.getActiveSlots().get(index);
		if (augmentId == null) {
			return 0;
		}
		return cooldowns.getRemainingTicks(player, data, augmentId);
	}

	/**
	 * The flex slot reports a cooldown only when it holds an ACTIVE augment with a non-null id.
	 * Any other type gives 0 even if an id is set.
	 */
	private static int cooldownForFlex(ServerPlayer player, IPlayerAugmentation data, CooldownManager cooldowns) {
		if (data.getFlexAugmentType() != AugmentType.ACTIVE) {
			return 0;
		}
		ResourceLocation flexId = data.getFlexAugmentId();
		if (flexId == null) {
			return 0;
		}
		return cooldowns.getRemainingTicks(player, data, flexId);
	}
}
