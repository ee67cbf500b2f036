/*
 * Tests the build profile synced to the client and the advanced miner's storage key. The first
 * test equips augments on Dev and checks the stars, closest archetype and active synergies the
 * client sees after a tick. The second binds the key for a test, presses it through the host's
 * client with pressM and checks which menu the server opens and what it stores; every test ends
 * with resetDev.
 */
package com.welvatra.augmentprotocol.server;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static com.welvatra.augmentprotocol.server.GearTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.client.ClientAugmentationState;
import com.welvatra.augmentprotocol.client.UtilityKeyBindings;

import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class BuildAndUtilityTest {
    @AfterEach
    void tearDown() { resetDev(); }

    @Test
    void buildProfileStarsArchetypeAndSynergySynced() {
        ServerPlayer dev = HOST.player;
        netherite(dev);
        equip(dev, 0, "sprint_enhancement");
        HOST.tick();
        // A single passive forms no synergy yet.
        assertEquals(List.of(), ClientAugmentationState.buildActiveSynergyIds());
        equip(dev, 3, "dash");
        HOST.tick();
        // Sprint enhancement and dash together give 3 mobility stars, the ghost archetype at 95
        // percent and the runner_protocol synergy.
        assertEquals(3, ClientAugmentationState.buildMobilityStars());
        assertEquals(0, ClientAugmentationState.buildReconStars());
        assertEquals("ghost", ClientAugmentationState.buildClosestArchetypeId());
        assertEquals(95, ClientAugmentationState.buildClosestArchetypePercent());
        assertEquals(List.of("runner_protocol"), ClientAugmentationState.buildActiveSynergyIds());
    }

    @Test
    void advancedMinerKeyTogglesStorageOnlyWithAugment() {
        ServerPlayer dev = HOST.player;
        KeyMapping key = UtilityKeyBindings.advancedMiner();
        // The key's binding is saved so finally can restore it for other tests.
        int unbound = key.key;
        key.key = GLFW.GLFW_KEY_M;
        try {
            pressM();
            // Without the augment, pressing the key opens no menu.
            assertNull(dev.f_36096_);
            equip(dev, 0, "advanced_miner");
            pressM();
            ChestMenu menu = assertInstanceOf(ChestMenu.class, dev.f_36096_);
            // The storage has 27 slots followed by the player's 36 inventory slots.
            assertEquals(27 + 36, menu.f_38839_.size());
            dev.m_150109_().m_6836_(0, new ItemStack(Items.f_42000_, 3));
            // Slot 54, the first slot after the 27 storage and 27 main inventory slots, is hotbar
            // slot 0: the stack is picked up there and dropped into storage slot 0.
            menu.m_150399_(27 + 27, 0, ClickType.PICKUP, dev);
            menu.m_150399_(0, 0, ClickType.PICKUP, dev);
            assertEquals(3, aug(dev).getExpansionItems().get(0).m_41613_());
            pressM(); // the key again closes the open storage
            assertNull(dev.f_36096_);
        } finally {
            key.key = unbound;
            // Storage slot 0 is emptied so the three items do not carry into later tests.
            aug(dev).getExpansionItems().set(0, ItemStack.f_41583_);
        }
    }

    private static void pressM() {
        // Each press and release gets its own tick so the client sees a key down and then a key
        // up.
        HOST.minecraft.hostKey(GLFW.GLFW_KEY_M, true);
        HOST.tick();
        HOST.minecraft.hostKey(GLFW.GLFW_KEY_M, false);
        HOST.tick();
    }
}
