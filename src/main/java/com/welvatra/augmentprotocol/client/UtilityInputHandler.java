/*
 * Polls the utility key mappings once per client tick and turns presses into UtilityActionPacket
 * requests sent to the server through ModNetworking.CHANNEL. Dash is sent with no further check.
 * Reload is sent only when either hand holds a BowItem or CrossbowItem. The advanced-miner action
 * is sent only when no screen is open or the open container screen carries the advanced miner
 * title, so the same key can both request and close that menu. The mappings come from
 * UtilityKeyBindings and stay null until its registration event has run, which is why they are
 * null-checked before use.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.UtilityActionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Central client tick input for utility augment keys (dash, advanced miner menu, reload). */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class UtilityInputHandler {
    /**
     * Translation key turned into a component and compared against the open container screen's
     * title to detect that the advanced miner menu is already showing.
     */
    private static final String ADVANCED_MINER_TITLE = "container.fok_augment_protocol.advanced_miner";

    private UtilityInputHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both a START and an END phase, so handling only END processes input
        // once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // If dash or advanced miner is missing, reload is skipped too, because of this early
        // return. Reload has its own null check below.
        if (minecraft.f_91074_ == null || UtilityKeyBindings.dash() == null || UtilityKeyBindings.advancedMiner() == null) {
            return;
        }

        if (UtilityKeyBindings.dash().m_90859_()) {
            ModNetworking.CHANNEL.sendToServer(new UtilityActionPacket(UtilityActionPacket.Action.DASH));
        }
        if (UtilityKeyBindings.advancedMiner().m_90859_()) {
            handleMenuToggle(
                minecraft,
                ADVANCED_MINER_TITLE,
                UtilityActionPacket.Action.ADVANCED_MINER
            );
        }
        // Because of short-circuiting, the held items are only inspected after the reload
        // mapping's check has returned true.
        if (UtilityKeyBindings.reload() != null
                && UtilityKeyBindings.reload().m_90859_()
                && holdsPlasmaCapable(minecraft)) {
            ModNetworking.CHANNEL.sendToServer(new UtilityActionPacket(UtilityActionPacket.Action.RELOAD));
        }
    }

    /**
     * Returns true if the player holds a plasma-capable weapon (e.g. bow or crossbow) in either hand.
     */
    private static boolean holdsPlasmaCapable(Minecraft minecraft) {
        // Checks each hand in turn and stops at the first match, so a bow or crossbow in the off
        // hand alone is enough.
        for (InteractionHand hand : InteractionHand.values()) {
            Item item = minecraft.f_91074_.m_21120_(hand).m_41720_();
            if (item instanceof BowItem || item instanceof CrossbowItem) {
                return true;
            }
        }
        return false;
    }

    private static void handleMenuToggle(Minecraft minecraft, String containerTitleKey, UtilityActionPacket.Action action) {
        // Counts as open only if the current screen is a container screen whose title equals the
        // translatable component for the key; a container with any other title does not match.
        boolean menuOpen = minecraft.f_91080_ instanceof AbstractContainerScreen<?>
            && ((AbstractContainerScreen<?>) minecraft.f_91080_).m_96636_().equals(Component.m_237115_(containerTitleKey));
        // With any other screen open, such as a different container, the press is ignored and no
        // packet is sent.
        if (menuOpen || minecraft.f_91080_ == null) {
            ModNetworking.CHANNEL.sendToServer(new UtilityActionPacket(action));
        }
    }
}
