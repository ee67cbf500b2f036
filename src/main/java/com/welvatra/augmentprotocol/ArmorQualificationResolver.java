/*
 * Turns worn armor into a SlotCapacity, which carries slot counts and an ArmorQualificationTier.
 * resolve(Player) counts the netherite, diamond and iron pieces across equipment slots and passes
 * the counts to the three-count resolve, which picks the first threshold met. The slot-active
 * checks compare an index against a capacity, given either as a SlotCapacity or as a plain int.
 */
package com.welvatra.augmentprotocol;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Resolves active/passive slot capacity from worn armor. */
public class ArmorQualificationResolver {
    /** Iron-tier unlock requires two pieces. */
    private static final int IRON_PIECES_REQUIRED = 2;

    public SlotCapacity resolve(int diamondOrBetterPieces, int netheritePieces, int ironPieces) {
        // Thresholds are checked from highest to lowest, and the first one met wins. For example,
        // 3 netherite pieces give NETHERITE.
        if (netheritePieces >= 3) {
            return new SlotCapacity(3, 3, 1, ArmorQualificationTier.NETHERITE);
        }
        // Netherite pieces also count as diamond-or-better. For example, 2 netherite pieces fail
        // the check above but reach DIAMOND here.
        if (diamondOrBetterPieces >= 2) {
            return new SlotCapacity(2, 2, 1, ArmorQualificationTier.DIAMOND);
        }
        // Iron is checked only after the diamond threshold fails. For example, 1 diamond piece
        // plus 2 iron pieces gives IRON.
        if (ironPieces >= IRON_PIECES_REQUIRED) {
            return new SlotCapacity(2, 1, 0, ArmorQualificationTier.IRON);
        }
        return SlotCapacity.BARE;
    }

    /**
     * Passes 0 iron pieces, so this overload can never return the IRON tier.
     */
    public SlotCapacity resolve(int diamondOrBetterPieces, int netheritePieces) {
        return resolve(diamondOrBetterPieces, netheritePieces, 0);
    }

    public SlotCapacity resolve(Player player) {
        int diamondOrBetterPieces = 0;
        int netheritePieces = 0;
        int ironPieces = 0;

        // Each stack is counted in at most one bucket, except netherite, which adds to both the
        // netherite and the diamond-or-better counts.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!slot.m_254934_()) {
                continue;
            }
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            Item item = stack.m_41720_();
            if (isNetheriteArmor(item)) {
                netheritePieces++;
                diamondOrBetterPieces++;
            } else if (isDiamondArmor(item)) {
                diamondOrBetterPieces++;
            } else if (isIronArmor(item)) {
                ironPieces++;
            }
        }

        return resolve(diamondOrBetterPieces, netheritePieces, ironPieces);
    }

    /**
     * A slot is active when its index is below the capacity count. For example, a passive count of
     * 1 enables only index 0.
     */
    public boolean isPassiveSlotActive(int slotIndex, SlotCapacity capacity) {
        return slotIndex >= 0 && slotIndex < capacity.passiveSlots();
    }

    public boolean isActiveSlotActive(int slotIndex, SlotCapacity capacity) {
        return slotIndex >= 0 && slotIndex < capacity.activeSlots();
    }

    public boolean isPassiveSlotActive(int slotIndex, int passiveSlotCapacity) {
        return slotIndex >= 0 && slotIndex < passiveSlotCapacity;
    }

    public boolean isActiveSlotActive(int slotIndex, int activeSlotCapacity) {
        return slotIndex >= 0 && slotIndex < activeSlotCapacity;
    }

    /**
     * Public check built from the two private matchers, each of which compares the item against
     * four Items constants by identity.
     */
    public static boolean isDiamondOrBetterArmor(Item item) {
        return isNetheriteArmor(item) || isDiamondArmor(item);
    }

    private static boolean isNetheriteArmor(Item item) {
        return item == Items.f_42480_
                || item == Items.f_42481_
                || item == Items.f_42482_
                || item == Items.f_42483_;
    }

    private static boolean isDiamondArmor(Item item) {
        return item == Items.f_42472_
                || item == Items.f_42473_
                || item == Items.f_42474_
                || item == Items.f_42475_;
    }

    private static boolean isIronArmor(Item item) {
        return item == Items.f_42468_
                || item == Items.f_42469_
                || item == Items.f_42470_
                || item == Items.f_42471_;
    }
}
