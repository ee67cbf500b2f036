/*
 * Turns a player's equipped augments into a 0–3 star rating for each of the four roles and the
 * closest reference archetype. calculate gathers slot ids, sums each augment's BuildRoleWeights
 * per role, and scales the sums to stars in toStars. It then asks
 * ReferenceArchetypeRegistry.findClosest for the best cosine match and flags the match pure at 80
 * percent or more.
 */
package com.welvatra.augmentprotocol.buildprofile;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Equipped-augment role weights → role stars and archetype match. */
public final class BuildProfileCalculator {
    /**
     * Compared with >=, so a match of exactly 80 percent counts as pure.
     */
    private static final int PURE_MATCH_THRESHOLD_PERCENT = 80;

    private BuildProfileCalculator() {
    }

    public static BuildProfileResult calculate(IPlayerAugmentation augmentation) {
        List<ResourceLocation> equipped = collectEquipped(augmentation);
        // With nothing equipped, the archetype lookup is skipped and the all-zero result is
        // returned.
        if (equipped.isEmpty()) {
            return BuildProfileResult.empty();
        }

        // Sums are indexed by BuildRole ordinal, so every weights array must have COUNT entries in
        // the same role order.
        int[] totals = new int[BuildRole.COUNT];
        for (ResourceLocation augmentId : equipped) {
            int[] weights = BuildRoleWeights.weightsFor(augmentId);
            for (int i = 0; i < BuildRole.COUNT; i++) {
                totals[i] += weights[i];
            }
        }

        int[] stars = toStars(totals, equipped.size());
        ArchetypeMatch match = ReferenceArchetypeRegistry.findClosest(stars);
        boolean pure = match.similarityPercent() >= PURE_MATCH_THRESHOLD_PERCENT;

        return new BuildProfileResult(
                stars,
                equipped.size(),
                match.archetypeId(),
                match.similarityPercent(),
                pure
        );
    }

    /**
     * Reads passive slots and then active slots, visiting only indices below both the capacity and
     * the list size. Empty (null) slots are skipped, and the same id in two slots is counted
     * twice.
     */
    private static List<ResourceLocation> collectEquipped(IPlayerAugmentation augmentation) {
        List<ResourceLocation> equipped = new ArrayList<>();
        for (int i = 0; i < augmentation.getPassiveSlotCapacity(); i++) {
            if (i < augmentation.getPassiveSlots().size()) {
                ResourceLocation id = augmentation.getPassiveSlots().get(i);
                if (id != null) {
                    equipped.add(id);
                }
            }
        }
        for (int i = 0; i < augmentation.getActiveSlotCapacity(); i++) {
            if (i < augmentation.getActiveSlots().size()) {
                ResourceLocation id = augmentation.getActiveSlots().get(i);
                if (id != null) {
                    equipped.add(id);
                }
            }
        }
        return equipped;
    }

    /**
     * Each augment can add at most 3 to a role, so stars are total*3 divided by count*3 and capped
     * at 3. For example, 2 augments with a recon total of 3 give 9/6 = 1 star.
     */
    private static int[] toStars(int[] totals, int equippedCount) {
        int[] stars = new int[BuildRole.COUNT];
        int maxPerRole = equippedCount * 3;
        // Guards the division when the count is zero; calculate already returns before reaching
        // this case.
        if (maxPerRole <= 0) {
            return stars;
        }
        for (int i = 0; i < BuildRole.COUNT; i++) {
            stars[i] = Math.min(3, (totals[i] * 3) / maxPerRole);
            // Any role with a positive total gets at least one star: a total of 1 across 4
            // augments gives 3/12 = 0, which is raised to 1.
            if (totals[i] > 0 && stars[i] == 0) {
                stars[i] = 1;
            }
        }
        return stars;
    }

    /**
     * none() pairs an empty id with 0 percent and is returned when no archetypes are loaded.
     */
    public record ArchetypeMatch(String archetypeId, int similarityPercent) {
        static ArchetypeMatch none() {
            return new ArchetypeMatch("", 0);
        }
    }
}
