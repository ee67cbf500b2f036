// Stand-in for Minecraft's ClientboundContainerSetSlotPacket: sets one slot of the client's open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<Object> {
    private final int containerId;
    private final int slot;
    private final ItemStack item;

    /**
     * Ignores stateId, which Minecraft's packet keeps.
     */
    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack item) {
        this.containerId = containerId;
        this.slot = slot;
        this.item = item.m_41777_();
    }

    /** Host side of delivery: applies the packet to the client's open menu when the ids match. */
    public void apply(AbstractContainerMenu clientMenu) {
        if (clientMenu != null && clientMenu.f_38840_ == containerId && slot >= 0 && slot < clientMenu.f_38839_.size()) {
            clientMenu.f_38839_.get(slot).m_5852_(item.m_41777_());
        }
    }
}
