/*
 * Holds the helpers the client tests share, and checks HUD text. dev equips the harness's Dev
 * player and resetDev undoes that after each test. hud renders one HUD frame into a recording
 * GuiGraphics and returns its text, and click finds a screen widget by its label through
 * reflection. The tests check the ultimate ability row before and during a cooldown, and the
 * jetpack and tactical panels.
 */
package com.welvatra.augmentprotocol.client;

import static com.welvatra.augmentprotocol.GameHarness.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.GameHarness;
import com.welvatra.augmentprotocol.augment.UltimateAugmentHelper;
import com.welvatra.augmentprotocol.gear.AugmentContainerReconciler;
import com.welvatra.augmentprotocol.network.ModNetworking;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HudOverlayTest {
    /** Dev in full netherite, with the given augments (gear slot, item path pairs). */
    static ServerPlayer dev(Object... gear) {
        ServerPlayer dev = HOST.player;
        GameHarness.wear(dev, Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_);
        // gear is read in pairs of an Integer slot and a String item path. An odd count reads past
        // the end of the array, and a wrong type fails the cast.
        for (int i = 0; i < gear.length; i += 2) GameHarness.equip(dev, (Integer) gear[i], (String) gear[i + 1]);
        return dev;
    }

    /** Back to a bare Dev with empty gear and filters, and no screen. */
    static void resetDev() {
        ServerPlayer dev = HOST.player;
        // All 14 augment slots are emptied and cooldowns cleared before reconciling, so the
        // reconciler sees bare gear.
        for (int i = 0; i < 14; i++) GameHarness.aug(dev).getSlotContainer().setStackInSlot(i, ItemStack.f_41583_);
        ActiveAugmentServices.cooldownManager().clearAllCooldowns(GameHarness.aug(dev));
        AugmentContainerReconciler.reconcile(dev);
        GameHarness.aug(dev).setHunterMobFilter(new HashSet<>());
        GameHarness.aug(dev).setOreScannerFilter(new HashSet<>());
        GameHarness.wear(dev);
        dev.m_6915_();
        // Closing any screen and ticking once lets the client catch up with the reset before the
        // next test.
        HOST.minecraft.m_91152_(null);
        HOST.tick();
    }

    static List<String> hud() {
        GuiGraphics g = new GuiGraphics();
        HOST.minecraft.hostRenderHud(g);
        return g.text;
    }

    /** Clicks the open screen's widget whose text starts with the label, where it is. */
    @SuppressWarnings("unchecked")
    static void click(String label) throws ReflectiveOperationException {
        Screen screen = HOST.minecraft.f_91080_;
        // Screen keeps its widgets in a private field named widgets, which is read here by
        // reflection.
        Field f = Screen.class.getDeclaredField("widgets");
        f.setAccessible(true);
        for (AbstractWidget w : (List<AbstractWidget>) f.get(screen))
            if (w.m_6035_().getString().startsWith(label) && screen.m_6375_(w.m_252754_() + 1, w.m_252907_() + 1, 0)) return;
        fail("no widget " + label + " on " + screen);
    }

    @AfterEach
    void tearDown() { resetDev(); }

    @Test
    void hudSyncDrawsActiveAbilityRow() {
        ServerPlayer dev = dev(7, "self_destruct");
        ModNetworking.sendHudSync(dev, GameHarness.aug(dev));
        HOST.tick();
        assertTrue(hud().contains("[U] Self-Destruct ready"), () -> hud().toString());
        // A 100-tick cooldown, synced and then ticked once, must show as 0:05.
        ActiveAugmentServices.cooldownManager().startCooldown(dev, GameHarness.aug(dev), UltimateAugmentHelper.SELF_DESTRUCT, 100);
        ModNetworking.sendHudSync(dev, GameHarness.aug(dev));
        HOST.tick();
        assertTrue(hud().contains("[U] Self-Destruct recharging 0:05"), () -> hud().toString());
    }

    @Test
    void overlaysDrawJetpackAndTacticalPanels() {
        dev(0, "jetpack", 1, "tactical_hud");
        HOST.tick(120);
        List<String> text = hud();
        assertTrue(text.contains("Jetpack"), text::toString);
        assertTrue(text.contains("Tactical HUD T1"), text::toString);
    }
}
