package com.welvatra.augmentprotocol.compat.tacz;

import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.items.wrapper.RangedWrapper;

/**
 * The player's inventory followed by the gear's four ammo slots, as one item handler, so ammo in
 * the ammo belt is found like ammo in the inventory. Slots past the inventory's last index are
 * the ammo slots in order.
 */
public final class ItemHandlerWithAmmoSlots extends CombinedInvWrapper {

    public ItemHandlerWithAmmoSlots(InvWrapper inventory, Player player) {
        // The inventory comes first, so its slot indices are unchanged and the ammo slots follow
        // right after its last one.
        super(inventory, ammoSlots(player));
    }

    /** A player without augment data gets four empty ammo slots of a fresh container. */
    private static IItemHandlerModifiable ammoSlots(Player player) {
        AugmentSlotContainer container = player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .map(IPlayerAugmentation::getSlotContainer)
                .orElseGet(AugmentSlotContainer::new);
        // The end index is exclusive, so exactly AMMO_COUNT slots starting at AMMO_START are
        // exposed, and writes land in that container.
        return new RangedWrapper(container, AugmentSlotContainer.AMMO_START,
                AugmentSlotContainer.AMMO_START + AugmentSlotContainer.AMMO_COUNT);
    }
}
