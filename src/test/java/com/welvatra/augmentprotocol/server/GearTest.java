/*
 * Tests augment gear on the server and what reaches the client: slot capacity by armour, the gear
 * menu with its locks, drops on death, the elytra back slot, armour glow and the periodic resync.
 * Shared helpers here are also imported by other test classes: id() builds mod ids, generic()
 * gives plain damage, netherite() dresses a player, and resetDev() empties Dev's 14 gear slots,
 * locks, cooldowns, inventory and armour so each test starts from the same state. Client caches
 * are checked after ticks because the server sends gear to the client on ticks rather than at
 * once.
 */
package com.welvatra.augmentprotocol.server;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.AugmentSlotLockType;
import com.welvatra.augmentprotocol.api.AugmentCategory;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.client.ClientArmorGlowCache;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;
import com.welvatra.augmentprotocol.client.ClientBackSlotCache;
import com.welvatra.augmentprotocol.client.ClientGearCache;
import com.welvatra.augmentprotocol.gear.AugmentContainerReconciler;
import com.welvatra.augmentprotocol.gear.AugmentGearMenu;

import java.util.List;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.caelus.api.CaelusApi;

class GearTest {
    static final ResourceLocation NV = id("night_vision"), SPRINT = id("sprint_enhancement"), DASH = id("dash");

    static ResourceLocation id(String path) { return new ResourceLocation("fok_augment_protocol", path); }

    /**
     * Damage with no causing entity, used to hurt or kill without other effects.
     */
    static DamageSource generic() { return new DamageSource(DamageType.of(new ResourceLocation("generic")), null, null); }

    static void netherite(ServerPlayer p) { wear(p, Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_); }

    /** Puts Dev back as the harness left it: no menu or screen, empty gear, no locks or cooldowns, no armour. */
    static void resetDev() {
        ServerPlayer dev = HOST.player;
        // Closes any open menu before the gear is emptied underneath it.
        dev.m_6915_();
        HOST.minecraft.m_91152_(null);
        IPlayerAugmentation a = aug(dev);
        a.clearAllSlotLocks();
        a.setCooldownData(new CompoundTag());
        // Slots 0 to 13 cover the whole gear container, including back slot 8 and ammo slot 9.
        for (int i = 0; i < 14; i++) a.getSlotContainer().setStackInSlot(i, ItemStack.f_41583_);
        // Reconcile runs after the container changes so the augmentation state drops the removed
        // augments.
        AugmentContainerReconciler.reconcile(dev);
        dev.m_150109_().m_6211_();
        wear(dev);
        HOST.tick(2);
    }

    @AfterEach
    void tearDown() { resetDev(); }

