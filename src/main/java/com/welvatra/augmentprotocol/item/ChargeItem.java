package com.welvatra.augmentprotocol.item;

import net.minecraft.world.item.Item;

/**
 * A consumable charge (stim, recall charge, overdrive charge). ChargeManager finds and consumes
 * it by item; every tier of one charge shares the base charge id, e.g. "stim" for stim_2.
 */
public class ChargeItem extends Item {

    /**
     * Shared by every tier of one charge, so a lookup by charge id matches any tier.
     */
    private final String baseChargeId;

    public ChargeItem(String baseChargeId) {
        super(new Item.Properties());
        this.baseChargeId = baseChargeId;
    }
}
