package com.welvatra.augmentprotocol.compat.tacz;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.wrapper.InvWrapper;

import org.jetbrains.annotations.NotNull;

/**
 * The player's inventory viewed through an {@link ItemHandlerWithAmmoSlots}. Only the size and
 * slot lookup accessors are overridden and delegate to that handler; the live inventory it wraps
 * stays the one that holds the items.
 */
public final class InventoryWithAmmoSlots extends Inventory {
    private final ItemHandlerWithAmmoSlots handler;

    public InventoryWithAmmoSlots(Inventory inventory) {
        // Built for the same player as the wrapped inventory, so player-bound behaviour still
        // points at that player.
        super(inventory.f_35978_);
        // The handler wraps the original inventory, so its slots read the live items and not this
        // copy's own lists.
        this.handler = new ItemHandlerWithAmmoSlots(new InvWrapper(inventory), inventory.f_35978_);
    }

    @Override
    public int m_6643_() {
        return this.handler.getSlots();
    }

    @Override
    @NotNull
    public ItemStack m_8020_(int index) {
        return this.handler.getStackInSlot(index);
    }

}
