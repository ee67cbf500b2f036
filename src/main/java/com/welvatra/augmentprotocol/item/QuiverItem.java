/*
 * Implements a bundle-like ammo container whose contents live in the item stack and are read and
 * changed only through QuiverContents, up to a per-item capacity. Right-clicks on slots or with a
 * cursor stack move ammo one stack at a time, always taking out the most recently stored kind
 * first. Right-clicking in the world offers every inventory stack to the quiver, or, while
 * sneaking, empties the quiver into the inventory. The capacity also drives the fullness bar and
 * the tooltip's count line, and a randomized sound plays only when something actually moved.
 */
package com.welvatra.augmentprotocol.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class QuiverItem extends Item {
    /**
     * Packed bar colour, computed once from the three float components rather than on every
     * render.
     */
    private static final int BAR_COLOR = Mth.m_14159_(0.0F, 0.78F, 1.0F);

    /** Kinds listed in the tooltip before the rest are summarized. */
    private static final int TOOLTIP_MAX_KINDS = 4;

    /**
     * Maximum total ammo count; gives the free space in the slot-click path and is the divisor of
     * the fullness bar and the total in the tooltip.
     */
    private final int capacity;

    public QuiverItem(int capacity) {
        // Stacks are limited to one quiver; both click handlers also refuse to act unless the
        // quiver stack has exactly one item.
        super(new Properties().m_41487_(1));
        this.capacity = capacity;
    }

    public int capacity() {
        return capacity;
    }

    // -- Inventory interaction --

    @Override
    public boolean m_142207_(ItemStack quiver, Slot slot, ClickAction action, Player player) {
        // Returning false on a normal click or a multi-item stack leaves ordinary slot handling in
        // charge.
        if (quiver.m_41613_() != 1 || action != ClickAction.SECONDARY) return false;

        ItemStack held = slot.m_7993_();
        // With an empty slot, the newest kind is removed only after checking the slot will accept
        // that arrow, so nothing is taken out for a slot that would refuse it.
        if (held.m_41619_()) {
            List<QuiverContents.Entry> entries = QuiverContents.entries(quiver);
            if (entries.isEmpty()) return false;
            if (!slot.m_5857_(entries.get(entries.size() - 1).arrow())) return false;
            playSound(player, SoundEvents.f_184216_);
            ItemStack removed = QuiverContents.removeLastStack(quiver);
            // Whatever the slot does not accept goes back into the quiver.
            QuiverContents.insert(quiver, slot.m_150659_(removed));
            return true;
        }

        if (!QuiverContents.isQuiverAmmo(held)) return false;
        // Example: capacity 64 holding 50 gives space 14, so at most 14 items are taken from the
        // slot, even if it holds 32.
        int space = capacity - QuiverContents.count(quiver);
        if (space <= 0) return true; // full — swallow the click, no sound
        int taken = QuiverContents.insert(quiver, slot.m_150647_(held.m_41613_(), space, player));
        if (taken > 0) playSound(player, SoundEvents.f_184215_);
        return true;
    }

    @Override
    public boolean m_142305_(ItemStack quiver, ItemStack held, Slot other, ClickAction action,
                             Player player, SlotAccess access) {
        // Also requires the target slot to pass its check against the player before anything is
        // moved.
        if (quiver.m_41613_() != 1 || action != ClickAction.SECONDARY
                || !other.m_150651_(player)) return false;

        // With an empty cursor the newest stack goes onto the cursor; the click is consumed even
        // when the quiver was already empty.
        if (held.m_41619_()) {
            // Pull the most recent kind out onto the cursor.
            ItemStack removed = QuiverContents.removeLastStack(quiver);
            if (!removed.m_41619_()) {
                playSound(player, SoundEvents.f_184216_);
                access.m_142104_(removed);
            }
            return true;
        }

        if (!QuiverContents.isQuiverAmmo(held)) return false;
        // No space is computed here; insert receives the whole cursor stack, and only the amount
        // it reports as taken is removed from the cursor.
        int taken = QuiverContents.insert(quiver, held);
        if (taken > 0) {
            playSound(player, SoundEvents.f_184215_);
            held.m_41774_(taken);
        }
        return true;
    }

    // -- Right-click in the world: batch load all inventory ammo / full unload --

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                      InteractionHand hand) {
        ItemStack quiver = player.m_21120_(hand);
        // Sneaking selects a full unload; otherwise every inventory stack is offered for loading.
        boolean changed = player.m_6144_()
                ? unloadInto(quiver, player)
                : loadFrom(quiver, player);
        // Nothing moved, so the result is a pass and no sound plays.
        if (!changed) return InteractionResultHolder.m_19100_(quiver);
        // Sneak state is read again to pick the sound that matches the branch taken above.
        playSound(player, player.m_6144_() ? SoundEvents.f_184214_ : SoundEvents.f_184215_);
        return InteractionResultHolder.m_19092_(quiver, level.m_5776_());
    }

    private static boolean loadFrom(ItemStack quiver, Player player) {
        boolean any = false;
        Inventory inv = player.m_150109_();
        // Walks every inventory slot, and each stack is shrunk by the amount insert reports, so
        // loaded ammo is moved rather than copied.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            int taken = QuiverContents.insert(quiver, stack);
            if (taken > 0) {
                stack.m_41774_(taken); // remove what was moved into the quiver from the source stack
                any = true;
            }
        }
        return any;
    }

    private static boolean unloadInto(ItemStack quiver, Player player) {
        boolean any = false;
        ItemStack removed = QuiverContents.removeLastStack(quiver);
        // Removes the newest stack repeatedly until an empty stack comes back, so the quiver
        // always ends empty.
        while (!removed.m_41619_()) {
            any = true;
            // The client empties its own quiver copy and reports a change, so it still plays the
            // sound, but only the server adds items to the inventory.
            if (!player.m_9236_().m_5776_()) { // server only
                player.m_150109_().m_150079_(removed);
            }
            removed = QuiverContents.removeLastStack(quiver);
        }
        return any;
    }

    // -- Bundle-style fullness bar --

    @Override
    public boolean m_142522_(ItemStack quiver) {
        // The bar is hidden while the quiver is empty.
        return QuiverContents.count(quiver) > 0;
    }

    @Override
    public int m_142158_(ItemStack quiver) {
        // Example: capacity 64 holding 32 gives 1 + round(6) = 7; a full quiver gives 13, and the
        // cap keeps overfilled counts at 13.
        return Math.min(13, 1 + Math.round(12.0F * QuiverContents.count(quiver) / capacity));
    }

    @Override
    public int m_142159_(ItemStack quiver) {
        return BAR_COLOR;
    }

    // -- Tooltip --

    @Override
    public void m_7373_(ItemStack quiver, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        tooltip.add(Component.m_237110_("item.fok_augment_protocol.quiver.fullness",
                QuiverContents.count(quiver), capacity).m_130940_(ChatFormatting.AQUA));

        List<QuiverContents.Entry> entries = QuiverContents.entries(quiver);
        // At most four kinds get their own line; with six kinds, four are listed and the summary
        // line reports 2 more.
        int shown = Math.min(entries.size(), TOOLTIP_MAX_KINDS);
        for (int i = 0; i < shown; i++) {
            QuiverContents.Entry entry = entries.get(i);
            // Each line reads " amount × name", in the order QuiverContents.entries returns them.
            tooltip.add(Component.m_237113_(" " + entry.amount() + " × ")
                    .m_7220_(entry.arrow().m_41786_())
                    .m_130940_(ChatFormatting.GRAY));
        }
        if (entries.size() > TOOLTIP_MAX_KINDS) {
            tooltip.add(Component.m_237110_("item.fok_augment_protocol.quiver.more",
                    entries.size() - TOOLTIP_MAX_KINDS).m_130940_(ChatFormatting.GRAY));
        }

        // Two fixed hint lines always close the tooltip, whatever the contents.
        tooltip.add(Component.m_237115_("item.fok_augment_protocol.quiver.tooltip.slot")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("item.fok_augment_protocol.quiver.tooltip.load")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static void playSound(Entity entity, SoundEvent sound) {
        // Volume is fixed at 0.8, and pitch is random in the range 0.8 to 1.2 so repeated clicks
        // vary.
        entity.m_5496_(sound, 0.8F, 0.8F + entity.m_9236_().m_213780_().m_188501_() * 0.4F);
    }
}
