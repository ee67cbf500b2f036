/*
 * Checks the sensing passives, mostly through the client state the server syncs. It covers radar
 * blips and tier-3 sneak crits, the hunter mob filter in both directions and its scan, the hunter
 * pack's scan, the bounty tracker in the data slot, night vision upgrades and fog, and thermal
 * vision marking. Tests on HOST.player move it far away and restore its position, filter and slots
 * afterwards. Fresh players are removed with HOST.leave, and spawned creepers are discarded.
 */
package com.welvatra.augmentprotocol.passive;

import static com.welvatra.augmentprotocol.GameHarness.HOST;
import static com.welvatra.augmentprotocol.GameHarness.aug;
import static com.welvatra.augmentprotocol.GameHarness.creeper;
import static com.welvatra.augmentprotocol.GameHarness.equip;
import static com.welvatra.augmentprotocol.passive.MovementPassivesTest.playerAt;
import static com.welvatra.augmentprotocol.passive.MovementPassivesTest.unequip;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.GameHarness;
import com.welvatra.augmentprotocol.augment.AugmentProvision;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;
import com.welvatra.augmentprotocol.client.HunterFilterClientHandler;
import com.welvatra.augmentprotocol.network.HostileRadarSyncPacket;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class SensorPassivesTest {

    /** The attacker's 4-damage hit on the creeper at full health: the health it took. */
    static float hit(ServerPlayer attacker, Creeper c) {
        // Restoring full health first makes the return the damage actually dealt: 4 for a plain
        // hit and 8 for a crit.
        c.m_21153_(c.m_21233_());
        c.m_6469_(new DamageSource(DamageType.of(new ResourceLocation("player_attack")), attacker, attacker), 4);
        return c.m_21233_() - c.m_21223_();
    }

    @Test
    void hostileRadarReportsHostilesAndTier3SneakCrits() {
        ServerPlayer dev = HOST.player;
        Vec3 home = dev.m_20182_();
        dev.m_6021_(20000, 64, 0);
        equip(dev, 0, "hostile_radar_3");
        Creeper c = creeper(dev, 5);
        // The creeper targets the player before the scan; the blip must carry its entity id, its
        // type id and threat level 2.
        c.m_6710_(dev);
        HOST.tick(11);
        HostileRadarSyncPacket.HostileRadarBlip blip = ClientAugmentationState.radarBlips().get(0);
        assertEquals(List.of(c.m_19879_(), "minecraft:creeper", 2), List.of(blip.entityId(), blip.entityType(), blip.threatLevel()));
        unequip(dev, 0);
        dev.m_6021_(home.f_82479_, home.f_82480_, home.f_82481_);

        ServerPlayer p = playerAt(21000);
        Creeper target = creeper(p, 2);
        equip(p, 0, "hostile_radar_3");
        p.m_20260_(true);
        int crits = 0;
        // Of 40 sneaking hits, any count from 6 to 34 crits passes, which lets a random 50% chance
        // pass with some spread.
        for (int i = 0; i < 40; i++) if (hit(p, target) == 8) crits++;
        assertTrue(crits > 5 && crits < 35, "crits " + crits); // a 50% chance
        p.m_20260_(false);
        // Without sneaking there is no crit: exactly 4.
        assertEquals(4, hit(p, target));
        c.m_146870_();
        target.m_146870_();
        HOST.leave(p);
    }

    @Test
    void hunterFilterSyncsBothWaysAndScans() {
        ServerPlayer dev = HOST.player;
        Vec3 home = dev.m_20182_();
        IPlayerAugmentation a = aug(dev);
        // The shared player's filter is saved here and put back at the end.
        Set<ResourceLocation> saved = a.getHunterMobFilter();
        dev.m_6021_(22000, 64, 0);
        Creeper c = creeper(dev, 6);
        // A filter set on the server must reach the client as a set of plain id strings after one
        // tick with hunter equipped.
        a.setHunterMobFilter(Set.of(new ResourceLocation("minecraft:zombie")));
        equip(dev, 0, "hunter");
        HOST.tick();
        assertEquals(Set.of("minecraft:zombie"), ClientAugmentationState.hunterMobFilter());
        // From the filter screen: tier 1 tracks one type, so the second id is dropped.
        HunterFilterClientHandler.sendFilterUpdate(new LinkedHashSet<>(List.of("minecraft:creeper", "minecraft:zombie")));
        HOST.tick();
        assertEquals(Set.of(new ResourceLocation("minecraft:creeper")), a.getHunterMobFilter());
        assertEquals(Set.of("minecraft:creeper"), ClientAugmentationState.hunterMobFilter());
        assertEquals(c.m_19879_(), ClientAugmentationState.hunterTargets().get(0).entityId());
        unequip(dev, 0);
        a.setHunterMobFilter(saved);
        c.m_146870_();
        dev.m_6021_(home.f_82479_, home.f_82480_, home.f_82481_);
    }

    @Test
    void hunterPackScansAsHunterAtNetherite() {
        ServerPlayer dev = HOST.player;
        Vec3 home = dev.m_20182_();
        Set<ResourceLocation> saved = aug(dev).getHunterMobFilter();
        dev.m_6021_(22500, 64, 0);
        Creeper c = creeper(dev, 6);
        aug(dev).setHunterMobFilter(Set.of(new ResourceLocation("minecraft:creeper")));
        // The four items are worn before the pack is equipped; after 11 ticks the only hunter
        // target must be the creeper the filter names.
        GameHarness.wear(dev, Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_);
        equip(dev, 0, "hunter_pack");
        HOST.tick(11);
        assertEquals(List.of(c.m_19879_()), ClientAugmentationState.hunterTargets().stream().map(t -> t.entityId()).toList());
        unequip(dev, 0);
        GameHarness.wear(dev);
        aug(dev).setHunterMobFilter(saved);
        c.m_146870_();
        dev.m_6021_(home.f_82479_, home.f_82480_, home.f_82481_);
    }

    @Test
    void bountyTrackerWorksFromTheDataSlot() {
        ServerPlayer p = playerAt(23000);
        // Slot 13 is the data slot: findActiveSlot must report DATA_SLOT_INDEX, and the power tier
        // must be 3.
        equip(p, 13, "bounty_tracker_3");
        IPlayerAugmentation a = aug(p);
        assertEquals(OptionalInt.of(PassiveAugmentHelper.DATA_SLOT_INDEX), PassiveAugmentHelper.findActiveSlot(a, AugmentProvision.BOUNTY_TRACKER));
        assertEquals(3, PassiveAugmentHelper.getPowerTier(a, AugmentProvision.BOUNTY_TRACKER));
        HOST.tick(10); // no bounty mod here: the scan finds nothing and sends nothing
        unequip(p, 13);
        // Unequipping the data slot clears the data augment id.
        assertNull(a.getDataAugmentId());
        HOST.leave(p);
    }

    @Test
    void nightVisionThinsFogAndUpgradesByUsingTheNextTier() {
        ServerPlayer dev = HOST.player;
        // Saves the selected hotbar stack, which is put back at the end.
        int sel = dev.m_150109_().f_35977_;
        ItemStack held = dev.m_150109_().f_35974_.get(sel);
        equip(dev, 0, "night_vision");
        int[] tiers = new int[3];
        // Using tier 3 over tier 1 skips a tier and is refused with the item kept, so tiers read
        // 1, 2, 3 as tier 2 and then tier 3 are used up.
        String[] items = {"night_vision_3", "night_vision_2", "night_vision_3"};
        for (int i = 0; i < 3; i++) {
            dev.m_150109_().f_35974_.set(sel, new ItemStack(GameHarness.item(items[i])));
            // post returns true when the event is cancelled, and that holds for the refused use as
            // well as the accepted ones.
            assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(dev, InteractionHand.MAIN_HAND)));
            assertEquals(i == 0, !dev.m_150109_().f_35974_.get(sel).m_41619_()); // a skipped tier is refused, kept
            tiers[i] = aug(dev).getPassivePowerTier(0);
        }
        assertArrayEquals(new int[] {1, 2, 3}, tiers);
        dev = HOST.respawn(dev, true); // the respawn's reconcile keeps the upgrade of the Night Vision in its slot
        assertEquals(3, aug(dev).getPassivePowerTier(0));
        HOST.tick();
        // After the respawn, fog rendered for distances 10 and 100 must come back with 35 as its
        // second value.
        assertEquals(35, HOST.minecraft.hostRenderFog(10, 100)[1], 1e-4);
        dev.m_150109_().f_35974_.set(sel, held);
        unequip(dev, 0);
    }

    @Test
    void thermalVisionMarksHostilesAndAtTier3Players() {
        // The other player stands 4 blocks away. After 20 ticks, tier 1 must mark the creeper but
        // not that player; tier 3 in the same slot must also mark the player.
        ServerPlayer p = playerAt(24000), other = playerAt(24004);
        Creeper c = creeper(p, 5);
        equip(p, 6, "thermal_vision");
        HOST.tick(20);
        assertEquals(List.of(true, false), List.of(c.m_21023_(MobEffects.f_19619_), other.m_21023_(MobEffects.f_19619_)));
        equip(p, 6, "thermal_vision_3");
        HOST.tick(20);
        assertTrue(other.m_21023_(MobEffects.f_19619_));
        c.m_146870_();
        HOST.leave(p);
        HOST.leave(other);
    }
}
