package com.welvatra.augmentprotocol.active;

import static com.welvatra.augmentprotocol.GameHarness.*;
import static com.welvatra.augmentprotocol.active.ActiveAugmentsTest.activate;
import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.augmentprotocol.ActiveAugmentResult;
import com.welvatra.augmentprotocol.augment.PlasmaReload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.ArrowNockEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class PlasmaTest {
    static ServerPlayer holding(String augment, Item weapon) {
        ServerPlayer p = newPlayer();
        equip(p, 3, augment);
        p.m_150109_().f_35974_.set(p.m_150109_().f_35977_, new ItemStack(weapon));
        return p;
    }

    static long bolts(ServerPlayer p) {
        return p.m_9236_().m_45976_(AbstractArrow.class, new AABB(-3e7, -1e4, -3e7, 3e7, 1e4, 3e7)).stream()
                .filter(a -> a.m_19749_() == p).count();
    }

    static InteractionResult nock(ServerPlayer p) {
        ArrowNockEvent e = new ArrowNockEvent(p, p.m_21205_(), InteractionHand.MAIN_HAND, p.m_9236_());
        MinecraftForge.EVENT_BUS.post(e);
        return e.getAction().m_19089_();
    }

    static boolean post(net.minecraftforge.eventbus.api.Event e) {
        return MinecraftForge.EVENT_BUS.post(e);
    }

    @Test
    void plasmaShotFiresBoltsWithoutArrowsAndReloads() {
        ServerPlayer p = holding("plasma_shot", Items.f_42411_);
        assertEquals(InteractionResult.CONSUME, nock(p));
        assertTrue(post(new ArrowLooseEvent(p, p.m_21205_(), p.m_9236_(), 20)));
        assertEquals(1, bolts(p));
        PlasmaReload.tryReload(p);
        assertEquals(InteractionResult.FAIL, nock(p));
        post(new ArrowLooseEvent(p, p.m_21205_(), p.m_9236_(), 20));
        assertEquals(1, bolts(p));
        HOST.tick(120);
        assertEquals(InteractionResult.CONSUME, nock(p));
    }

    @Test
    void plasmaCrossbowFiresAnArrowPerShotAndRechargesOnActivation() {
        ServerPlayer p = holding("plasma_crossbow", Items.f_42717_);
        p.m_150109_().m_36054_(new ItemStack(Items.f_42412_, 2));
        assertTrue(post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)));
        assertEquals(1, bolts(p));
        assertEquals(ActiveAugmentResult.SUCCESS, activate(p));
        post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
        assertEquals(1, bolts(p));
        HOST.tick(120);
        post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
        assertEquals(2, bolts(p));
    }

    @Test
    void plasmaBladeAddsBuiltInSharpnessUntilSwitchedOff() {
        ServerPlayer p = holding("plasma_blade", Items.f_42388_);
        Creeper target = new Creeper(EntityType.CREEPER, p.m_9236_());
        p.m_9236_().m_7967_(target);
        assertEquals(6.5F, swing(p, target), 1e-4);
        assertEquals(ActiveAugmentResult.SUCCESS, activate(p));
        assertEquals(5F, swing(p, target), 1e-4);
    }

    static float swing(ServerPlayer p, Creeper target) {
        post(new AttackEntityEvent(p, target));
        LivingHurtEvent e = new LivingHurtEvent(target,
                new DamageSource(DamageType.of(new ResourceLocation("player_attack")), p, p), 5F);
        post(e);
        return e.getAmount();
    }
}
