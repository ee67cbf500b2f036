/*
 * Adds buttons to the vanilla inventory screen each time that screen initialises. Both buttons are
 * CyberInventoryButton instances tied to the screen. A click sends a packet, and opening the
 * target menu is left to the server. The gear button is always added, while the storage button is
 * added only when ClientAugmentationState reports the inventory expansion augment as equipped.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.OpenAugmentGearPacket;
import com.welvatra.augmentprotocol.network.UtilityActionPacket;
import com.welvatra.augmentprotocol.utility.InventoryExpansionHandler;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds the Augment Gear access button to the player's inventory screen.
 * When the inventory expansion augment is equipped, a second button opens the
 * Advanced Miner storage.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AugmentGearButtonHandler {

    private AugmentGearButtonHandler() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }
        // Same x and size as the storage button below, so the two line up in one column, 107 units
        // apart.
        Button gearButton = new CyberInventoryButton(
                screen, 128, 61, 40, 18,
                Component.m_237115_("button.fok_augment_protocol.augment_gear"),
                button -> ModNetworking.CHANNEL.sendToServer(new OpenAugmentGearPacket()));
        gearButton.m_257544_(
                Tooltip.m_257550_(Component.m_237115_("container.fok_augment_protocol.augment_gear")));
        event.addListener(gearButton);

        // This is checked only at screen init, so equipping or removing the augment while the
        // inventory is open shows no change until the screen initialises again.
        if (ClientAugmentationState.isEquipped(InventoryExpansionHandler.ID)) {
            Button storageButton = new CyberInventoryButton(
                    screen, 128, 168, 40, 18,
                    Component.m_237115_("button.fok_augment_protocol.advanced_miner_storage"),
                    button -> ModNetworking.CHANNEL.sendToServer(
                            new UtilityActionPacket(UtilityActionPacket.Action.ADVANCED_MINER)));
            storageButton.m_257544_(
                    Tooltip.m_257550_(Component.m_237115_("container.fok_augment_protocol.advanced_miner")));
            event.addListener(storageButton);
        }
    }
}
