/*
 * Exercises the mod's crafting blocks and items end to end on players made by the harness. The
 * two-block augment bench is placed, opened, loaded with a recipe, cleared and crafted from.
 * Broken bench halves and the recall pad each drop themselves. The quiver loads, unloads and feeds
 * bows, and keeps its contents through a bench upgrade. An active augment that needs charge is
 * refused without one. The helpers look up vanilla items, total an item across an inventory and
 * turn a bench recipe path into the button id that loads it.
 */
package com.welvatra.augmentprotocol.crafting;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentResult;
import com.welvatra.augmentprotocol.bench.AugmentBenchMenu;
import com.welvatra.augmentprotocol.bench.AugmentBenchRecipes;
import com.welvatra.augmentprotocol.block.TallStationBlock;
import com.welvatra.augmentprotocol.gear.AugmentGearMenu;
import com.welvatra.augmentprotocol.item.QuiverContents;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class CraftingTest {
    /**
     * A path with no namespace resolves in the minecraft namespace, so mc("sugar") is vanilla
     * sugar from the Forge item registry.
     */
    static Item mc(String path) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(path)); }

    /**
     * Walks every slot index and adds the stack size of each slot whose stack matches the item, so
     * stacks of 1 and 2 in two slots count 3.
     */
    static int count(Inventory inv, Item item) {
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(item)) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    /**
     * Finds the recipe whose id path equals the argument and offsets its list position by
     * BUTTON_LOAD_FIRST, giving the id that the tests pass to the menu's button-click method; the
     * third listed recipe becomes BUTTON_LOAD_FIRST + 2. If no recipe matches, the test fails at
     * once.
     */
    static int recipe(AugmentBenchMenu menu, String path) {
        for (int i = 0; i < menu.recipes().size(); i++)
            if (menu.recipes().get(i).m_6423_().m_135815_().equals(path)) return i + AugmentBenchMenu.BUTTON_LOAD_FIRST;
        throw new AssertionError("no bench recipe " + path);
    }

    /**
     * Placing the bench must fill pos and the block above with the upper half, and using that
     * upper half must open the bench menu listing every recipe section; loading stim takes one
     * sugar, clearing gives it back, and shift-clicking the result crafts and empties the grid.
     */
    @Test
    void benchPlacesTwoHalvesListsLoadsClearsAndCrafts() {
        ServerPlayer p = newPlayer();
        Level level = p.m_9236_();
        BlockPos pos = new BlockPos(300, 64, 300), top = pos.m_7494_();
        ItemStack bench = new ItemStack(item("augment_bench"));
        // Uses the item on the top face of pos, the same path a right-click on a block takes, so
        // the block item's own placement must produce both halves.
        bench.m_41720_().m_6225_(new UseOnContext(level, p, InteractionHand.MAIN_HAND, bench,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        BlockState upper = level.m_8055_(top);
        assertEquals(DoubleBlockHalf.UPPER, upper.m_61143_(TallStationBlock.HALF));
        // Puts the player two blocks south of the bench before it is used.
        p.m_6021_(300.5, 64, 302);
        // Uses the upper half rather than pos, so opening from the top half is what is checked.
        upper.m_60734_().m_6227_(upper, level, top, p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(top), Direction.UP, top, false));
        AugmentBenchMenu menu = assertInstanceOf(AugmentBenchMenu.class, p.f_36096_);
        // Comparing as sets ignores order and repeats: every section must appear among the
        // sections of the menu's recipes.
        assertEquals(Set.of(AugmentBenchRecipes.Section.values()), Set.copyOf(AugmentBenchRecipes.sections(menu.recipes(), level)));
        Inventory inv = p.m_150109_();
        // Two of each, so each later count shows whether one was taken (1 left) or returned (2
        // again).
        for (String s : new String[] {"sugar", "glowstone_dust", "slime_ball"}) inv.m_36054_(new ItemStack(mc(s), 2));
        // The button call must report success, pull one sugar out (2 to 1) and show a stim in the
        // result slot.
        assertTrue(menu.m_6366_(p, recipe(menu, "stim")));
        assertEquals(1, count(inv, mc("sugar")));
        assertTrue(menu.f_38839_.get(AugmentBenchMenu.RESULT_SLOT).m_7993_().m_150930_(item("stim")));
        // Clearing returns the loaded ingredients, so sugar is back at 2 and the result slot is
        // empty.
        menu.m_6366_(p, AugmentBenchMenu.BUTTON_CLEAR);
        assertEquals(2, count(inv, mc("sugar")));
        assertTrue(menu.f_38839_.get(AugmentBenchMenu.RESULT_SLOT).m_7993_().m_41619_());
        // Loads again, then shift-clicks the result to craft; the ingredients stay consumed, so
        // slime balls stay at 1 and the grid ends empty.
        menu.m_6366_(p, recipe(menu, "stim"));
        menu.m_150399_(AugmentBenchMenu.RESULT_SLOT, 0, ClickType.QUICK_MOVE, p);
        assertEquals(1, count(inv, item("stim")));
        assertEquals(1, count(inv, mc("slime_ball")));
        assertTrue(menu.grid().m_7983_());
    }

    /**
     * Two benches and a recall pad are placed 4 blocks apart. The first bench is broken by its
     * upper half and the second by its lower half, with drops on. Each site must then hold exactly
     * one item entity of its own item, so breaking either half drops one bench and removes the
     * other half.
     */
    @Test
    void brokenBenchHalvesAndRecallPadDropOneOfThemselvesFromTheirLootTables() {
        ServerPlayer p = newPlayer();
        Level level = p.m_9236_();
        BlockPos first = new BlockPos(320, 64, 300), second = new BlockPos(324, 64, 300), pad = new BlockPos(328, 64, 300);
        for (BlockPos pos : new BlockPos[] {first, second, pad}) {
            ItemStack stack = new ItemStack(item(pos == pad ? "recall_pad" : "augment_bench"));
            stack.m_41720_().m_6225_(new UseOnContext(level, p, InteractionHand.MAIN_HAND, stack,
                    new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        }
        level.m_46961_(first.m_7494_(), true);
        level.m_46961_(second, true);
        level.m_46961_(pad, true);
        // The half that was not broken directly must be gone too, for both benches.
        assertTrue(level.m_8055_(first).m_60795_() && level.m_8055_(second.m_7494_()).m_60795_());
        for (BlockPos pos : new BlockPos[] {first, second, pad}) {
            // The box spans one block west to two east of each site, so with sites 4 apart (319 to
            // 322, 323 to 326, 327 to 330) no box reaches another site's drop.
            var drops = level.m_45976_(ItemEntity.class, new AABB(pos.m_123341_() - 1, 62, 299, pos.m_123341_() + 2, 67, 302));
            assertEquals(1, drops.size());
            assertTrue(drops.get(0).m_32055_().m_150930_(item(pos == pad ? "recall_pad" : "augment_bench")));
        }
    }

    /**
     * Checks the quiver through a full cycle: loading from the inventory, unloading while
     * sneaking, clicks in the gear menu, being worn in ammo slot 9, feeding a bow's projectile
     * lookup, and a quiver_2 bench upgrade that keeps the stored count.
     */
    @Test
    void quiverLoadsUnloadsClicksFeedsBowsAndUpgradeKeepsContents() {
        ServerPlayer p = newPlayer();
        Inventory inv = p.m_150109_();
        ItemStack quiver = new ItemStack(item("quiver"));
        inv.m_6836_(0, quiver);
        // Inventory slot 9 is the first main slot after the hotbar; the 20 items there are what
        // the quiver is expected to take in.
        inv.m_6836_(9, new ItemStack(Items.f_42412_, 20));
        // Using the quiver pulls every matching stack into it: 20 stored, none left loose.
        quiver.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        assertEquals(20, QuiverContents.count(quiver));
        assertEquals(0, count(inv, Items.f_42412_));
        // Sneaking turns the use into unloading, so all 20 return to the inventory; sneaking is
        // switched off right after so later clicks load again.
        p.m_20260_(true);
        quiver.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        p.m_20260_(false);
        assertEquals(0, QuiverContents.count(quiver));
        assertEquals(20, count(inv, Items.f_42412_));
        // Gear menu slots: 0-13 gear (9 = first ammo slot), 14-40 main inventory (30 is empty), 41-49 hotbar.
        AugmentGearMenu menu = new AugmentGearMenu(1, inv);
        // Menu slot 41 mirrors inventory slot 0, where the quiver sits; the item slot is found by
        // searching, since unloading may have put the items in any slot.
        int quiverSlot = 41, arrowSlot = menu.f_38839_.indexOf(menu.f_38839_.stream().filter(s -> s.m_7993_().m_150930_(Items.f_42412_)).findFirst().orElseThrow());
        menu.m_150399_(quiverSlot, 0, ClickType.PICKUP, p);
        // A right-click with the picked-up quiver on the stack loads all 20 into the carried
        // quiver.
        menu.m_150399_(arrowSlot, 1, ClickType.PICKUP, p);
        assertEquals(20, QuiverContents.count(menu.m_142621_()));
        // A right-click on the empty slot 30 pours all 20 out into that slot.
        menu.m_150399_(30, 1, ClickType.PICKUP, p);
        assertEquals(20, menu.f_38839_.get(30).m_7993_().m_41613_());
        // A second right-click there loads the 20 back, so the quiver placed in slot 9 next is
        // full.
        menu.m_150399_(30, 1, ClickType.PICKUP, p);
        // A left-click puts the quiver into gear slot 9, which is ammo slot 0 of the worn
        // container.
        menu.m_150399_(9, 0, ClickType.PICKUP, p);
        ItemStack worn = aug(p).getSlotContainer().getAmmo(0);
        assertEquals(20, QuiverContents.count(worn));
        // Posts the lookup a bow makes with an empty projectile; the stack a handler returns is
        // shrunk by one, and after the next tick that one must be gone from the worn quiver,
        // leaving 19.
        LivingGetProjectileEvent draw = new LivingGetProjectileEvent(p, new ItemStack(Items.f_42411_), ItemStack.f_41583_);
        MinecraftForge.EVENT_BUS.post(draw);
        draw.getProjectileItemStack().m_41774_(1);
        HOST.tick();
        assertEquals(19, QuiverContents.count(worn));
        // A shift-click moves the quiver from the ammo slot back into the inventory, where the
        // bench opened next can use it.
        menu.m_150399_(9, 0, ClickType.QUICK_MOVE, p);
        inv.m_36054_(new ItemStack(mc("iron_ingot"), 2));
        AugmentBenchMenu bench = new AugmentBenchMenu(2, inv);
        bench.m_6366_(p, recipe(bench, "quiver_2"));
        bench.m_150399_(AugmentBenchMenu.RESULT_SLOT, 0, ClickType.QUICK_MOVE, p);
        // Searches only the main item list: the upgraded quiver must keep 19, and no plain quiver
        // may remain.
        ItemStack upgraded = inv.f_35974_.stream().filter(s -> s.m_150930_(item("quiver_2"))).findFirst().orElseThrow();
        assertEquals(19, QuiverContents.count(upgraded));
        assertEquals(0, count(inv, item("quiver")));
    }

    /**
     * Puts a quiver holding 5 into gear slot 9 on the server and lets 10 ticks pass; the client
     * player's bow lookup must then get all 5 from the synced gear. The slot is emptied and synced
     * again afterwards because other tests also use HOST.player.
     */
    @Test
    void quiverInTheAmmoSlotFeedsTheClientsBowFromTheSyncedGear() {
        ItemStack quiver = new ItemStack(item("quiver"));
        QuiverContents.insert(quiver, new ItemStack(Items.f_42412_, 5));
        aug(HOST.player).getSlotContainer().setStackInSlot(9, quiver);
        HOST.tick(10);
        LivingGetProjectileEvent draw = new LivingGetProjectileEvent(HOST.clientPlayer, new ItemStack(Items.f_42411_), ItemStack.f_41583_);
        MinecraftForge.EVENT_BUS.post(draw);
        assertEquals(5, draw.getProjectileItemStack().m_41613_());
        aug(HOST.player).getSlotContainer().setStackInSlot(9, ItemStack.f_41583_);
        HOST.tick(10);
    }

    /**
     * A new player at 5 health has instant_heal in slot 3 and no stored charge. Activating active
     * slot 0 must return INSUFFICIENT_CHARGE and leave health at 5, so a refused activation heals
     * nothing.
     */
    @Test
    void activeNeedingChargeIsRefusedWithoutOne() {
        ServerPlayer p = newPlayer();
        equip(p, 3, "instant_heal");
        p.m_21153_(5);
        assertEquals(ActiveAugmentResult.INSUFFICIENT_CHARGE, ModNetworking.getAugmentationSystem().activateActive(p, 0));
        assertEquals(5, p.m_21223_());
    }
}
