/*
 * Carries a build-profile summary to the client, where handle forwards it to
 * ClientAugmentationState.updateBuildProfile. fromProfile picks the four star counts out of the
 * profile's array by BuildRole ordinal. encode writes the scalar fields and then a length-prefixed
 * list of synergy ids, and decode reads the count first and then that many strings.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.buildprofile.BuildProfileResult;
import com.welvatra.augmentprotocol.buildprofile.BuildRole;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BuildProfileSyncPacket(
	int reconStars,
	int defenseStars,
	int mobilityStars,
	int supportStars,
	int equippedAugmentCount,
	String closestArchetypeId,
	int closestArchetypePercent,
	boolean pureArchetypeMatch,
	List<String> activeSynergyIds
) {
	public static BuildProfileSyncPacket fromProfile(BuildProfileResult profile, List<String> synergyIds) {
		// roleStars() is indexed by BuildRole ordinal, so its length must exceed the largest of
		// the four ordinals used.
		int[] stars = profile.roleStars();
		return new BuildProfileSyncPacket(
				stars[BuildRole.RECON.ordinal()],
				stars[BuildRole.DEFENSE.ordinal()],
				stars[BuildRole.MOBILITY.ordinal()],
				stars[BuildRole.SUPPORT.ordinal()],
				profile.equippedAugmentCount(),
				profile.closestArchetypeId(),
				profile.closestArchetypePercent(),
				profile.pureArchetypeMatch(),
				List.copyOf(synergyIds)
		);
	}

	public static void encode(BuildProfileSyncPacket packet, FriendlyByteBuf buf) {
		buf.m_130130_(packet.reconStars);
		buf.m_130130_(packet.defenseStars);
		buf.m_130130_(packet.mobilityStars);
		buf.m_130130_(packet.supportStars);
		buf.m_130130_(packet.equippedAugmentCount);
		buf.m_130070_(packet.closestArchetypeId);
		buf.m_130130_(packet.closestArchetypePercent);
		buf.writeBoolean(packet.pureArchetypeMatch);
		// The count comes before the ids so decode knows how many strings to read. With no
		// synergies, only the 0 is sent.
		buf.m_130130_(packet.activeSynergyIds.size());
		for (String synergyId : packet.activeSynergyIds) {
			buf.m_130070_(synergyId);
		}
	}

	public static BuildProfileSyncPacket decode(FriendlyByteBuf buf) {
		int recon = buf.m_130242_();
		int defense = buf.m_130242_();
		int mobility = buf.m_130242_();
		int support = buf.m_130242_();
		int equipped = buf.m_130242_();
		String archetypeId = buf.m_130277_();
		int archetypePercent = buf.m_130242_();
		boolean pureMatch = buf.readBoolean();
		int synergyCount = buf.m_130242_();
		List<String> synergies = new ArrayList<>(synergyCount);
		for (int i = 0; i < synergyCount; i++) {
			synergies.add(buf.m_130277_());
		}
		// decode hands the constructor a mutable ArrayList for the synergies, whereas fromProfile
		// gives it an unmodifiable copy.
		return new BuildProfileSyncPacket(recon, defense, mobility, support, equipped, archetypeId, archetypePercent, pureMatch, synergies);
	}

	public static void handle(BuildProfileSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			if (context.getDirection().getReceptionSide().isClient()) {
				ClientAugmentationState.updateBuildProfile(
						packet.reconStars,
						packet.defenseStars,
						packet.mobilityStars,
						packet.supportStars,
						packet.equippedAugmentCount,
						packet.closestArchetypeId,
						packet.closestArchetypePercent,
						packet.pureArchetypeMatch,
						packet.activeSynergyIds
				);
			}
		});
		context.setPacketHandled(true);
	}
}
