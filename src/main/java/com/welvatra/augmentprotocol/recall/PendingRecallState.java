package com.welvatra.augmentprotocol.recall;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

/** One pending recall — see {@link PendingRecallManager}. */
public record PendingRecallState(IPlayerAugmentation augmentation, int slotIndex,
                                 int powerTier, long expiryTick) {
}
