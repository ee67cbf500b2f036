// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, clicks and quick-move.
package net.minecraft.world.inventory;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Unlike Minecraft, click types other than QUICK_MOVE, PICKUP, SWAP and PICKUP_ALL do nothing, and
 * any button other than 0 counts as a right click.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private int stateId;
    /** Host: receives slot changes found by broadcastChanges (the server menu's link to its client). */
    public Consumer<ClientboundContainerSetSlotPacket> synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() { return menuType; }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    public ItemStack m_142621_() { return carried; }

    public int m_182425_() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    public void m_150404_(int slot, ItemStack stack) { remoteSlots.set(slot, stack.m_41777_()); }

    /** Sends every slot that changed since it was last sent. */
    public void m_38946_() {
        // Only slots are compared and sent; unlike Minecraft, the carried stack and data slots are
        // never synchronised.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            ItemStack sent = remoteSlots.get(i);
            if (ItemStack.m_150942_(now, sent) && now.m_41613_() == sent.m_41613_()) continue;
            remoteSlots.set(i, now.m_41777_());
            if (synchronizer != null) synchronizer.accept(new ClientboundContainerSetSlotPacket(f_38840_, m_182425_(), i, now));
        }
    }

    public void m_6199_(Container container) { m_38946_(); }

    public boolean m_6366_(Player player, int id) { return false; }

    public boolean m_5882_(ItemStack stack, Slot slot) { return true; }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /** Closed: the carried stack goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) give(player, carried);
        carried = ItemStack.f_41583_;
    }

    private static void give(Player player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_()) give(player, stack);
        }
    }

    /** Whether the menu's block is still there and the player within 8 blocks of it. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_6721_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20238_(Vec3.m_82512_(pos)) <= 64.0).orElse(true);
    }

    /** Moves the stack into slots [start, end): first onto equal stacks, then into empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.m_7993_();
                if (pass == 0) {
                    if (in.m_41619_() || !ItemStack.m_150942_(in, stack)) continue;
                    int n = Math.min(stack.m_41613_(), slot.m_5866_(stack) - in.m_41613_());
                    if (n <= 0) continue;
                    in.m_41769_(n);
                    stack.m_41774_(n);
                    slot.m_6654_();
                    moved = true;
                } else if (in.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /** A click on a slot (-999: outside the menu). Button 0/1 = left/right; for SWAP the hotbar slot. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        // A QUICK_MOVE outside the menu does nothing here, while Minecraft drops the carried stack
        // as it does for PICKUP.
        if (type == ClickType.PICKUP && slotId == -999) {
            if (!carried.m_41619_()) player.m_36176_(action == ClickAction.PRIMARY ? carried : carried.m_41620_(1), true);
            if (action == ClickAction.PRIMARY) carried = ItemStack.f_41583_;
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        switch (type) {
            case QUICK_MOVE -> {
                // Unlike Minecraft, there is no check first that the player may take from the
                // slot.
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            }
            case PICKUP -> pickup(slot, action, player);
            case SWAP -> {
                Inventory inventory = player.m_150109_();
                ItemStack hotbar = inventory.m_8020_(button);
                ItemStack inSlot = slot.m_7993_();
                if (!hotbar.m_41619_() && !slot.m_5857_(hotbar) || !inSlot.m_41619_() && !slot.m_8010_(player)) return;
                // Unlike Minecraft, the hotbar stack goes in whole, ignoring the slot's stack-size
                // limit.
                inventory.m_6836_(button, inSlot);
                slot.m_5852_(hotbar);
                slot.m_142406_(player, inSlot);
            }
            case PICKUP_ALL -> {
                // Unlike Minecraft, this makes one forward pass over the slots, not two passes
                // (full stacks last) in a direction set by the button.
                if (carried.m_41619_() || slot.m_6657_() && slot.m_8010_(player)) return;
                for (Slot other : f_38839_) {
                    if (carried.m_41613_() >= carried.m_41741_()) break;
                    ItemStack in = other.m_7993_();
                    if (!other.m_6657_() || !ItemStack.m_150942_(in, carried) || !m_5882_(carried, other)) continue;
                    ItemStack taken = other.m_150647_(in.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                    carried.m_41769_(taken.m_41613_());
                }
            }
        }
    }

    private void pickup(Slot slot, ClickAction action, Player player) {
        ItemStack inSlot = slot.m_7993_();
        SlotAccess carriedAccess = new SlotAccess() {
            @Override public ItemStack m_142196_() { return carried; }
            @Override public boolean m_142104_(ItemStack stack) {
                carried = stack;
                return true;
            }
        };
        if (carried.m_41720_().m_142207_(carried, slot, action, player)
                || inSlot.m_41720_().m_142305_(inSlot, carried, slot, action, player, carriedAccess)) {
            return;
        }
        boolean primary = action == ClickAction.PRIMARY;
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) carried = slot.m_150656_(carried, primary ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = primary ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                carried = slot.m_150647_(n, Integer.MAX_VALUE, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150656_(carried, primary ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    slot.m_5852_(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                ItemStack taken = slot.m_150647_(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                carried.m_41769_(taken.m_41613_());
            }
        }
        slot.m_6654_();
    }
}
