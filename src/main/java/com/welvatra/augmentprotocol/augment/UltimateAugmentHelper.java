/*
 * Holds the resource location for the self-destruct ultimate, used as a key by the recharge
 * definitions.
 */
package com.welvatra.augmentprotocol.augment;

import net.minecraft.resources.ResourceLocation;

public final class UltimateAugmentHelper {

    public static final ResourceLocation SELF_DESTRUCT = new ResourceLocation("fok_augment_protocol", "self_destruct");

    private UltimateAugmentHelper() {
    }
}
