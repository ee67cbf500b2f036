/*
 * Drives the mod's screens as a player would. Blocks are placed and used through their use method,
 * characters are typed into the open screen, and widgets are clicked by label or at computed
 * coordinates. The tests cover hunter and ore filter setup from the gear screen, recipe search and
 * loading at the augment bench, and naming, renaming and selecting recall pads. Helpers remove the
 * blocks they place, and resetDev runs after each test.
 */
package com.welvatra.augmentprotocol.client;

import static com.welvatra.augmentprotocol.GameHarness.HOST;
import static com.welvatra.augmentprotocol.client.HudOverlayTest.click;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.GameHarness;
import com.welvatra.augmentprotocol.augment.RecallChannelTracker;
import com.welvatra.augmentprotocol.bench.AugmentBenchMenu;
import com.welvatra.augmentprotocol.recall.RecallPadRegistry;
import com.welvatra.augmentprotocol.registry.ModBlocks;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingConsumer;
import org.lwjgl.glfw.GLFW;

class ScreensTest {
    @AfterEach
    void tearDown() { HudOverlayTest.resetDev(); }

    /** Places a block and uses it as Dev, as a right click does. */
    static void placeAndUse(Block block, BlockPos pos, boolean place) {
        // With place false, the state already in the world is used, so an existing block is used
        // again rather than replaced.
        BlockState state = place ? block.m_49966_() : HOST.overworld.m_8055_(pos);
        if (place) HOST.overworld.m_7731_(pos, state, 3);
        block.m_6227_(state, HOST.overworld, pos, HOST.player, InteractionHand.MAIN_HAND,
                BlockHitResult.m_82426_(Vec3.m_82512_(pos), Direction.UP, pos));
        // A tick runs after the use, so its effects are handled before the caller checks the open
        // screen.
        HOST.tick();
    }

    static void type(String text) {
        // Each character goes to whatever screen is open, with modifiers 0. With no screen open,
        // this throws.
        for (char c : text.toCharArray()) HOST.minecraft.f_91080_.m_5534_(c, 0);
    }

    @Test
    void gearScreenConfiguresHunterAndOreFilters() throws Exception {
        ServerPlayer dev = HudOverlayTest.dev(0, "hunter", 1, "ore_scanner_2");
        HOST.tick();
        HOST.minecraft.m_91152_(new InventoryScreen(HOST.clientPlayer));
        click("Gear");
        HOST.tick();
        AugmentGearScreen gear = assertInstanceOf(AugmentGearScreen.class, HOST.minecraft.f_91080_);
        // Rendering with the mouse one pixel inside the hunter's slot hovers it before Configure
        // is clicked.
        Slot hunter = HOST.clientPlayer.f_36096_.f_38839_.get(0);
        HOST.minecraft.hostRenderScreen(new GuiGraphics(), gear.getGuiLeft() + hunter.f_40220_ + 1, gear.getGuiTop() + hunter.f_40221_ + 1);
        click("Configure");
        assertInstanceOf(HunterFilterScreen.class, HOST.minecraft.f_91080_);
        // Clicking the first unchecked entry and then Done stores exactly one mob type in the
        // hunter filter.
        click("[ ] ");
        click("gui.done");
        HOST.tick();
        assertEquals(1, GameHarness.aug(dev).getHunterMobFilter().size());

        // The ore filter screen is opened directly and set the same way. After Done, no screen is
        // left open.
        HOST.minecraft.m_91152_(new OreFilterScreen());
        click("[ ] ");
        click("gui.done");
        HOST.tick();
        assertEquals(1, GameHarness.aug(dev).getOreScannerFilter().size());
        assertNull(HOST.minecraft.f_91080_);
    }

    /** Dev, holding the items, opens a new bench at pos and searches its list; check runs, then the bench is taken down. */
    static void searchBench(BlockPos pos, String search, List<ItemStack> items, ThrowingConsumer<AugmentBenchScreen> check) throws Throwable {
        ServerPlayer dev = HudOverlayTest.dev();
        // The parts are added to the inventory before the bench is placed and used.
        items.forEach(dev.m_150109_()::m_36054_);
        placeAndUse(ModBlocks.AUGMENT_BENCH.get(), pos, true);
        try {
            AugmentBenchScreen bench = assertInstanceOf(AugmentBenchScreen.class, HOST.minecraft.f_91080_);
            click("Search...");
            type(search);
            check.accept(bench);
        } finally {
            // Cleanup runs even if check fails. It closes the menu, clears the inventory and
            // removes the blocks at pos and the one above it.
            dev.m_6915_();
            dev.m_150109_().m_6211_();
            HOST.overworld.m_7471_(pos, false);
            HOST.overworld.m_7471_(pos.m_7494_(), false);
        }
    }

