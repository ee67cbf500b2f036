/*
 * Exercises the public API package against the running harness. It covers an extension that
 * replaces an equipped active augment, recall and flight lock predicates, GearApi access to the
 * back slot, recall anchors and markers, and AugmentCraftingStations limiting augment crafting to
 * bench grids unless a grid is allowed. It also checks that the compat bridges return neutral
 * values when their mods are absent. Extension and lock registrations are undone in finally
 * blocks, since the harness is shared between tests.
 */
package com.welvatra.augmentprotocol.api;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentResult;
import com.welvatra.augmentprotocol.ActiveAugmentServices;
import com.welvatra.augmentprotocol.augment.ActiveAugmentHelper;
import com.welvatra.augmentprotocol.bench.AugmentBenchMenu;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.compat.BountyTargetsBridge;
import com.welvatra.augmentprotocol.compat.CarryPackCompat;
import com.welvatra.augmentprotocol.compat.OutbreakStealthBridge;
import com.welvatra.augmentprotocol.compat.SophisticatedBackpackCompat;
import com.welvatra.augmentprotocol.compat.SurvivalBridge;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.recall.RecallPadRegistry;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

class ApiTest {
    @Test
    void extensionOverridesAnEquippedActive() {
        ServerPlayer p = newPlayer();
        equip(p, 3, "dash");
        AugmentDefinition dash = AugmentRegistry.getDefinition(ActiveAugmentHelper.DASH).orElseThrow();
        // A one-element array lets the anonymous class count calls, because a captured local must
        // be effectively final.
        int[] used = {0};
        // The override gives 77 ticks of cooldown, always allows activation and only counts in
        // applyEffect. The success, the count of 1 and the 77-tick cooldown can therefore only
        // come from it.
        AugmentExtensions.register(dash, d -> new BaseActiveAugment(d) {
            @Override public int cooldownTicks(int tier) { return 77; }
            @Override protected boolean canActivate(ServerPlayer pl, IPlayerAugmentation a, int s, int t) { return true; }
            @Override protected void applyEffect(ServerPlayer pl, IPlayerAugmentation a, int s, int t) { used[0]++; }
        });
        try {
            // Active index 0 reaches the dash placed in gear slot 3 above.
            assertEquals(ActiveAugmentResult.SUCCESS, ModNetworking.getAugmentationSystem().activateActive(p, 0));
        } finally {
            AugmentExtensions.unregister(ActiveAugmentHelper.DASH);
        }
        assertEquals(1, used[0]);
        assertEquals(77, ActiveAugmentServices.cooldownManager().getRemainingTicks(p, aug(p), ActiveAugmentHelper.DASH));
        // After unregister, create returns empty for dash, so no override is left behind.
        assertTrue(AugmentExtensions.create(ActiveAugmentHelper.DASH).isEmpty());
    }

