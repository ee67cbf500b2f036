/*
 * Registers Night Vision as a passive augment that overrides nothing from BasePassiveAugment.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

public class NightVisionAugment extends BasePassiveAugment {

    public NightVisionAugment(AugmentDefinition definition) {
        super(definition);
    }
}
