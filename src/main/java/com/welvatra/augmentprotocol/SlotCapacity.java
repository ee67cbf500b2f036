/*
 * Record pairing passive, active and flex slot counts with a qualification tier; BARE allows a
 * single passive slot.
 */
package com.welvatra.augmentprotocol;

public record SlotCapacity(
    int passiveSlots,
    int activeSlots,
    int flexSlots,
    ArmorQualificationTier tier
) {
    public static final SlotCapacity BARE = new SlotCapacity(1, 0, 0, ArmorQualificationTier.NONE);
}
