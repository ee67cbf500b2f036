/*
 * Gives Dev several visual augments at once, syncs ore blips and a projectile alert, and checks
 * the client caches and states that the render code reads. It then checks that each player
 * renderer has 4 layers and that fog changes when the client player is in water. Tear-down clears
 * the parachute, the water flag and Dev's gear.
 */
package com.welvatra.augmentprotocol.client;

import static com.welvatra.augmentprotocol.GameHarness.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.GameHarness;
import com.welvatra.augmentprotocol.augment.ParachuteHandler;
import com.welvatra.augmentprotocol.gear.AugmentContainerReconciler;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.OreScannerSyncPacket;
import com.welvatra.augmentprotocol.network.ProjectileAlertSyncPacket;
import java.util.List;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RenderLayersTest {
    @AfterEach
    void tearDown() {
        ParachuteHandler.clearForPlayer(HOST.player);
        HOST.clientPlayer.inWater = false;
        HudOverlayTest.resetDev();
    }

    @Test
    void layersOutlinesAndFogRunWithTheirState() {
        ServerPlayer dev = HudOverlayTest.dev(0, "ore_scanner", 1, "tactical_hud_3", 2, "jetpack", 6, "night_vision_3", 3, "parachute");
        // A back item in gear slot 8 makes the back slot cache hold a non-empty stack for the
        // client player.
        GameHarness.aug(dev).getSlotContainer().setStackInSlot(8, new ItemStack(Items.f_42741_));
        AugmentContainerReconciler.reconcile(dev);
        HOST.tick(101);
        dev.f_19789_ = 3; // falling
        // With the player marked as falling just above, tryToggle deploys the parachute. The
        // client reports it after the next tick.
        ParachuteHandler.tryToggle(dev);
        var blip = List.of(new OreScannerSyncPacket.OreBlip(2, 0, 1, "minecraft:iron_ore"));
        ModNetworking.sendOreScannerSync(dev, new OreScannerSyncPacket(1, 16, blip, 12, blip));
        ModNetworking.sendProjectileAlertSync(dev, new ProjectileAlertSyncPacket(3, -1, 0, 10, dev.m_19879_(), 40));
        HOST.tick();
        int id = HOST.clientPlayer.m_19879_();
        assertTrue(ClientAugmentationState.isParachuteDeployed() && OreScannerPulseState.isActive() && ClientAugmentationState.projectileAlertShooterActive());
        assertTrue(ClientArmorGlowCache.get(id) != 0 && ClientJetpackVisualCache.get(id) != null && !ClientBackSlotCache.get(id).m_41619_());

        for (PlayerRenderer renderer : HOST.minecraft.m_91290_().skins.values()) assertEquals(4, renderer.layers.size());
        HOST.clientPlayer.inWater = true;
        // With the client player in water, the fog call given 0 and 96 must return 24 as its
        // second value.
        assertEquals(24, HOST.minecraft.hostRenderFog(0, 96)[1]);
    }
}
