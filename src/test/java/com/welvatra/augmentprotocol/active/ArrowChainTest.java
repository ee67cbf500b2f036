/*
 * Drives the arrow chain augment end to end through the shared harness. The client player's input
 * flags are set and ticks pass so the input reaches the server, then ArrowChainHandler's pulling
 * state and rope length are checked. Values read at the start of the test are written back in the
 * finally block, because HOST's players and world are shared with other tests.
 */
package com.welvatra.augmentprotocol.active;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static com.welvatra.augmentprotocol.active.ActivationPacketsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.augment.ArrowChainHandler;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Issue 6: the arrow chain's reel and slack follow the Dev client's jump and sneak input (ArrowChainInputPacket). */
class ArrowChainTest {
    /**
     * Sets both input flags on the client player, then runs two ticks. The assertions that follow
     * each call rely on those two ticks being enough for the input to reach the server and take
     * effect.
     */
    static void input(boolean jump, boolean sneak) {
        HOST.clientPlayer.f_108618_.f_108572_ = jump;
        HOST.clientPlayer.f_108618_.f_108573_ = sneak;
        HOST.tick(2);
    }

    @Test
    void chainReelsInOnJumpAndPaysOutSlackOnSneak() {
        ServerPlayer p = dev();
        Vec3 at = p.m_20182_();
        float pitch = p.m_146909_();
        // The anchor sits at 5000, 72, 5000, directly over the coordinates 5000.5, 64, 5000.5
        // passed below. Aiming straight up therefore points at it, eight blocks above.
        BlockPos anchor = new BlockPos(5000, 72, 5000);
        UUID id = p.m_20148_();
        boolean grounded = HOST.clientPlayer.m_20096_();
        try {
            equip(p, 3, "arrow_chain");
            p.m_6021_(5000.5, 64, 5000.5);
            p.m_146926_(-90F); // looking straight up at the block
            p.m_9236_().m_7731_(anchor, Blocks.f_50069_.m_49966_(), 3);
            press(GLFW.GLFW_KEY_I);
            assertTrue(ArrowChainHandler.isActive(p));
            double rope = ArrowChainHandler.ropeLength(id);
            input(true, false);
            assertTrue(ArrowChainHandler.isPulling(p));
            assertTrue(ArrowChainHandler.ropeLength(id) < rope);
            input(false, true);
            assertFalse(ArrowChainHandler.isPulling(p));
            rope = ArrowChainHandler.ropeLength(id);
            HOST.tick();
            // One tick of sneak input is taken after the length is recorded. It must lengthen the
            // rope by exactly 0.3, checked to within 1e-9.
            assertEquals(rope + 0.3, ArrowChainHandler.ropeLength(id), 1e-9);
            press(GLFW.GLFW_KEY_I);
            assertFalse(ArrowChainHandler.isActive(p));
        } finally {
            HOST.clientPlayer.m_6853_(true); // ends the client's post-chain glide
            // Both inputs are cleared, with two ticks, before the saved grounded flag is written
            // back. This stops any reel or slack still being applied.
            input(false, false);
            HOST.clientPlayer.m_6853_(grounded);
            HOST.clientPlayer.m_20256_(Vec3.f_82478_);
            p.m_9236_().m_7731_(anchor, Blocks.f_50016_.m_49966_(), 3);
            p.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
            p.m_146926_(pitch);
            restoreDev();
        }
    }
}
