package com.welvatra.augmentprotocol.server;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static com.welvatra.augmentprotocol.server.GearTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.CooldownManager;
import com.welvatra.augmentprotocol.augment.ArrowChainHandler;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;
import com.welvatra.augmentprotocol.config.AugmentConfig;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PlayerDataTest {
    @Test
    void arrowChainReadsReelSpeedAndGlideSeconds() {
        ServerPlayer dev = HOST.player;
        LocalPlayer client = HOST.clientPlayer;
        // Position and pitch are saved here and handed back in the finally block.
        double x = dev.m_20185_(), y = dev.m_20186_(), z = dev.m_20189_();
        float pitch = dev.m_146909_();
        BlockPos anchor = new BlockPos(1000, 80, 1000);
        try {
            // 0.5 is the per-tick rope shortening checked below, and 0.15 seconds sets the glide
            // length counted at the end.
            AugmentConfig.ARROW_CHAIN_REEL_SPEED.set(0.5);
            AugmentConfig.ARROW_CHAIN_GLIDE_SECONDS.set(0.15);
            netherite(dev);
            equip(dev, 3, "arrow_chain");
            dev.m_6021_(1000.5, 64, 1000.5);
            dev.m_146926_(-90F);
            HOST.overworld.m_7731_(anchor, Blocks.f_50069_.m_49966_(), 3);
            pressKeyI();
            // pressKeyI has already ticked once, so this second tick lets the server handle the
            // press before isActive is checked.
            HOST.tick();
            assertTrue(ArrowChainHandler.isActive(dev));
            client.f_108618_.f_108572_ = true;
            HOST.tick(2);
            double rope = ArrowChainHandler.ropeLength(dev.m_20148_());
            HOST.tick();
            // Two readings taken exactly one tick apart must differ by the configured 0.5.
            assertEquals(0.5, rope - ArrowChainHandler.ropeLength(dev.m_20148_()), 1e-9);
            client.f_108618_.f_108572_ = false;
            pressKeyI();
            int glideTicks = 0;
            for (int i = 0; i < 10; i++) {
                double vy = client.m_20184_().f_82480_;
                HOST.tick();
                // A tick counts only when the client phase is negative and vy changed during that
                // tick. At 20 ticks per second, 0.15 seconds gives the 3 ticks asserted below.
                if (ClientAugmentationState.arrowChainPhase() < 0 && client.m_20184_().f_82480_ != vy) glideTicks++;
            }
            assertFalse(ArrowChainHandler.isActive(dev));
            assertEquals(3, glideTicks);
        } finally {
            // Undoes every change to the static HOST world and player so that this state does not
            // carry into other tests.
            AugmentConfig.ARROW_CHAIN_REEL_SPEED.set(null);
            AugmentConfig.ARROW_CHAIN_GLIDE_SECONDS.set(null);
            HOST.overworld.m_7731_(anchor, Blocks.f_50016_.m_49966_(), 3);
            dev.m_6021_(x, y, z);
            dev.m_146926_(pitch);
            client.m_20334_(0, 0, 0);
            resetDev();
        }
    }

    /** Sent on this tick's client end, handled by the server next tick. */
    private static void pressKeyI() {
        HOST.minecraft.hostKey(GLFW.GLFW_KEY_I, true);
        HOST.tick();
        HOST.minecraft.hostKey(GLFW.GLFW_KEY_I, false);
    }

    @Test
    void augmentDataSavedLoadedAndCopiedOnRespawn() {
        ServerPlayer p = newPlayer();
        equip(p, 0, "night_vision");
        aug(p).getExpansionItems().set(4, new ItemStack(Items.f_42000_, 5));
        CooldownManager cooldowns = ActiveAugmentServices.cooldownManager();
        // The same manager is queried with each new player object below, so the cooldown has to
        // travel with the player through leave, join and respawn.
        cooldowns.startCooldown(p, aug(p), DASH, 500);
        HOST.leave(p);
        // The player rejoins by the name in the old profile, so the slot, the five items and the
        // cooldown must be saved on leave and loaded on join.
        ServerPlayer back = HOST.join(p.m_36316_().getName());
        HOST.tick();
        assertEquals(NV, aug(back).getPassiveSlots().get(0));
        assertEquals(5, aug(back).getExpansionItems().get(4).m_41613_());
        assertTrue(cooldowns.isOnCooldown(back, aug(back), DASH));
        // Respawning with false keeps the cooldown, and with true it is cleared, as the assertion
        // message says. Slots and expansion items carry over in both cases.
        ServerPlayer returned = HOST.respawn(back, false);
        assertTrue(cooldowns.isOnCooldown(returned, aug(returned), DASH));
        ServerPlayer reborn = HOST.respawn(returned, true);
        assertFalse(cooldowns.isOnCooldown(reborn, aug(reborn), DASH), "death resets cooldowns");
        assertEquals(NV, aug(reborn).getPassiveSlots().get(0));
        assertEquals(5, aug(reborn).getExpansionItems().get(4).m_41613_());
    }
}
