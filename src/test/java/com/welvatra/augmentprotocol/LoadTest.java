/*
 * Checks, after one host tick, that the mod registered sample items, the augment bench block, the
 * gear menu and the main creative tab. It also checks that the definition registries hold exactly
 * 31 augments, 7 synergies and 8 reference archetypes. Those counts must be updated whenever a
 * definition is added or removed.
 */
package com.welvatra.augmentprotocol;

import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.buildprofile.ReferenceArchetypeRegistry;
import com.welvatra.augmentprotocol.buildprofile.SynergyRegistry;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;
import com.welvatra.augmentprotocol.registry.ModCreativeTabs;
import com.welvatra.augmentprotocol.registry.ModMenus;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void loaderRegistersItemsBlocksMenusAndLoadsDefinitions() {
        GameHarness.HOST.tick();
        assertNotNull(GameHarness.item("jetpack_3"));
        assertNotNull(GameHarness.item("recall_pad"));
        assertNotNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(FokAugmentProtocol.MOD_ID, "augment_bench")));
        assertNotNull(ModMenus.AUGMENT_GEAR.get());
        // Compares by item, so ore_scanner_3 in any stack counts.
        assertTrue(ModCreativeTabs.MAIN.get().displayItems().stream().anyMatch(s -> s.m_41720_() == GameHarness.item("ore_scanner_3")));
        assertEquals(31, AugmentRegistry.getAll().size());
        assertEquals(7, SynergyRegistry.getAll().size());
        assertEquals(8, ReferenceArchetypeRegistry.getAll().size());
    }
}
