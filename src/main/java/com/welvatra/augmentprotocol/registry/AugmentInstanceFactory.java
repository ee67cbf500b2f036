/*
 * Builds the runtime augment object for an augment id. Ids that AugmentExtensions can create come
 * first. Otherwise the id must have a definition in AugmentRegistry, and a fixed chain of id
 * comparisons picks the matching built-in class and hands it that definition. BasePassiveAugment
 * is the fallback for any defined id the chain does not name.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.ArmorAugment;
import com.welvatra.augmentprotocol.api.AugmentExtensions;
import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.augment.ActiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.AdvancedRegenAugment;
import com.welvatra.augmentprotocol.augment.ArrowChainAugment;
import com.welvatra.augmentprotocol.augment.AugmentProvision;
import com.welvatra.augmentprotocol.augment.DashAugment;
import com.welvatra.augmentprotocol.augment.HostileRadarAugment;
import com.welvatra.augmentprotocol.augment.HunterAugment;
import com.welvatra.augmentprotocol.augment.HunterPackAugment;
import com.welvatra.augmentprotocol.augment.ImpactDampenerAugment;
import com.welvatra.augmentprotocol.augment.InstantHealAugment;
import com.welvatra.augmentprotocol.augment.LifeSupportAugment;
import com.welvatra.augmentprotocol.augment.NightVisionAugment;
import com.welvatra.augmentprotocol.augment.OreScannerAugment;
import com.welvatra.augmentprotocol.augment.ParachuteAugment;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.PersonalShieldAugment;
import com.welvatra.augmentprotocol.augment.PlasmaBladeAugment;
import com.welvatra.augmentprotocol.augment.PlasmaCrossbowAugment;
import com.welvatra.augmentprotocol.augment.PlasmaShotAugment;
import com.welvatra.augmentprotocol.augment.RageAugment;
import com.welvatra.augmentprotocol.augment.RecallAugment;
import com.welvatra.augmentprotocol.augment.SafetyScannerAugment;
import com.welvatra.augmentprotocol.augment.SprintEnhancementAugment;
import com.welvatra.augmentprotocol.augment.TacticalHudAugment;
import com.welvatra.augmentprotocol.augment.TerrainAssistAugment;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class AugmentInstanceFactory {

    private AugmentInstanceFactory() {
    }

    public static Optional<ArmorAugment> create(ResourceLocation id) {
        // Checked before the registry, so an extension that answers for a built-in id replaces the
        // built-in class entirely and needs no registered definition here.
        Optional<ArmorAugment> external = AugmentExtensions.create(id);
        if (external.isPresent()) {
            return external;
        }
        // With no registered definition the result is empty, even for ids that have a dedicated
        // class below.
        return AugmentRegistry.getDefinition(id).map(definition -> {
            // Comparisons run in order and the first equal id wins. The id constants come from
            // several holder classes, so a new built-in augment needs its own line here or it
            // becomes a plain BasePassiveAugment.
            if (PassiveAugmentHelper.IMPACT_DAMPENER.equals(id)) return new ImpactDampenerAugment(definition);
            if (PassiveAugmentHelper.HOSTILE_RADAR.equals(id)) return new HostileRadarAugment(definition);
            if (PassiveAugmentHelper.HUNTER.equals(id)) return new HunterAugment(definition);
            if (AugmentProvision.HUNTER_PACK.equals(id)) return new HunterPackAugment(definition);
            if (PassiveAugmentHelper.NIGHT_VISION.equals(id)) return new NightVisionAugment(definition);
            if (ActiveAugmentHelper.INSTANT_HEAL.equals(id)) return new InstantHealAugment(definition);
            if (ActiveAugmentHelper.RECALL.equals(id)) return new RecallAugment(definition);
            if (ActiveAugmentHelper.RAGE.equals(id)) return new RageAugment(definition);
            if (ActiveAugmentHelper.PARACHUTE.equals(id)) return new ParachuteAugment(definition);
            if (ActiveAugmentHelper.ARROW_CHAIN.equals(id)) return new ArrowChainAugment(definition);
            if (ActiveAugmentHelper.DASH.equals(id)) return new DashAugment(definition);
            if (ActiveAugmentHelper.PLASMA_BLADE.equals(id)) return new PlasmaBladeAugment(definition);
            if (ActiveAugmentHelper.PLASMA_SHOT.equals(id)) return new PlasmaShotAugment(definition);
            if (ActiveAugmentHelper.PLASMA_CROSSBOW.equals(id)) return new PlasmaCrossbowAugment(definition);
            if (TerrainAssistAugment.ID.equals(id)) return new TerrainAssistAugment(definition);
            if (SprintEnhancementAugment.ID.equals(id)) return new SprintEnhancementAugment(definition);
            if (OreScannerAugment.ID.equals(id)) return new OreScannerAugment(definition);
            if (LifeSupportAugment.ID.equals(id)) return new LifeSupportAugment(definition);
            if (AdvancedRegenAugment.ID.equals(id)) return new AdvancedRegenAugment(definition);
            if (PersonalShieldAugment.ID.equals(id)) return new PersonalShieldAugment(definition);
            if (SafetyScannerAugment.ID.equals(id)) return new SafetyScannerAugment(definition);
            if (TacticalHudAugment.ID.equals(id)) return new TacticalHudAugment(definition);
            // Reached for any defined id not matched above, whatever the definition's type. An
            // active or ultimate definition without a line here therefore also gets the passive
            // base class.
            return new BasePassiveAugment(definition);
        });
    }
}
