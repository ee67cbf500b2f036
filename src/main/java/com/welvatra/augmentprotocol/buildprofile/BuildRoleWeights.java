/*
 * Gives each augment a weight for recon, defense, mobility and support, in that order. A
 * buildRoles map in the definition's properties takes precedence. Without one, the
 * EXPLICIT_WEIGHTS entry keyed by the id's m_135815_ string is used. If that is also absent, a
 * fixed pattern chosen by the augment's category applies.
 */
package com.welvatra.augmentprotocol.buildprofile;

import com.welvatra.augmentprotocol.api.AugmentCategory;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Resolves build-role weights for equipped augments. */
public final class BuildRoleWeights {
    private BuildRoleWeights() {
    }

    /**
     * Augment ids with no registered definition get all-zero weights, so they add nothing to any
     * role.
     */
    public static int[] weightsFor(ResourceLocation augmentId) {
        return AugmentRegistry.getDefinition(augmentId)
                .map(BuildRoleWeights::weightsForDefinition)
                .orElseGet(() -> new int[BuildRole.COUNT]);
    }

    public static int[] weightsForDefinition(AugmentDefinition definition) {
        Object raw = definition.properties().get("buildRoles");
        // Any map suppresses the table lookup, even one with no recognised keys, which yields all
        // zeros.
        if (raw instanceof Map<?, ?> map) {
            return parseMap(map);
        }
        // categoryDefaults is evaluated on every call, even when the table has an entry. Only the
        // m_135815_ string of the id is matched.
        return EXPLICIT_WEIGHTS.getOrDefault(definition.id().m_135815_(), categoryDefaults(definition.category()));
    }

    /**
     * Keys must match exactly and in lower case. A missing or non-numeric entry leaves that role
     * at 0.
     */
    private static int[] parseMap(Map<?, ?> map) {
        int[] out = new int[BuildRole.COUNT];
        putWeight(map, out, BuildRole.RECON, "recon");
        putWeight(map, out, BuildRole.DEFENSE, "defense");
        putWeight(map, out, BuildRole.MOBILITY, "mobility");
        putWeight(map, out, BuildRole.SUPPORT, "support");
        return out;
    }

    private static void putWeight(Map<?, ?> map, int[] out, BuildRole role, String key) {
        Object value = map.get(key);
        // intValue truncates and clamp bounds the result: 2.7 gives 2, 5 gives 3, and -1 gives 0.
        if (value instanceof Number number) {
            out[role.ordinal()] = clamp(number.intValue());
        }
    }

    private static int[] categoryDefaults(AugmentCategory category) {
        // This switch has no default, so every AugmentCategory constant needs a case here or the
        // switch will not compile.
        return switch (category) {
            case VISION -> weights(3, 0, 0, 0);
            case COMBAT -> weights(1, 2, 0, 0);
            case MOBILITY -> weights(1, 0, 3, 0);
            case DEFENSE -> weights(0, 3, 0, 1);
            case SURVIVAL -> weights(0, 1, 0, 3);
            case UTILITY -> weights(2, 0, 0, 1);
            case SCANNER -> weights(3, 0, 0, 0);
        };
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(3, value));
    }

    private static int[] weights(int recon, int defense, int mobility, int support) {
        return new int[]{recon, defense, mobility, support};
    }

    /**
     * Table values are not clamped, so advanced_regen's 5 reaches the calculator, which caps stars
     * at 3. The arrays are returned as shared instances, so callers must only read them.
     * Map.ofEntries fails at class initialisation if a key is repeated.
     */
    private static final Map<String, int[]> EXPLICIT_WEIGHTS = Map.ofEntries(
            Map.entry("hostile_radar", weights(3, 0, 0, 0)),
            Map.entry("thermal_vision", weights(3, 0, 0, 0)),
            Map.entry("night_vision", weights(2, 0, 1, 0)),
            Map.entry("ore_scanner", weights(2, 0, 0, 0)),
            Map.entry("sprint_enhancement", weights(0, 0, 3, 0)),
            Map.entry("dash", weights(0, 0, 3, 0)),
            Map.entry("double_jump", weights(0, 0, 2, 0)),
            Map.entry("jetpack", weights(0, 0, 3, 0)),
            Map.entry("parachute", weights(0, 0, 2, 0)),
            Map.entry("arrow_chain", weights(0, 0, 3, 0)),
            Map.entry("terrain_assist", weights(0, 0, 2, 0)),
            Map.entry("impact_dampener", weights(0, 2, 1, 0)),
            Map.entry("recall", weights(1, 0, 3, 0)),
            Map.entry("personal_shield", weights(0, 3, 0, 0)),
            Map.entry("knockback_stabilizer", weights(0, 3, 0, 0)),
            Map.entry("last_stand", weights(0, 3, 0, 1)),
            Map.entry("advanced_regen", weights(0, 0, 0, 5)),
            Map.entry("instant_heal", weights(0, 0, 0, 3)),
            Map.entry("life_support", weights(0, 1, 0, 3)),
            Map.entry("thermal_protection", weights(0, 2, 0, 3)),
            Map.entry("advanced_miner", weights(3, 0, 0, 1)),
            Map.entry("safety_scanner", weights(2, 1, 0, 0)),
            Map.entry("tactical_hud", weights(3, 1, 0, 0)),
            Map.entry("rage", weights(0, 1, 0, 0))
    );

}
