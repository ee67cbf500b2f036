/*
 * On each server player tick, keeps the back gear slot and the Caelus flight attribute in step,
 * wears down an elytra while the player glides, and resends the back slot to clients when its
 * visible state changes. LAST_BACK_STACK holds the last sent tracker view per player UUID and is
 * cleared on logout, so a rejoining player starts from empty and any non-empty back stack is sent
 * again.
 */
package com.welvatra.augmentprotocol.gear;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.caelus.api.CaelusApi;

/**
 * Back slot ↔ vanilla Elytra glue.
 *
 * <p><b>Flight grant.</b> While the back gear slot holds a usable
 * {@code ElytraItem}, the Caelus elytra modifier is added to the flight
 * attribute; otherwise it is removed. While the player is gliding, the
 * elytra loses 1 durability every 10 ticks.
 *
 * <p><b>Sync.</b> Any change to the back slot's render-relevant state (item,
 * or NBT on non-damageable items) is pushed via
 * {@link ModNetworking#sendBackSlotSync}.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ElytraBackHandler {

    private static final Map<UUID, ItemStack> LAST_BACK_STACK = new ConcurrentHashMap<>();

    private ElytraBackHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        PlayerAugmentationSystem.getAugmentation(sp).ifPresent(aug -> {
            AugmentSlotContainer slots = aug.getSlotContainer();
            ItemStack backStack = slots.getBack();

            // Needs both an ElytraItem and a pass of the static ElytraItem check on this stack;
            // otherwise flight is withdrawn below.
            boolean hasOpenElytra = backStack.m_41720_() instanceof ElytraItem
                    && ElytraItem.m_41140_(backStack);

            // Called every tick; applyFlightAttribute acts only when the modifier's presence
            // disagrees with the wanted state, so repeated calls change nothing.
            applyFlightAttribute(sp, hasOpenElytra);

            if (hasOpenElytra && sp.m_21255_()) {
                // The tick counter modulo 10 spaces the damage to one point per 10 ticks of
                // gliding; the break callback is given EquipmentSlot.CHEST.
                if (sp.f_19797_ % 10 == 0) {
                    backStack.m_41622_(1, sp, player -> player.m_21166_(EquipmentSlot.CHEST));
                }
            }

            ItemStack forTrackers = ModNetworking.forTrackers(backStack);
            ItemStack previous = LAST_BACK_STACK.getOrDefault(sp.m_20148_(), ItemStack.f_41583_);
            if (!renderChanged(previous, forTrackers)) return;
            // An empty view removes the entry instead of storing it, which matches the empty
            // default read above, so both forms compare the same on the next tick.
            if (forTrackers.m_41619_()) {
                LAST_BACK_STACK.remove(sp.m_20148_());
            } else {
                LAST_BACK_STACK.put(sp.m_20148_(), forTrackers);
            }
            ModNetworking.sendBackSlotSync(sp);
        });
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_BACK_STACK.remove(event.getEntity().m_20148_());
    }

    /**
     * Both empty: unchanged. Different items: changed. Same damageable item: treated as unchanged,
     * so the durability lost every 10 ticks of gliding sends nothing. Otherwise the tags decide,
     * compared with Objects.equals so absent tags on both sides count as equal.
     */
    private static boolean renderChanged(ItemStack previous, ItemStack current) {
        if (previous.m_41619_() && current.m_41619_()) return false;
        if (!ItemStack.m_41656_(previous, current)) return true;
        if (current.m_41763_()) return false;
        return !Objects.equals(previous.m_41783_(), current.m_41783_());
    }

    private static void applyFlightAttribute(ServerPlayer player, boolean shouldHaveFlight) {
        AttributeInstance attr = player.m_21051_(CaelusApi.getInstance().getFlightAttribute());
        // A player without the flight attribute is left untouched.
        if (attr == null) return;

        AttributeModifier elytraMod = CaelusApi.getInstance().getElytraModifier();
        boolean hasMod = attr.m_22111_(elytraMod.m_22209_()) != null;

        if (shouldHaveFlight && !hasMod) {
            attr.m_22118_(elytraMod);
        } else if (!shouldHaveFlight && hasMod) {
            attr.m_22120_(elytraMod.m_22209_());
        }
    }
}
