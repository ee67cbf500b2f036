/*
 * Declares a passive augment that overrides nothing, so its behavior comes entirely from
 * BasePassiveAugment and the supplied definition.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

/**
 * Impact Dampeners — passive.
 */
public class ImpactDampenerAugment extends BasePassiveAugment {

    public ImpactDampenerAugment(AugmentDefinition definition) {
        super(definition);
    }
}
