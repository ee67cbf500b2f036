/*
 * Checks that the mod's key mappings are registered in the client options, and that pressing the
 * reload key starts a plasma shot reload the client reports. After each test, slot 0 of both the
 * server and client inventories is emptied and resetDev runs.
 */
package com.welvatra.augmentprotocol.client;

import static com.welvatra.augmentprotocol.GameHarness.HOST;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KeyBindingsTest {
    @AfterEach
    void tearDown() {
        HOST.player.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
        HOST.clientPlayer.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
        HudOverlayTest.resetDev();
    }

    /**
     * The key is held down for one tick and released for one tick. The client sees a full press
     * and release, and the resulting packet is handled before the caller checks.
     */
    static void press(int key) {
        HOST.minecraft.hostKey(key, true);
        HOST.tick();
        HOST.minecraft.hostKey(key, false);
        HOST.tick();
    }

    @Test
    void utilityKeysSendTheirPackets() {
        List<String> names = HOST.minecraft.f_91066_.keyMappings.stream().map(k -> k.name).toList();
        assertTrue(names.containsAll(List.of("key.fok_augment_protocol.dash", "key.fok_augment_protocol.advanced_miner",
                "key.fok_augment_protocol.jetpack_flight_mode", "key.fok_augment_protocol.reload")), names::toString);
        ServerPlayer dev = HudOverlayTest.dev(3, "plasma_shot");
        // The bow goes into slot 0 on both sides, so the server and the client hold the same item.
        dev.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42411_));
        HOST.clientPlayer.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42411_));
        // One shot at charge 20 leaves the client's bow state not recharging. The R key then
        // starts a recharge that the client state reports.
        MinecraftForge.EVENT_BUS.post(new ArrowLooseEvent(dev, dev.m_21205_(), dev.m_9236_(), 20));
        HOST.tick();
        assertFalse(ClientPlasmaShotState.BOW.isRecharging());
        press(GLFW.GLFW_KEY_R);
        assertTrue(ClientPlasmaShotState.BOW.isRecharging());
        HOST.tick(120); // cells refill, as they were
    }
}
