/*
 * Checks that HUD state held on the client counts down on client ticks without further packets. A
 * dash cooldown, projectile alert and ore scanner pulse are synced once, then the server
 * connection is detached so only client-side timers advance. A second test shows a local respawn
 * clears the client's augment state. resetDev runs after each test.
 */
package com.welvatra.augmentprotocol.client;

import static com.welvatra.augmentprotocol.GameHarness.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.GameHarness;
import com.welvatra.augmentprotocol.augment.DashHandler;
import com.welvatra.augmentprotocol.augment.TacticalHudAugment;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.OreScannerSyncPacket;
import com.welvatra.augmentprotocol.network.ProjectileAlertSyncPacket;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientTimersTest {
    @AfterEach
    void tearDown() { HudOverlayTest.resetDev(); }

    @Test
    void alertCooldownAndOrePingCountDownOnClientTicks() {
        ServerPlayer dev = HudOverlayTest.dev(0, "tactical_hud", 1, "ore_scanner", 3, "dash");
        ModNetworking.getAugmentationSystem().cooldownManager().startCooldown(dev, GameHarness.aug(dev), DashHandler.ID, 200);
        ModNetworking.sendHudSync(dev, GameHarness.aug(dev));
        ModNetworking.sendProjectileAlertSync(dev, new ProjectileAlertSyncPacket(1, -1, 2, 5, 7, 5));
        ModNetworking.sendOreScannerSync(dev, new OreScannerSyncPacket(1, 16, List.of(), 12, List.of()));
        HOST.tick();
        ServerGamePacketListenerImpl connection = dev.f_8906_;
        dev.f_8906_ = null; // no further sync reaches the client
        try {
            // Values read one tick after the syncs form the baseline. Three ticks later the
            // cooldown must be exactly 3 lower and the pulse further along.
            int cooldown = ClientAugmentationState.cooldownRemainingTicks(0);
            float pulse = OreScannerPulseState.pulseProgress();
            HOST.tick(3);
            assertTrue(ClientAugmentationState.projectileAlertImpactActive() && ClientAugmentationState.projectileAlertShooterActive());
            assertEquals(cooldown - 3, ClientAugmentationState.cooldownRemainingTicks(0));
            assertTrue(OreScannerPulseState.pulseProgress() > pulse);
            // The alert is still active 3 ticks after the baseline and gone after the 4th. Its
            // impact direction then reads -1.
            HOST.tick();
            assertFalse(ClientAugmentationState.projectileAlertImpactActive() || ClientAugmentationState.projectileAlertShooterActive());
            assertEquals(-1, ClientAugmentationState.projectileAlertImpactDirection());
            // Counting from the baseline, the pulse is still active after 3 + 1 + 34 = 38 ticks
            // and ends on the 39th.
            HOST.tick(34);
            assertTrue(OreScannerPulseState.isActive());
            HOST.tick();
            assertFalse(OreScannerPulseState.isActive());
        } finally {
            // The connection is put back first, so later syncs in other tests reach the client
            // again.
            dev.f_8906_ = connection;
            ModNetworking.getAugmentationSystem().cooldownManager().clearAllCooldowns(GameHarness.aug(dev));
        }
    }

    @Test
    void localRespawnDropsTheClientsAugmentState() {
        ServerPlayer dev = HudOverlayTest.dev(0, "tactical_hud");
        ModNetworking.sendProjectileAlertSync(dev, new ProjectileAlertSyncPacket(1, -1, 2, 5, 7, 5));
        HOST.tick();
        assertTrue(ClientAugmentationState.isPassiveEffectActive(TacticalHudAugment.ID) && ClientAugmentationState.projectileAlertImpactActive());
        // A respawn through the harness must clear both the tactical HUD passive flag and the
        // alert on the client.
        HOST.respawn(dev, true);
        assertFalse(ClientAugmentationState.isPassiveEffectActive(TacticalHudAugment.ID) || ClientAugmentationState.projectileAlertImpactActive());
    }
}
