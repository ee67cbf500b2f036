/*
 * Tests for recall pads and the recall augment, run mostly on Dev so server packets reach a real
 * client screen. Small helpers place a pad item against a block, use a placed block as the main
 * hand, and read the translation key of a player's last message. bind() runs the full binding
 * path: using an unbound pad makes the server open the label screen, a key press there confirms
 * the suggested name, and the pad's id is read back. Tests then drive warping, renaming, sharing,
 * capacity limits, charge use and pending choices through packets and ticks, checking the
 * registry, the share data and Dev's position, and undo their changes to Dev by hand at the end.
 */
package com.welvatra.augmentprotocol.recall;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.augmentprotocol.augment.RecallChannelTracker;
import com.welvatra.augmentprotocol.block.entity.RecallPadBlockEntity;
import com.welvatra.augmentprotocol.client.RecallPadLabelScreen;
import com.welvatra.augmentprotocol.client.RecallPadSelectScreen;
import com.welvatra.augmentprotocol.client.RecallPadWarpScreen;
import com.welvatra.augmentprotocol.gear.AugmentContainerReconciler;
import com.welvatra.augmentprotocol.network.ActiveAugmentActivationPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.OpenRecallPadLabelPacket;
import com.welvatra.augmentprotocol.network.RecallPadLabelSubmitPacket;
import com.welvatra.augmentprotocol.network.RecallPadSharePacket;
import com.welvatra.augmentprotocol.network.RecallPadWarpPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class RecallTest {
    /**
     * Aims at the centre of pos on its top face, the hit both place and use pass on.
     */
    static BlockHitResult hit(BlockPos pos) { return new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false); }

    static void place(ServerPlayer p, BlockPos pos) {
        ItemStack pad = new ItemStack(item("recall_pad"));
        // Placement goes through the item's use-on-block path, so the pad is placed the way a
        // player would place it.
        pad.m_41720_().m_6225_(new UseOnContext(p.m_9236_(), p, InteractionHand.MAIN_HAND, pad, hit(pos)));
    }

    static InteractionResult use(ServerPlayer p, BlockPos pos) {
        BlockState s = p.m_9236_().m_8055_(pos);
        // Calls the block's own use handler with a main-hand hit, returning its result so callers
        // can check refusals.
        return s.m_60734_().m_6227_(s, p.m_9236_(), pos, p, InteractionHand.MAIN_HAND, hit(pos));
    }

    static RecallPadBlockEntity pad(BlockPos pos) { return (RecallPadBlockEntity) HOST.overworld.m_7702_(pos); }

    /**
     * Assumes the last message is translatable; a plain text message would fail the cast.
     */
    static String lastKey(ServerPlayer p) {
        Component c = p.receivedMessages.get(p.receivedMessages.size() - 1);
        return ((TranslatableContents) c.m_214077_()).m_237508_();
    }

    /** Dev uses an unbound pad and confirms the suggested name on the label screen the server opens. */
    static UUID bind(BlockPos pos) {
        use(HOST.player, pos);
        HOST.tick();
        // The tick before is needed because the server opens the label screen by packet; the key
        // press on that screen confirms the suggested name.
        assertInstanceOf(RecallPadLabelScreen.class, HOST.minecraft.f_91080_).m_7933_(257, 0, 0);
        HOST.tick();
        return pad(pos).getPadId();
    }

    @Test
    void padBindsWarpsRenamesSharesRefusesStrangersAndBreaks() {
        ServerPlayer dev = HOST.player, stranger = newPlayer();
        Vec3 home = dev.m_20182_();
        BlockPos a = new BlockPos(500, 64, 500), b = new BlockPos(504, 64, 500);
        // Dev stands between the two pads, which are four blocks apart along x, and the stranger
        // on the other side.
        dev.m_6021_(502, 64, 502);
        stranger.m_6021_(502, 64, 498);
        place(dev, a);
        place(dev, b);
        UUID idA = bind(a), idB = bind(b);
        assertEquals(dev.m_20148_(), pad(a).getOwnerId());
        // A pad bound with the suggested name gets a name starting with warp-.
        assertTrue(RecallPadRegistry.findPad(aug(dev), idA).orElseThrow().name().startsWith("warp-"));
        use(dev, a);
        HOST.tick();
        assertInstanceOf(RecallPadWarpScreen.class, HOST.minecraft.f_91080_);
        ModNetworking.CHANNEL.sendToServer(new RecallPadWarpPacket(a, idB));
        HOST.tick();
        assertTrue(RecallChannelTracker.isChanneling(dev));
        // One hundred ticks cover the channel, after which Dev stands at the point derived from
        // pad b.
        HOST.tick(100);
        assertEquals(0, dev.m_20182_().m_82557_(Vec3.m_82539_(b)), 1e-6);
        // Dev is moved back so that using pad a again is in reach.
        dev.m_6021_(502, 64, 502);
        ModNetworking.CHANNEL.sendToServer(new RecallPadLabelSubmitPacket(OpenRecallPadLabelPacket.Mode.RENAME, a, idA, " Base "));
        HOST.tick();
        // The submitted name is stored trimmed, so " Base " becomes Base.
        assertEquals("Base", RecallPadRegistry.findPad(aug(dev), idA).orElseThrow().name());
        // A stranger using another player's pad gets CONSUME plus a refusal message instead of a
        // screen.
        assertEquals(InteractionResult.CONSUME, use(stranger, a));
        assertEquals("message.fok_augment_protocol.recall_pad.owned_by_other", lastKey(stranger));
        // Sharing goes by the stranger's profile name, while unsharing below goes by UUID.
        ModNetworking.CHANNEL.sendToServer(RecallPadSharePacket.share(a, stranger.m_36316_().getName()));
        HOST.tick();
        RecallPadShares shares = RecallPadShares.get(HOST.server);
        assertTrue(shares.isMember(idA, stranger.m_20148_()));
        int heard = stranger.receivedMessages.size();
        use(stranger, a);
        // Once shared, using the pad adds no refusal message for the stranger.
        assertEquals(heard, stranger.receivedMessages.size());
        ModNetworking.CHANNEL.sendToServer(RecallPadSharePacket.unshare(a, stranger.m_20148_()));
        HOST.tick();
        assertFalse(shares.isMember(idA, stranger.m_20148_()));
        HOST.overworld.m_46961_(a, true);
        HOST.overworld.m_46961_(b, true);
        // Breaking the blocks also removes both pads from Dev's registry.
        assertTrue(RecallPadRegistry.findPad(aug(dev), idA).isEmpty());
        assertTrue(RecallPadRegistry.findPad(aug(dev), idB).isEmpty());
        // Clears the screen so a warp screen opened earlier does not leak into later tests.
        HOST.minecraft.m_91152_(null);
        dev.m_6021_(home.f_82479_, home.f_82480_, home.f_82481_);
    }

    @Test
    void bindingPastTheCapacityTellsTheCapacity() {
        ServerPlayer dev = HOST.player;
        Vec3 home = dev.m_20182_();
        // Dev's existing pads are copied so the cleanup below can tell test-made pads from older
        // ones.
        List<RecallPadEntry> oldPads = new ArrayList<>(aug(dev).getRecallPads());
        // Registers pads at made-up positions until Dev holds MAX_PADS, so the next binding goes
        // past the limit.
        for (int i = oldPads.size(); i < RecallPadRegistry.MAX_PADS; i++)
            RecallPadRegistry.registerPad(dev, aug(dev), new BlockPos(700 + i, 64, 700));
        BlockPos pos = new BlockPos(520, 64, 500);
        dev.m_6021_(522, 64, 502);
        place(dev, pos);
        bind(pos);
        // The refused pad stays unbound and the message names the cap of 8.
        assertFalse(pad(pos).isBound());
        assertEquals("You can have at most 8 recall pads", dev.receivedMessages.get(dev.receivedMessages.size() - 1).getString());
        HOST.minecraft.m_91152_(null);
        HOST.overworld.m_7471_(pos, false);
        // A copy of the list is streamed because removeRecallPad changes the list during the loop.
        new ArrayList<>(aug(dev).getRecallPads()).stream().filter(e -> !oldPads.contains(e)).forEach(e -> aug(dev).removeRecallPad(e.id()));
        dev.m_6021_(home.f_82479_, home.f_82480_, home.f_82481_);
    }

    @Test
    void recallActivationOffersPadsOrRespawnChannelsTeleportsAndCancelsOrExpires() {
        ServerPlayer dev = HOST.player;
        Vec3 home = dev.m_20182_();
        BlockPos oldSpawn = dev.m_8961_();
        ResourceKey<Level> oldDim = dev.m_8963_();
        // Everything changed on Dev is saved first: position, respawn point and dimension, armour
        // and recall pads.
        List<ItemStack> oldArmour = new ArrayList<>(dev.m_150109_().f_35975_);
        List<RecallPadEntry> oldPads = new ArrayList<>(aug(dev).getRecallPads());
        // With no pads, activation must fall back to the respawn point.
        oldPads.forEach(e -> aug(dev).removeRecallPad(e.id()));
        HOST.command("fokaugment cooldown clear Dev");
        wear(dev, Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_);
        // Netherite armour is worn first so that active slot 3 can hold the recall augment.
        equip(dev, 3, "recall");
        dev.m_9158_(HOST.overworld.m_46472_(), new BlockPos(600, 70, 600), 0, true, false);
        ModNetworking.CHANNEL.sendToServer(new ActiveAugmentActivationPacket(0));
        HOST.tick();
        assertTrue(RecallChannelTracker.isChanneling(dev));
        HOST.tick(100);
        // The respawn point 600, 70, 600 is reached at its block centre, 600.5, 70, 600.5.
        assertEquals(0, dev.m_20182_().m_82557_(new Vec3(600.5, 70, 600.5)), 1e-6);
        BlockPos padPos = new BlockPos(602, 70, 600);
        place(dev, padPos);
        UUID anchor = GearApi.addRecallAnchor(dev, padPos, "Base");
        Item charge = item("recall_charge");
        // With a pad anchor and a recall charge, the next activation offers pads instead of
        // channeling.
        dev.m_150109_().m_36054_(new ItemStack(charge));
        ModNetworking.CHANNEL.sendToServer(new ActiveAugmentActivationPacket(0));
        HOST.tick();
        // The charge is used up as soon as the choice is offered.
        assertFalse(dev.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(charge)));
        assertTrue(PendingRecallManager.hasPending(dev));
        // The call on the select screen ends the pending choice, which the next tick shows on the
        // server.
        assertInstanceOf(RecallPadSelectScreen.class, HOST.minecraft.f_91080_).m_7379_();
        HOST.tick();
        assertFalse(PendingRecallManager.hasPending(dev));
        ModNetworking.CHANNEL.sendToServer(new ActiveAugmentActivationPacket(0));
        HOST.tick();
        assertTrue(PendingRecallManager.hasPending(dev));
        // A fresh pending choice lapses on its own after EXPIRY_TICKS with no answer.
        HOST.tick(PendingRecallManager.EXPIRY_TICKS);
        assertFalse(PendingRecallManager.hasPending(dev));
        HOST.minecraft.m_91152_(null);
        GearApi.removeRecallAnchor(dev, anchor);
        HOST.overworld.m_46961_(padPos, false);
        // Empties slot 3 and reconciles so the recall augment leaves Dev's state as well as the
        // container.
        aug(dev).getSlotContainer().setStackInSlot(3, ItemStack.f_41583_);
        AugmentContainerReconciler.reconcile(dev);
        HOST.command("fokaugment cooldown clear Dev");
        Item[] worn = new Item[4];
        // Armour is rebuilt from index 3 down to 0, the order wear takes it in.
        for (int i = 0; i < 4; i++) worn[i] = oldArmour.get(3 - i).m_41720_();
        wear(dev, worn);
        oldPads.forEach(aug(dev)::addRecallPad);
        dev.m_9158_(oldDim, oldSpawn, 0, true, false);
        dev.m_6021_(home.f_82479_, home.f_82480_, home.f_82481_);
    }
}
