package com.welvatra.augmentprotocol.buildprofile;

import java.util.List;

/** Cross-augment synergy from data/fok_augment_protocol/synergies/*.json. */
public record SynergyDefinition(
        String id,
        List<String> requires,
        String displayNameKey,
        String descriptionKey
) {
}
