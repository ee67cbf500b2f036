/*
 * Drives the shared host player through the real client input path. Key presses and a sync request
 * travel over ModNetworking's channel, and the tests check the server and client state that
 * results. Both tests use HOST.player, so each wraps its body in try/finally and calls restoreDev
 * to empty gear, armour, cooldowns and slot locks before the next test.
 */
package com.welvatra.augmentprotocol.active;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static com.welvatra.augmentprotocol.active.ActiveAugmentsTest.cooldown;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.AugmentSlotLockManager;
import com.welvatra.augmentprotocol.augment.ActiveAugmentHelper;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;
import com.welvatra.augmentprotocol.gear.AugmentContainerReconciler;
import com.welvatra.augmentprotocol.gear.AugmentGearMenu;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.RequestAugmentationSyncPacket;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Issue 6: the Dev client's keys, gear button and sync request reach the server through the channel. */
class ActivationPacketsTest {
    static ServerPlayer dev() {
        // Full netherite in every armour slot, as GameHarness.newPlayer gives new players.
        wear(HOST.player, Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_);
        return HOST.player;
    }

    static void restoreDev() {
        ServerPlayer p = HOST.player;
        // Empties gear container slots 0 to 13, then reconciles, as GameHarness.equip does after a
        // change.
        for (int i = 0; i < 14; i++) aug(p).getSlotContainer().setStackInSlot(i, ItemStack.f_41583_);
        AugmentContainerReconciler.reconcile(p);
        // With no items given, wear puts empty stacks in all four armour slots.
        wear(p);
        aug(p).setCooldownData(new CompoundTag());
        AugmentSlotLockManager.clearAllSlotLocks(aug(p));
        HOST.tick();
    }

    /** A key pressed on the client: sent at the client tick's end, handled at the next server tick. */
    static void press(int key) {
        HOST.minecraft.hostKey(key, true);
        HOST.minecraft.hostKey(key, false);
        HOST.tick(2);
    }

    static boolean told(ServerPlayer p, int since, String key) {
        // Only messages received after index since are checked, so earlier tests cannot satisfy
        // the assertion. A match needs a translatable message with exactly this key.
        return p.receivedMessages.subList(since, p.receivedMessages.size()).stream().anyMatch(m -> m.m_214077_() instanceof TranslatableContents t && t.m_237508_().equals(key));
    }

    @Test
    void keysActivateTheActiveSlotAndTheUltimate() {
        ServerPlayer p = dev();
        try {
            SelfDestructTest.fullLoadout(p);
            // Taken before the presses, so told() sees only this test's messages.
            int seen = p.receivedMessages.size();
            press(GLFW.GLFW_KEY_I);
            assertEquals(99, cooldown(p, ActiveAugmentHelper.DASH)); // started, then one tick passed
            press(GLFW.GLFW_KEY_U);
            assertTrue(told(p, seen, "augment.fok_augment_protocol.self_destruct.started"));
            press(GLFW.GLFW_KEY_U);
            assertTrue(told(p, seen, "augment.fok_augment_protocol.self_destruct.cancelled"));
        } finally {
            restoreDev();
        }
    }

    @Test
    void syncRequestIsAnsweredWithTheServerState() {
        ServerPlayer p = dev();
        try {
            equip(p, 3, "dash");
            // If a tick leaves f_19797_ at 9, then (9 + 1) % 10 is 0, so it ticks again to 10 and
            // stops, since 11 % 10 is 1.
            do HOST.tick(); while ((p.f_19797_ + 1) % 10 == 0); // keep clear of the periodic sync
            ActiveAugmentServices.cooldownManager().startCooldown(p, aug(p), ActiveAugmentHelper.DASH, 100);
            // The client still reads 0 because no sync has carried the new cooldown yet.
            assertEquals(0, ClientAugmentationState.cooldownRemainingTicks(0));
            ModNetworking.CHANNEL.sendToServer(new RequestAugmentationSyncPacket());
            HOST.tick();
            // One server tick passes before the answering sync, so the 100 started above reads as
            // 99.
            assertEquals(99, ClientAugmentationState.cooldownRemainingTicks(0));
        } finally {
            restoreDev();
        }
    }
}
