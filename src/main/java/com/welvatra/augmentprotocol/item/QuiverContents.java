package com.welvatra.augmentprotocol.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Arrow-buffer contents for a quiver, persisted as a list of stack + count entries in the quiver
 * ItemStack's "Arrows" NBT key. All operations are on the stack itself; callers are responsible
 * for broadcasting container sync after the change.
 */
public final class QuiverContents {

    private QuiverContents() {}

    private static final String TAG_ARROWS = "Arrows";
    private static final String TAG_ITEM = "Item";
    private static final String TAG_AMOUNT = "Amount";

    public record Entry(ItemStack arrow, int amount) {}

    public static boolean isArrow(ItemStack stack) {
        // Empty stacks are rejected before the tag check.
        return !stack.m_41619_() && stack.m_204117_(ItemTags.f_13161_);
    }

    /** Arrows and energy ammo a quiver can buffer. */
    public static boolean isQuiverAmmo(ItemStack stack) {
        return isArrow(stack) || EnergyAmmoItem.categoryOf(stack) != null;
    }

    public static int capacity(ItemStack quiver) {
        return quiver.m_41720_() instanceof QuiverItem qi ? qi.capacity() : 0;
    }

    public static int count(ItemStack quiver) {
        int n = 0;
        // Sums all entries regardless of kind, so arrows and energy ammo share one capacity.
        for (Entry entry : entries(quiver)) n += entry.amount();
        return n;
    }

    /** Amount of stored ammo accepted by the given predicate. */
    public static int count(ItemStack quiver, Predicate<ItemStack> matches) {
        int n = 0;
        for (Entry entry : entries(quiver)) {
            if (matches.test(entry.arrow())) n += entry.amount();
        }
        return n;
    }

    public static List<Entry> entries(ItemStack quiver) {
        List<Entry> out = new ArrayList<>();
        CompoundTag tag = quiver.m_41783_();
        // 9 = list tag, 10 = compound tag
        if (tag == null || !tag.m_128425_(TAG_ARROWS, 9)) return out;

        ListTag list = tag.m_128437_(TAG_ARROWS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entryTag = list.m_128728_(i);
            ItemStack arrow = ItemStack.m_41712_(entryTag.m_128469_(TAG_ITEM));
            int amount = entryTag.m_128451_(TAG_AMOUNT);
            // Entries with an empty item or a non-positive amount are dropped, and are discarded
            // on the next write.
            if (!arrow.m_41619_() && amount > 0) out.add(new Entry(arrow, amount));
        }
        return out;
    }

    /**
     * Inserts up to the quiver's remaining capacity from the given arrow stack.
     *
     * @param arrows a stack of arrows to deposit; not modified
     * @return the number of arrows actually added
     */
    public static int insert(ItemStack quiver, ItemStack arrows) {
        if (!isQuiverAmmo(arrows)) return 0;

        // Negative space, for an overfilled quiver or a non-quiver stack, yields zero added.
        int space = capacity(quiver) - count(quiver);
        int toAdd = Math.min(arrows.m_41613_(), space);
        if (toAdd <= 0) return 0;

        List<Entry> entries = entries(quiver);
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            // Matches by item and NBT, so differently tagged ammo gets its own entry.
            if (ItemStack.m_150942_(entry.arrow(), arrows)) {
                entries.set(i, new Entry(entry.arrow(), entry.amount() + toAdd));
                write(quiver, entries);
                return toAdd;
            }
        }

        // The stored template always has count 1; the real amount lives in Amount.
        entries.add(new Entry(arrows.m_255036_(1), toAdd));
        write(quiver, entries);
        return toAdd;
    }

    /**
     * Returns a copy of the next ammo to fire, at most one full stack: the first plain arrow the
     * predicate accepts, otherwise the first accepted entry in quiver order.
     */
    public static ItemStack peek(ItemStack quiver, Predicate<ItemStack> isAmmoForWeapon) {
        Entry entry = nextToFire(entries(quiver), isAmmoForWeapon);
        return entry == null
                ? ItemStack.f_41583_
                : entry.arrow().m_255036_(Math.min(entry.amount(), entry.arrow().m_41741_()));
    }

    /**
     * Removes up to `amount` from the first entry matching the template stack (compared by item +
     * NBT, ignoring count) and returns the number removed.
     */
    public static int removeMatching(ItemStack quiver, ItemStack template, int amount) {
        List<Entry> entries = entries(quiver);
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (ItemStack.m_150942_(entry.arrow(), template)) {
                // Takes only from the first matching entry, so the result can be below amount even
                // when later entries match.
                int taken = Math.min(amount, entry.amount());
                if (taken >= entry.amount()) {
                    entries.remove(i);
                } else {
                    entries.set(i, new Entry(entry.arrow(), entry.amount() - taken));
                }
                write(quiver, entries);
                return taken;
            }
        }
        return 0;
    }

    /** Removes the last stored stack type and returns it for inventory insertion. */
    public static ItemStack removeLastStack(ItemStack quiver) {
        List<Entry> entries = entries(quiver);
        if (entries.isEmpty()) return ItemStack.f_41583_;

        Entry last = entries.get(entries.size() - 1);
        ItemStack result = last.arrow().m_255036_(Math.min(last.amount(), last.arrow().m_41741_()));
        // Removes only the amount returned, so a larger entry keeps the remainder.
        removeMatching(quiver, last.arrow(), result.m_41613_());
        return result;
    }

    private static Entry nextToFire(List<Entry> entries, Predicate<ItemStack> isAmmoForWeapon) {
        Entry fallback = null;
        for (Entry entry : entries) {
            if (!isAmmoForWeapon.test(entry.arrow())) continue;
            // Plain means the arrow item with no NBT; tipped or tagged arrows are used only as
            // fallback.
            if (entry.arrow().m_150930_(Items.f_42412_) && !entry.arrow().m_41782_()) return entry;
            if (fallback == null) fallback = entry;
        }
        return fallback;
    }

    private static void write(ItemStack quiver, List<Entry> entries) {
        // An empty list removes the key entirely instead of storing an empty list.
        if (entries.isEmpty()) {
            quiver.m_41749_(TAG_ARROWS);
            return;
        }
        ListTag list = new ListTag();
        for (Entry entry : entries) {
            CompoundTag e = new CompoundTag();
            e.m_128365_(TAG_ITEM, entry.arrow().m_41739_(new CompoundTag()));
            e.m_128405_(TAG_AMOUNT, entry.amount());
            list.add(e);
        }
        // Creates the quiver's tag if it has none.
        quiver.m_41784_().m_128365_(TAG_ARROWS, list);
    }
}
