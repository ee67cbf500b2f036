package com.welvatra.augmentprotocol.utility;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;

import java.util.Collections;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Advanced Miner storage: 27 extra slots kept in the player's augment data, opened as a
 * three-row chest menu by the Advanced Miner key or the inventory button.
 */
public final class InventoryExpansionHandler {

    /**
     * Must equal the shared augment id the Advanced Miner items register with, or the equipped
     * check never finds it.
     */
    public static final ResourceLocation ID = new ResourceLocation("fok_augment_protocol", "advanced_miner");
    /** The client matches an open container by this title key when the key is pressed again. */
    private static final Component TITLE = Component.m_237115_("container.fok_augment_protocol.advanced_miner");

    private InventoryExpansionHandler() {
    }

    /**
     * Opens the storage when Advanced Miner is equipped in any slot; otherwise nothing opens.
     * While the storage is open, it is closed instead.
     */
    public static void tryOpen(ServerPlayer player) {
        // Only a chest menu over this storage counts as open, so other chest menus are never
        // closed by the key.
        if (player.f_36096_ instanceof ChestMenu menu && menu.m_39261_() instanceof ExpansionContainer) {
            player.m_6915_();
            return;
        }
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            // Without the augment equipped, nothing opens and the player gets no message.
            if (PassiveAugmentHelper.findActiveSlot(augmentation, ID).isEmpty()) {
                return;
            }
            NonNullList<ItemStack> items = augmentation.getExpansionItems();
            // The three-row chest menu expects 27 slots, matching the saved list's size.
            player.m_5893_(new SimpleMenuProvider(
                    (windowId, inventory, p) -> ChestMenu.m_39237_(windowId, inventory, new ExpansionContainer(items)),
                    TITLE));
        });
    }

    /** A container view straight over the saved list, so every change lands in the player's data. */
    private record ExpansionContainer(NonNullList<ItemStack> items) implements Container {

        @Override
        public int m_6643_() {
            return items.size();
        }

        @Override
        public boolean m_7983_() {
            // True only when every stack is empty.
            return items.stream().allMatch(ItemStack::m_41619_);
        }

        @Override
        @NotNull
        public ItemStack m_8020_(int slot) {
            // Returns the list's own stack, so changing it changes the saved data.
            return items.get(slot);
        }

        @Override
        @NotNull
        public ItemStack m_7407_(int slot, int amount) {
            // Splits up to amount off the slot and leaves the rest in the list.
            return ContainerHelper.m_18969_(items, slot, amount);
        }

        @Override
        @NotNull
        public ItemStack m_8016_(int slot) {
            // Takes out the whole stack and leaves an empty stack in its place.
            return ContainerHelper.m_18966_(items, slot);
        }

        @Override
        public void m_6836_(int slot, @NotNull ItemStack stack) {
            items.set(slot, stack);
        }

        /**
         * Nothing to mark: the list is the saved data itself.
         */
        @Override
        public void m_6596_() {
        }

        @Override
        public boolean m_6542_(@NotNull Player player) {
            // Always true: the storage has no position, so the player can never move out of range
            // of it.
            return true;
        }

        @Override
        public void m_6211_() {
            // Empties every slot but keeps the list's 27 entries.
            Collections.fill(items, ItemStack.f_41583_);
        }
    }
}
