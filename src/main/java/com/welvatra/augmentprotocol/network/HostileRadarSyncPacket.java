/*
 * Sends a data level and a list of hostile-radar blips to the client, where handle forwards both
 * to ClientAugmentationState.updateRadar. The outer packet writes the level and the blip count,
 * then hands each blip to HostileRadarBlip.encode. decode reads the count and calls
 * HostileRadarBlip.decode that many times, so the blip encode and decode must stay in step field
 * for field.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record HostileRadarSyncPacket(int dataLevel, List<HostileRadarBlip> blips) {
	public static void encode(HostileRadarSyncPacket packet, FriendlyByteBuf buf) {
		buf.m_130130_(packet.dataLevel);
		buf.m_130130_(packet.blips.size());
		for (HostileRadarBlip blip : packet.blips) {
			HostileRadarBlip.encode(blip, buf);
		}
	}

	public static HostileRadarSyncPacket decode(FriendlyByteBuf buf) {
		int dataLevel = buf.m_130242_();
		int count = buf.m_130242_();
		// An empty blip list is sent as a count of 0 and decodes to an empty list, with no blip
		// data read.
		List<HostileRadarBlip> blips = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			blips.add(HostileRadarBlip.decode(buf));
		}
		return new HostileRadarSyncPacket(dataLevel, blips);
	}

	public static void handle(HostileRadarSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			if (context.getDirection().getReceptionSide().isClient()) {
				ClientAugmentationState.updateRadar(packet.dataLevel, packet.blips);
			}
		});
		context.setPacketHandled(true);
	}

	public record HostileRadarBlip(
			int entityId,
			float relativeX,
			float relativeY,
			float relativeZ,
			String entityType,
			int threatLevel
	) {
		public static void encode(HostileRadarBlip blip, FriendlyByteBuf buf) {
			buf.m_130130_(blip.entityId);
			buf.writeFloat(blip.relativeX);
			buf.writeFloat(blip.relativeY);
			buf.writeFloat(blip.relativeZ);
			buf.m_130070_(blip.entityType);
			buf.m_130130_(blip.threatLevel);
		}

		/**
		 * Constructor arguments are evaluated left to right, so the reads follow the write order
		 * in encode: id, three floats, type string, threat level.
		 */
		public static HostileRadarBlip decode(FriendlyByteBuf buf) {
			return new HostileRadarBlip(
					buf.m_130242_(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.m_130277_(),
					buf.m_130242_()
			);
		}
	}
}
