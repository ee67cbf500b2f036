/*
 * Decides which loaded synergies a player meets by checking that every string a synergy requires
 * is in the player's equipped set. collectEquippedPaths builds that set from passive and active
 * slots plus the flex and data augment ids. detectActive tests every registered synergy in
 * registry order, and hasSynergy tests a single one by id.
 */
package com.welvatra.augmentprotocol.buildprofile;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Detects active synergies from equipped augment paths. */
public final class SynergyDetector {
    private SynergyDetector() {
    }

    /**
     * Results come back in SynergyRegistry's file order.
     */
    public static List<SynergyDefinition> detectActive(IPlayerAugmentation augmentation) {
        SynergyRegistry.load();
        Set<String> equipped = collectEquippedPaths(augmentation);
        List<SynergyDefinition> active = new ArrayList<>();
        for (SynergyDefinition synergy : SynergyRegistry.getAll()) {
            if (isActive(equipped, synergy)) {
                active.add(synergy);
            }
        }
        return active;
    }

    /**
     * An unknown synergy id yields false. The equipped set is rebuilt on every call.
     */
    public static boolean hasSynergy(IPlayerAugmentation augmentation, String synergyId) {
        return SynergyRegistry.get(synergyId)
                .map(synergy -> isActive(collectEquippedPaths(augmentation), synergy))
                .orElse(false);
    }

    /**
     * A synergy with an empty requires list is active for every player.
     */
    private static boolean isActive(Set<String> equipped, SynergyDefinition synergy) {
        for (String required : synergy.requires()) {
            if (!equipped.contains(required)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Slot bounds are handled as in BuildProfileCalculator. Because a set is used, ids whose
     * m_135815_ strings match count once, and the flex and data ids are included here.
     */
    public static Set<String> collectEquippedPaths(IPlayerAugmentation augmentation) {
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < augmentation.getPassiveSlotCapacity(); i++) {
            if (i < augmentation.getPassiveSlots().size()) {
                ResourceLocation id = augmentation.getPassiveSlots().get(i);
                if (id != null) {
                    paths.add(id.m_135815_());
                }
            }
        }
        for (int i = 0; i < augmentation.getActiveSlotCapacity(); i++) {
            if (i < augmentation.getActiveSlots().size()) {
                ResourceLocation id = augmentation.getActiveSlots().get(i);
                if (id != null) {
                    paths.add(id.m_135815_());
                }
            }
        }
        addPath(paths, augmentation.getFlexAugmentId());
        addPath(paths, augmentation.getDataAugmentId());
        return paths;
    }

    private static void addPath(Set<String> paths, ResourceLocation id) {
        if (id != null) {
            paths.add(id.m_135815_());
        }
    }
}