    @Test
    void locksGearAndStationCalls() {
        ServerPlayer p = newPlayer();
        // The predicate matches only this player, so other harness players stay unlocked.
        Predicate<Player> lock = pl -> pl == p;
        RecallLocks.register(lock);
        FlightLocks.register(lock);
        try {
            equip(p, 3, "recall");
            p.m_9158_(HOST.overworld.m_46472_(), new BlockPos(9, 64, 9), 0, true, false);
            assertEquals(ActiveAugmentResult.CONDITIONS_NOT_MET, ModNetworking.getAugmentationSystem().activateActive(p, 0));
            // The last chat message sent to the player must carry the recall lock translation key.
            TranslatableContents said = (TranslatableContents) p.receivedMessages.get(p.receivedMessages.size() - 1).m_214077_();
            assertEquals("message.fok_augment_protocol.recall.locked", said.m_237508_());
            assertTrue(FlightLocks.isLocked(p));
        } finally {
            RecallLocks.unregister(lock);
            FlightLocks.unregister(lock);
        }
        assertFalse(RecallLocks.isLocked(p) || FlightLocks.isLocked(p));
        // Gear slot 8 is the slot that GearApi.backStack reads.
        aug(p).getSlotContainer().setStackInSlot(8, new ItemStack(Items.f_42741_));
        assertTrue(GearApi.backStack(p).m_150930_(Items.f_42741_));
        UUID anchor = GearApi.addRecallAnchor(p, new BlockPos(1, 2, 3), "Camp");
        assertEquals("Camp", RecallPadRegistry.findPad(aug(p), anchor).orElseThrow().name());
        GearApi.removeRecallAnchor(p, anchor);
        assertTrue(RecallPadRegistry.getPads(aug(p)).isEmpty());
        // After removal the registry is empty. Adding MAX_PADS anchors fills it, and the next add
        // returns null instead of an id.
        for (int i = 0; i < RecallPadRegistry.MAX_PADS; i++) GearApi.addRecallAnchor(p, new BlockPos(i, 0, 0), "p" + i);
        assertNull(GearApi.addRecallAnchor(p, new BlockPos(0, 64, 0), "full"));
        assertNotNull(GearApi.setRecallMarker(p, "Body"));
        // assertSame shows expansionItems returns the very object the capability holds.
        assertSame(aug(p).getExpansionItems(), GearApi.expansionItems(p));
        ItemStack augment = new ItemStack(item("dash"));
        AugmentBenchMenu bench = new AugmentBenchMenu(1, p.m_150109_());
        // A 3 by 3 grid owned by the bench menu but not the bench's own grid. Augments are refused
        // there until a predicate allows it.
        TransientCraftingContainer plain = new TransientCraftingContainer(bench, 3, 3);
        assertTrue(AugmentCraftingStations.allows(augment, bench.grid()));
        assertFalse(AugmentCraftingStations.allows(augment, plain));
        // The bench item is allowed even in the plain grid, while burst_actuator is reported as
        // gated.
        assertTrue(AugmentCraftingStations.allows(new ItemStack(item("augment_bench")), plain));
        assertTrue(AugmentCraftingStations.isGated(new ItemStack(item("burst_actuator"))));
        Predicate<Container> mine = g -> g == plain;
        // Once a predicate accepts this grid, the augment is allowed there as well.
        AugmentCraftingStations.allowGrid(mine);
        assertTrue(AugmentCraftingStations.allows(augment, plain));
    }

    @Test
    void compatFallsBackWithoutOtherMods() {
        ServerPlayer p = newPlayer(), q = newPlayer();
        // Each listed mod must be absent, so every bridge below takes its fallback path. The mod
        // under test must itself be loaded.
        for (String mod : new String[] {"tacz", "fok_survival_protocol", "fok_kaos_hunter", "fok_carry_pack",
                "fok_outbreak_protocol", "legendarysurvivaloverhaul", "sophisticatedbackpacks"})
            assertFalse(ModList.get().isLoaded(mod), mod);
        assertTrue(ModList.get().isLoaded("fok_augment_protocol"));
        assertFalse(SurvivalBridge.available() || SurvivalBridge.realism(p));
        // The fallbacks are a storage rate of 1.0, no block status, no bounty positions, an empty
        // worn pack and no backpack capacity.
        assertEquals(1.0, SurvivalBridge.storageRate(HOST.overworld, new BlockPos(0, 64, 0)));
        assertTrue(SurvivalBridge.blockStatus(HOST.overworld, new BlockPos(0, 64, 0)).isEmpty());
        assertTrue(BountyTargetsBridge.positionsFor(p).isEmpty());
        assertTrue(CarryPackCompat.wornPack(p).m_41619_());
        assertTrue(SophisticatedBackpackCompat.findEquippedCapacity(p).isEmpty());
        assertFalse(OutbreakStealthBridge.isAmbush(p, q));
        // Ambush feedback with no stealth mod leaves the target's health as it was.
        float health = q.m_21223_();
        OutbreakStealthBridge.playAmbushFeedback(p, q);
        assertEquals(health, q.m_21223_());
    }
}
