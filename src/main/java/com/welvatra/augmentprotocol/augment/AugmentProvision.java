package com.welvatra.augmentprotocol.augment;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * Augments granted virtually by the Hunter Pack, with the tier each one is granted at.
 */
public final class AugmentProvision {
    public static final ResourceLocation HUNTER_PACK =
            new ResourceLocation("fok_augment_protocol", "hunter_pack");
    public static final ResourceLocation BOUNTY_TRACKER =
            new ResourceLocation("fok_augment_protocol", "bounty_tracker");

    /** provided augment id -> provided tier. */
    private static final Map<ResourceLocation, Integer> HUNTER_PACK_PROVIDES =
            Map.of(
                    PassiveAugmentHelper.HUNTER, 3,
                    new ResourceLocation("fok_augment_protocol", "jetpack"), 3,
                    new ResourceLocation("fok_augment_protocol", "terrain_assist"), 2,
                    BOUNTY_TRACKER, 2);

    private AugmentProvision() {
    }

    /** The provider that grants the given augment, or null. */
    @Nullable
    public static ResourceLocation providerOf(ResourceLocation augmentId) {
        // Only the Hunter Pack provides augments, so any provided id maps to it.
        return HUNTER_PACK_PROVIDES.containsKey(augmentId)
                ? HUNTER_PACK : null;
    }

    /** The tier at which the provider grants an augment, or 0 if it is not provided. */
    public static int providedTier(ResourceLocation augmentId) {
        return HUNTER_PACK_PROVIDES.getOrDefault(augmentId, 0);
    }

    public static Map<ResourceLocation, Integer> providedBy(ResourceLocation provider) {
        // Any other provider, including null-safe unknown ids, gets an empty map.
        return HUNTER_PACK.equals(provider) ? HUNTER_PACK_PROVIDES : Map.of();
    }
}
