/*
 * Computes a player's build profile and active synergies on the server and sends both in one
 * packet. syncToPlayer loads both registries first (each load returns at once after its first
 * run), then runs the calculator and the detector, reduces the synergies to their ids, and passes
 * the packet to ModNetworking.
 */
package com.welvatra.augmentprotocol.buildprofile;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.network.BuildProfileSyncPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Build profile + synergies on server, sync to client. */
public final class BuildProfileService {
    private BuildProfileService() {
    }

    public static void syncToPlayer(ServerPlayer player, IPlayerAugmentation augmentation) {
        ReferenceArchetypeRegistry.load();
        SynergyRegistry.load();
        BuildProfileResult profile = BuildProfileCalculator.calculate(augmentation);
        List<SynergyDefinition> synergies = SynergyDetector.detectActive(augmentation);
        List<String> synergyIds = synergies.stream().map(SynergyDefinition::id).toList();
        ModNetworking.sendBuildProfileSync(player, BuildProfileSyncPacket.fromProfile(profile, synergyIds));
    }
}