    @Test
    void armourSetsSlotCapacityOnChangeRespawnAndLogin() {
        ServerPlayer p = newPlayer();
        // Rows are passive, active and flex capacity for no armour, two iron pieces, three diamond
        // pieces and full netherite; netherite gives 3, 3 and 1.
        int[][] expected = {{1, 0, 0}, {2, 1, 0}, {2, 2, 1}, {3, 3, 1}};
        ArmorQualificationTier[] order = {ArmorQualificationTier.NONE, ArmorQualificationTier.IRON, ArmorQualificationTier.DIAMOND, ArmorQualificationTier.NETHERITE};
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0 -> wear(p);
                case 1 -> wear(p, Items.f_42468_, Items.f_42469_);
                case 2 -> wear(p, Items.f_42472_, Items.f_42473_, Items.f_42470_);
                default -> netherite(p);
            }
            IPlayerAugmentation a = aug(p);
            assertArrayEquals(expected[i], new int[] {a.getPassiveSlotCapacity(), a.getActiveSlotCapacity(), a.getFlexSlotCapacity()});
            assertEquals(order[i], a.getQualificationTier());
        }
        // The new body wears nothing: respawn and login recompute from it.
        ServerPlayer respawned = HOST.respawn(p, false);
        assertEquals(ArmorQualificationTier.NONE, aug(respawned).getQualificationTier());
        netherite(respawned);
        HOST.leave(respawned);
        // After leaving in netherite, the rejoined player reports 0 active slots, the no-armour
        // value.
        ServerPlayer back = HOST.join(respawned.m_36316_().getName());
        HOST.tick();
        assertEquals(0, aug(back).getActiveSlotCapacity());
    }

    @Test
    void gearMenuEquipsUnequipsLocksAndSyncs() {
        ServerPlayer dev = HOST.player;
        netherite(dev);
        InventoryScreen inventory = new InventoryScreen(HOST.clientPlayer);
        HOST.minecraft.m_91152_(inventory);
        // The click on the inventory screen at this offset opens the gear menu on the server.
        inventory.m_6375_(inventory.getGuiLeft() + 130, inventory.getGuiTop() + 63, 0);
        HOST.tick();
        AugmentGearMenu menu = assertInstanceOf(AugmentGearMenu.class, dev.f_36096_);
        IPlayerAugmentation a = aug(dev);
        dev.m_150109_().m_6836_(0, new ItemStack(item("night_vision")));
        // Slot 41 shows inventory slot 0 here: the stack is picked up there and dropped into
        // passive slot 0.
        menu.m_150399_(41, 0, ClickType.PICKUP, dev);
        menu.m_150399_(0, 0, ClickType.PICKUP, dev);
        assertEquals(NV, a.getPassiveSlots().get(0));
        menu.m_150399_(0, 0, ClickType.PICKUP, dev);
        menu.m_150399_(41, 0, ClickType.PICKUP, dev);
        assertNull(a.getPassiveSlots().get(0));
        // Night vision goes back into passive slot 0 so the swap below replaces an equipped
        // augment.
        menu.m_150399_(41, 0, ClickType.PICKUP, dev);
        menu.m_150399_(0, 0, ClickType.PICKUP, dev);
        dev.m_150109_().m_6836_(1, new ItemStack(item("sprint_enhancement")));
        // SWAP with button 1 trades passive slot 0 with hotbar slot 1; replacing the equipped
        // augment puts a BOOTUP lock on the slot.
        menu.m_150399_(0, 1, ClickType.SWAP, dev);
        assertEquals(SPRINT, a.getPassiveSlots().get(0));
        assertEquals(AugmentSlotLockType.BOOTUP, a.getSlotLock(AugmentSlotKind.PASSIVE, 0).lockType());
        menu.m_150399_(0, 0, ClickType.PICKUP, dev);
        assertTrue(menu.m_142621_().m_41619_(), "a locked slot can't be emptied");
        // Taking damage and then healing leaves Dev in combat, so the next active slot change gets
        // a COMBAT lock.
        dev.m_6469_(generic(), 1.0F);
        dev.m_21153_(dev.m_21233_());
        // Night vision, now in hotbar slot 1, is swapped into passive slot 1.
        menu.m_150399_(1, 1, ClickType.SWAP, dev);
        dev.m_150109_().m_6836_(1, new ItemStack(item("dash")));
        // Menu slot 3 is active slot 0; dash goes in first and arrow_chain then replaces it.
        menu.m_150399_(3, 1, ClickType.SWAP, dev);
        dev.m_150109_().m_6836_(1, new ItemStack(item("arrow_chain")));
        menu.m_150399_(3, 1, ClickType.SWAP, dev);
        var lock = a.getSlotLock(AugmentSlotKind.ACTIVE, 0);
        assertEquals(AugmentSlotLockType.COMBAT, lock.lockType());
        // The COMBAT lock ends 400 ticks after the current game time.
        assertEquals(400, lock.unlockTime() - dev.m_284548_().m_46467_());
        HOST.tick();
        assertSame(item("sprint_enhancement"), ClientGearCache.get(0).m_41720_());
        // Client gear index 3 is the same slot as active slot 0.
        assertSame(item("arrow_chain"), ClientGearCache.get(3).m_41720_());
    }

    @Test
    void taggedGearDropsOnDeathUnlessKeepInventoryAndLeavesTheClient() {
        GameRules rules = HOST.player.m_9236_().m_46469_();
        // Runs the death once with keepInventory and once without.
        for (boolean keep : new boolean[] {true, false}) {
            ServerPlayer p = HOST.player;
            IPlayerAugmentation a = aug(p);
            rules.set(GameRules.f_46133_, keep);
            // Slot 8 is the back slot, holding the elytra item, and slot 9 the first ammo slot,
            // holding the quiver.
            a.getSlotContainer().setStackInSlot(8, new ItemStack(Items.f_42741_));
            a.getSlotContainer().setStackInSlot(9, new ItemStack(item("quiver")));
            // Ticks until the tick count is a multiple of 10, so the periodic sync has just sent
            // the quiver to the client before the death.
            do HOST.tick(); while (p.f_19797_ % 10 != 0); // the periodic gear sync ran on this tick, not on the next
            assertTrue(p.m_6469_(generic(), 1000.0F));
            HOST.tick();
            List<ItemEntity> dropped = p.m_9236_().m_6443_(ItemEntity.class, p.m_20191_().m_82400_(1.0),
                    e -> e.m_32055_().m_41720_() == item("quiver"));
            // The quiver drops only when keepInventory is off.
            assertEquals(keep ? 0 : 1, dropped.size());
            dropped.forEach(ItemEntity::m_146870_);
            assertEquals(keep, !a.getSlotContainer().getAmmo(0).m_41619_());
            // The client cache follows: slot 9 is empty there once the quiver dropped.
            assertEquals(keep, !ClientGearCache.get(9).m_41619_());
            // The back slot keeps its item either way.
            assertSame(Items.f_42741_, a.getSlotContainer().getBack().m_41720_());
            // Respawns Dev so the second pass starts alive.
            HOST.respawn(p, true);
        }
    }

    @Test
    void elytraInBackSlotGivesFlightWearsAndShows() {
        ServerPlayer p = newPlayer();
        aug(p).getSlotContainer().setStackInSlot(8, new ItemStack(Items.f_42741_));
        // Setting the slot directly bypasses the menu, so reconcile is needed to apply the elytra.
        AugmentContainerReconciler.reconcile(p);
        HOST.tick();
        assertTrue(CaelusApi.getInstance().canFly(p));
        assertSame(Items.f_42741_, ClientBackSlotCache.get(p.m_19879_()).m_41720_());
        p.m_36320_();
        HOST.tick(20);
        // Twenty ticks after the call above, the elytra in the back slot shows 2 damage.
        assertEquals(2, aug(p).getSlotContainer().getBack().m_41773_());
        aug(p).getSlotContainer().setStackInSlot(8, ItemStack.f_41583_);
        HOST.tick();
        AttributeInstance flight = p.m_21051_(CaelusApi.getInstance().getFlightAttribute());
        // Removing the elytra also removes the elytra flight modifier.
        assertNull(flight.m_22111_(CaelusApi.getInstance().getElytraModifier().m_22209_()));
        assertTrue(ClientBackSlotCache.get(p.m_19879_()).m_41619_());
    }

    @Test
    void armourGlowFollowsQualifiedAugmentsToTrackers() {
        ServerPlayer p = newPlayer();
        equip(p, 0, "night_vision");
        equip(p, 3, "dash");
        HOST.tick(10);
        // Each category sets the bit at its ordinal; the armour glow is the OR of the equipped
        // categories.
        int vision = 1 << AugmentCategory.VISION.ordinal();
        assertEquals(vision | 1 << AugmentCategory.MOBILITY.ordinal(), ClientArmorGlowCache.get(p.m_19879_()));
        wear(p);
        HOST.tick(10);
        // Dropping the armour keeps only the vision bit, so dash's mobility glow needs armour
        // while night vision's does not.
        assertEquals(vision, ClientArmorGlowCache.get(p.m_19879_()));
    }

    @Test
    void hudProfileAndGearResentEveryTenTicks() {
        ServerPlayer dev = HOST.player;
        netherite(dev);
        equip(dev, 0, "night_vision");
        equip(dev, 3, "dash");
        HOST.tick();
        // The client caches are wiped first, so the values below can only come from the periodic
        // resend.
        ClientGearCache.clear();
        ClientAugmentationState.updateBuildProfile(0, 0, 0, 0, 0, "", 0, false, List.of());
        ActiveAugmentServices.cooldownManager().startCooldown(dev, aug(dev), DASH, 200);
        // Ten ticks are enough for at least one resend of gear, profile and cooldowns.
        HOST.tick(10);
        assertSame(item("night_vision"), ClientGearCache.get(0).m_41720_());
        // The two equipped augments are counted again.
        assertEquals(2, ClientAugmentationState.buildEquippedCount());
        assertTrue(ClientAugmentationState.cooldownRemainingTicks(0) > 0);
    }
}