    /** Filled slots of the grid of Dev's open bench menu. */
    static long filledGridSlots() {
        var grid = ((AugmentBenchMenu) HOST.player.f_36096_).grid();
        // Counts the grid slots whose stacks are not empty.
        return IntStream.range(0, grid.m_6643_()).filter(i -> !grid.m_8020_(i).m_41619_()).count();
    }

    @Test
    void benchScreenLoadsAShiftClickedRecipe() throws Throwable {
        List<ItemStack> parts = Stream.of("burst_actuator", "bio_integration_board", "quantum_power_supply")
                .map(part -> new ItemStack(GameHarness.item(part))).toList();
        searchBench(new BlockPos(40, 64, 40), "dash", parts, bench -> {
            Screen.hostShiftDown = true; // dash tier 1, under the section header and name row
            // The click lands 17 across and 37 + 29 down from the screen origin. With shift held,
            // the row's recipe loads at once, filling three grid slots with the three parts.
            bench.m_6375_(bench.getGuiLeft() + 17, bench.getGuiTop() + 37 + 29, 0);
            // Shift is reset before the tick, so later input is not read as shifted.
            Screen.hostShiftDown = false;
            HOST.tick();
            assertEquals(3, filledGridSlots());
        });
    }

    @Test
    void benchScreenSelectsAClickedRowAndLoadsIt() throws Throwable {
        List<ItemStack> parts = Stream.of("ender_pearl", "redstone")
                .map(part -> new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", part)))).toList();
        searchBench(new BlockPos(44, 64, 40), "recall charge", parts, bench -> {
            bench.m_6375_(bench.getGuiLeft() + 17, bench.getGuiTop() + 37 + 12 + 2, 0); // its name, under the section header
            GuiGraphics g = new GuiGraphics();
            HOST.minecraft.hostRenderScreen(g, 0, 0);
            // A plain click only selects the row, and the screen reports that all parts are on
            // hand. Load then fills 2 grid slots.
            assertTrue(g.text.contains("All parts on hand. Press Load."), g.text::toString);
            click("Load");
            HOST.tick();
            assertEquals(2, filledGridSlots());
        });
    }

    @Test
    void recallPadLabelWarpAndSelectScreens() throws Exception {
        ServerPlayer dev = HudOverlayTest.dev(3, "recall");
        BlockPos pos = dev.m_20183_().m_7494_();
        placeAndUse(ModBlocks.RECALL_PAD.get(), pos, true);
        try {
            assertInstanceOf(RecallPadLabelScreen.class, HOST.minecraft.f_91080_);
            // The label screen takes typed text and Enter. The stored name must end in X, so any
            // text already in the field is kept in front of it.
            type("X");
            HOST.minecraft.f_91080_.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
            HOST.tick();
            String name = RecallPadRegistry.getPads(GameHarness.aug(dev)).get(0).name();
            assertTrue(name.endsWith("X"), name);
            // Using the same pad again opens the warp screen. Typing 2 and Enter appends it to the
            // name.
            placeAndUse(ModBlocks.RECALL_PAD.get(), pos, false);
            assertInstanceOf(RecallPadWarpScreen.class, HOST.minecraft.f_91080_);
            type("2");
            HOST.minecraft.f_91080_.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
            HOST.tick();
            assertEquals(name + "2", RecallPadRegistry.getPads(GameHarness.aug(dev)).get(0).name());

            HOST.tick(101); // boot-up lock of the new recall slot
            KeyBindingsTest.press(GLFW.GLFW_KEY_I);
            assertInstanceOf(RecallPadSelectScreen.class, HOST.minecraft.f_91080_);
            click(name + "2");
            HOST.tick();
            assertTrue(RecallChannelTracker.isChanneling(dev));
        } finally {
            // Any channel still running is cancelled and the pad removed, even when an assertion
            // failed.
            RecallChannelTracker.cancel(dev);
            HOST.overworld.m_7471_(pos, false);
        }
    }
}
