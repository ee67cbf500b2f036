/*
 * Server-side tests for utility passives: ore scanner, advanced miner, fortune finder, safety
 * scanner and tactical HUD. Each test drives the game through the shared harness by posting Forge
 * events, sending client packets or ticking the host, then checks world state, messages or the
 * client-side state. Fresh players come from player(), are spaced apart by the static counter and
 * are removed after every test. Tests that need the client-synced state run on Dev through onDev,
 * which saves Dev's slot 0 augment, armour and position and restores them in a finally block.
 */
package com.welvatra.augmentprotocol.passive;

import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.GameHarness;
import com.welvatra.augmentprotocol.augment.FortuneFinderHandler;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;
import com.welvatra.augmentprotocol.gear.AugmentContainerReconciler;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.OreFilterUpdatePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UtilityPassivesTest {
    /**
     * Shared host from the harness; every test ticks, spawns and removes players through it.
     */
    private static final StandInHost HOST = GameHarness.HOST;
    /**
     * Counts players made across all tests in this class, so each new player gets its own x
     * offset.
     */
    private static int spot;
    /**
     * Players created by the current test, left again in leave() after it.
     */
    private final List<ServerPlayer> made = new ArrayList<>();

    /** A new player far from others' blocks, holding a diamond pickaxe, with these augments in passive slots 0.. */
    private ServerPlayer player(String... augments) {
        ServerPlayer p = GameHarness.newPlayer();
        // The x offset grows by 200 per player: the first is placed at x 30200 and the second at
        // 30400, so blocks placed around one player stay out of reach of another's scans.
        p.m_6021_(30000 + 200 * ++spot, 64, 30000);
        p.m_150109_().f_35974_.set(p.m_150109_().f_35977_, new ItemStack(Items.f_42390_));
        // Augment i goes into passive slot i, so the order of arguments matters for synergy tests.
        for (int i = 0; i < augments.length; i++) GameHarness.equip(p, i, augments[i]);
        made.add(p);
        return p;
    }

    @AfterEach
    void leave() { made.forEach(HOST::leave); }

    /** Runs body on Dev (the player with a client), moved away and in netherite with the augment in passive slot 0; then puts Dev back. */
    private static void onDev(String augment, Consumer<ServerPlayer> body) {
        ServerPlayer dev = HOST.player;
        NonNullList<ItemStack> a = dev.m_150109_().f_35975_;
        // Armour is read from index 3 down to 0 because wear takes the pieces in that order, the
        // same order used to restore it.
        Item[] worn = {a.get(3).m_41720_(), a.get(2).m_41720_(), a.get(1).m_41720_(), a.get(0).m_41720_()};
        ItemStack before = GameHarness.aug(dev).getSlotContainer().getPassive(0);
        Vec3 pos = dev.m_20182_();
        dev.m_6021_(50000, 64, 50000);
        GameHarness.wear(dev, Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_);
        try {
            GameHarness.equip(dev, 0, augment);
            body.accept(dev);
        } finally {
            // Putting back the saved slot 0 stack alone is not enough; reconcile runs after it so
            // the augmentation state follows the container again.
            GameHarness.aug(dev).getSlotContainer().setStackInSlot(0, before);
            AugmentContainerReconciler.reconcile(dev);
            GameHarness.wear(dev, worn);
            dev.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            HOST.tick();
        }
    }

    @Test
    void oreScannerShowsOresAndSavedFilterReachesClient() {
        // Three blocks along x from the spot onDev moves Dev to, within the scanner's reach.
        BlockPos ore = new BlockPos(50003, 64, 50000);
        HOST.overworld.m_7731_(ore, Blocks.f_50089_.m_49966_(), 3);
        try {
            onDev("ore_scanner_2", dev -> {
                HOST.tick(40); // one radar scan interval
                assertTrue(ClientAugmentationState.oreScannerBlips().stream().anyMatch(b -> b.blockId().equals("minecraft:diamond_ore")));
                // The filter screen's save: stone is no scannable ore and is dropped.
                ModNetworking.CHANNEL.sendToServer(new OreFilterUpdatePacket(List.of("minecraft:iron_ore", "minecraft:stone")));
                HOST.tick();
                assertEquals(Set.of("minecraft:iron_ore"), ClientAugmentationState.oreScannerFilter());
                // With only iron ore in the filter, the diamond ore placed above no longer shows
                // as a blip.
                assertTrue(ClientAugmentationState.oreScannerBlips().isEmpty());
                // An empty list is sent before leaving so Dev ends the test with no saved filter.
                ModNetworking.CHANNEL.sendToServer(new OreFilterUpdatePacket(List.of()));
                HOST.tick();
            });
        } finally {
            // Removed in finally so the ore stays out of later tests even if an assertion fails.
            HOST.overworld.m_7471_(ore, false);
        }
    }

    @Test
    void advancedMinerSpeedsDiggingAndMinesTheVein() {
        ServerPlayer p = player("advanced_miner_3");
        Level level = p.m_9236_();
        BlockState iron = Blocks.f_49996_.m_49966_();
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(p, iron, 4f);
        MinecraftForge.EVENT_BUS.post(speed);
        // A base speed of 4 becomes 6, a factor of 1.5 at level 3.
        assertEquals(6f, speed.getNewSpeed(), 1e-4);
        BlockPos origin = p.m_20183_().m_7918_(2, 0, 0);
        // Builds a column of four iron blocks starting two blocks from the player.
        for (int i = 0; i < 4; i++) level.m_7731_(origin.m_7918_(0, i, 0), iron, 3);
        // Without the Fortune Finder synergy the break is left to the game.
        assertFalse(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, origin, iron, p)));
        // Only the three blocks above the broken one are checked; the origin itself is left for
        // the game to break and is removed by hand below.
        for (int i = 1; i < 4; i++) assertTrue(level.m_8055_(origin.m_7918_(0, i, 0)).m_60795_());
        level.m_7471_(origin, false);
    }

    @Test
    void fortuneFinderReplaysOreBreaks() {
        // Ore scanner and advanced miner together in passive slots 0 and 1 form the Fortune Finder
        // synergy.
        ServerPlayer p = player("ore_scanner", "advanced_miner");
        Level level = p.m_9236_();
        BlockPos pos = p.m_20183_().m_7918_(2, 0, 0);
        BlockState ore = Blocks.f_50089_.m_49966_();
        level.m_7731_(pos, ore, 3);
        // The synergy cancels the break event, so post returns true, yet the block still ends up
        // air and drops its item nearby.
        assertTrue(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, ore, p)));
        assertTrue(level.m_8055_(pos).m_60795_());
        assertTrue(level.m_45976_(ItemEntity.class, p.m_20191_().m_82400_(4)).stream()
                .anyMatch(e -> e.m_32055_().m_41720_() == Blocks.f_50089_.m_5456_()));
        // A tool that already has Fortune I is raised to Fortune II for the drops.
        ItemStack pick = new ItemStack(Items.f_42390_);
        pick.m_41663_(Enchantments.f_44987_, 1);
        p.m_150109_().f_35974_.set(p.m_150109_().f_35977_, pick);
        // dropToolFor derives the tool used for the drops from the held pick; its Fortune level is
        // one above the pick's own.
        assertEquals(2, EnchantmentHelper.m_44843_(Enchantments.f_44987_, FortuneFinderHandler.dropToolFor(p, ore)));
    }

    @Test
    void safetyScannerWarnsOfDarknessAndHeat() {
        ServerPlayer p = player("safety_scanner");
        // Twenty ticks under open sky must not produce the dark warning.
        HOST.tick(20);
        // Open sky is not dark; a roof with no light under it is.
        assertFalse(p.receivedMessages.contains(Component.m_237115_("hud.fok_augment_protocol.safety_scanner.dark")));
        // The block three above the player forms the roof that makes the spot dark.
        p.m_9236_().m_7731_(p.m_20183_().m_7918_(0, 3, 0), Blocks.f_50069_.m_49966_(), 3);
        HOST.tick(20);
        assertTrue(p.receivedMessages.contains(Component.m_237115_("hud.fok_augment_protocol.safety_scanner.dark")));
        BlockPos lava = p.m_20183_().m_7918_(2, 0, 0);
        p.m_9236_().m_7731_(lava, Blocks.f_49991_.m_49966_(), 3);
        HOST.tick(20);
        // The lava is removed before the check; the heat message was already recorded during the
        // ticks.
        p.m_9236_().m_7471_(lava, false);
        assertTrue(p.receivedMessages.contains(Component.m_237115_("hud.fok_augment_protocol.safety_scanner.heat")));
        // Higher levels place a held torch in the dark instead of warning.
        ServerPlayer q = player("safety_scanner_2");
        // Two of the item are held so the check below can see exactly one used.
        q.m_150109_().f_35974_.set(q.m_150109_().f_35977_, new ItemStack(Items.f_42000_, 2));
        // The block under the feet gives the placed item something to stand on.
        q.m_9236_().m_7731_(q.m_20183_().m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        q.m_9236_().m_7731_(q.m_20183_().m_7918_(0, 3, 0), Blocks.f_50069_.m_49966_(), 3);
        HOST.tick(20);
        assertTrue(q.m_9236_().m_8055_(q.m_20183_()).m_60713_(Blocks.f_50081_));
        // One of the two held items was used for the placement.
        assertEquals(1, q.m_21205_().m_41613_());
    }

    @Test
    void tacticalHudSyncsReadoutAndProjectileAlerts() {
        onDev("tactical_hud_2", dev -> {
            Arrow arrow = new Arrow(EntityType.ARROW, dev.m_9236_());
            // The arrow starts six blocks along +x and one up from Dev, moving toward Dev at one
            // block per tick.
            arrow.m_6021_(dev.m_20185_() + 6, dev.m_20186_() + 1, dev.m_20189_());
            arrow.m_20334_(-1, 0, 0);
            dev.m_9236_().m_7967_(arrow);
            HOST.tick(10);
            // Tier 2 matches the level of the equipped tactical_hud_2.
            assertEquals(2, ClientAugmentationState.tacticalHudPowerTier());
            assertTrue(ClientAugmentationState.tacticalHudInventoryTotal() > 0);
            assertTrue(ClientAugmentationState.projectileAlertPreemptDirection() >= 0);
            DamageSource shot = new DamageSource(DamageType.of(new ResourceLocation("arrow")), arrow, null);
            // Damage caused by the arrow entity marks an impact; health is refilled right after so
            // Dev is not left hurt.
            dev.m_6469_(shot, 2);
            dev.m_21153_(dev.m_21233_());
            // The arrow is removed before the tick so only the impact, not the incoming
            // projectile, can account for the active flag.
            arrow.m_146870_();
            HOST.tick();
            assertTrue(ClientAugmentationState.projectileAlertImpactActive());
        });
    }
}
