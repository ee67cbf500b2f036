/*
 * Menu that lays out the player's 14 augment gear slots at fixed screen positions, followed by the
 * 27 main inventory slots and the 9 hotbar slots. Gear slots wrap the player's
 * AugmentSlotContainer and refuse placement or pickup while swap-locked, and refuse placement when
 * GearSlotRules disallows it. On the server, augment placements are also checked against the
 * augmentation system. Every change to a gear slot runs AugmentContainerReconciler and then sends
 * a gear container sync, so runtime augment state follows the slot contents.
 */
package com.welvatra.augmentprotocol.gear;

import com.welvatra.augmentprotocol.ActiveAugmentResult;
import com.welvatra.augmentprotocol.PassiveAugmentResult;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.item.AugmentItem;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Augment gear menu — 14 gear slots + standard player inventory.
 */
public class AugmentGearMenu extends AbstractContainerMenu {

    public static final int GEAR_SLOT_COUNT = 14;

    /**
     * Screen positions indexed by gear slot index; this array and GEAR_SLOT_Y must each keep
     * GEAR_SLOT_COUNT entries because the constructor reads entry i of both for every gear slot.
     * Example: gear slot 13 sits at (159, 76).
     */
    public static final int[] GEAR_SLOT_X = {
            23, 45, 67,
            121, 143, 165,
            29, 94,
            29, 93, 115, 137, 159,
            159
    };

    public static final int[] GEAR_SLOT_Y = {
            34, 34, 34,
            34, 34, 34,
            76, 76,
            118, 118, 118, 118, 118,
            76
    };

    public static final int PLAYER_INV_X = 21;
    public static final int PLAYER_INV_Y = 160;
    public static final int HOTBAR_Y = 218;

    private final AugmentSlotContainer container;
    private final Player player;

    public AugmentGearMenu(int windowId, Inventory playerInv) {
        super(ModMenus.AUGMENT_GEAR.get(), windowId);
        this.player = playerInv.f_35978_;
        // Without the capability a fresh AugmentSlotContainer is used, so edits made in that menu
        // reach no player's stored slots.
        this.container = player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .map(aug -> aug.getSlotContainer())
                .orElseGet(AugmentSlotContainer::new);

        for (int i = 0; i < GEAR_SLOT_COUNT; i++) {
            this.m_38897_(new GearSlot(container, i, GEAR_SLOT_X[i], GEAR_SLOT_Y[i]));
        }

        // Menu indices 14 to 40 hold inventory indices 9 to 35 in three rows of 18-pixel cells,
        // and inventory indices 0 to 8 follow as menu indices 41 to 49. Example: row 1, column 2
        // is inventory index 20 at (57, 178).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInv,
                        9 + row * 9 + col,
                        PLAYER_INV_X + col * 18,
                        PLAYER_INV_Y + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }
    }

    public AugmentSlotContainer container() {
        return container;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Returns true unconditionally; no condition on the player is checked.
        return true;
    }

    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        // A gear source (index below GEAR_SLOT_COUNT) is moved into the range from GEAR_SLOT_COUNT
        // to the end of the slot list, and an inventory source into the gear range 0 to
        // GEAR_SLOT_COUNT; when the move fails the empty stack is returned.
        if (index < GEAR_SLOT_COUNT) {
            if (!this.m_38903_(stack, GEAR_SLOT_COUNT, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (!this.m_38903_(stack, 0, GEAR_SLOT_COUNT, false)) {
                return ItemStack.f_41583_;
            }
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        slot.m_142406_(player, stack);
        // Returns the copy taken before moving, so the caller sees the source stack as it was.
        return copy;
    }

    private class GearSlot extends SlotItemHandler {
        private final int containerIndex;

        GearSlot(AugmentSlotContainer handler, int index, int x, int y) {
            super(handler, index, x, y);
            this.containerIndex = index;
        }

        @Override
        public boolean m_5857_(@NotNull ItemStack stack) {
            // The swap lock and GearSlotRules apply on both sides. The augmentation-system check
            // runs only for an AugmentItem in an augment slot on the server, so on the client a
            // stack that passes the rules is accepted.
            if (GearSlotRules.isSlotSwapLocked(player, containerIndex)) return false;
            if (!GearSlotRules.mayPlace(player, container, containerIndex, stack)) return false;
            if (AugmentSlotContainer.isAugmentSlot(containerIndex)
                    && player instanceof ServerPlayer sp
                    && stack.m_41720_() instanceof AugmentItem item) {
                return serverValidateAugment(sp, containerIndex, item);
            }
            return true;
        }

        @Override
        public boolean m_8010_(@NotNull Player player) {
            // Checks the player passed in, not the menu's own player field.
            return !GearSlotRules.isSlotSwapLocked(player, containerIndex);
        }

        @Override
        public void m_6654_() {
            // The base handling runs first, then every change to a gear slot triggers a full
            // reconcile and sync on the server.
            super.m_6654_();
            AugmentGearMenu.this.onGearSlotChanged();
        }
    }

    private void onGearSlotChanged() {
        // Client menus skip this; on the server the reconcile finishes before the gear container
        // sync is sent.
        if (player instanceof ServerPlayer sp) {
            AugmentContainerReconciler.reconcile(sp);
            ModNetworking.sendGearContainerSync(sp);
        }
    }

    // Container layout: 0-2 passive, 3-5 active, 6 flex, 13 data, everything else ultimate.
    private boolean serverValidateAugment(ServerPlayer sp, int slotIndex, AugmentItem item) {
        var system = ModNetworking.getAugmentationSystem();
        // Every augment is rejected while the augmentation system is missing.
        if (system == null) return false;

        // The data slot is tested before the range checks, so it never falls into the passive,
        // active or ultimate branches, whatever its index.
        if (slotIndex == AugmentSlotContainer.DATA_SLOT) {
            return system.validateDataEquip(sp, item.augmentId()) == PassiveAugmentResult.SUCCESS;
        }
        if (slotIndex < AugmentSlotContainer.ACTIVE_START) {
            int passiveIndex = slotIndex;
            return system.validatePassiveEquip(sp, passiveIndex, item.augmentId()) == PassiveAugmentResult.SUCCESS;
        }
        // Actives are validated as a whole loadout: the current active stacks become a list with
        // null for empty slots, the target entry is replaced by the new id, and the full list is
        // checked. Example: actives [A, empty, C] with B placed at active index 1 gives [A, B, C].
        if (slotIndex < AugmentSlotContainer.FLEX_SLOT) {
            int activeIndex = slotIndex - AugmentSlotContainer.ACTIVE_START;
            List<ResourceLocation> proposed = new ArrayList<>(AugmentSlotContainer.ACTIVE_COUNT);
            for (int i = 0; i < AugmentSlotContainer.ACTIVE_COUNT; i++) {
                ItemStack existing = container.getActive(i);
                if (existing.m_41720_() instanceof AugmentItem aug) {
                    proposed.add(aug.augmentId());
                } else {
                    proposed.add(null);
                }
            }
            proposed.set(activeIndex, item.augmentId());
            return system.validateActiveLoadout(sp, proposed) == ActiveAugmentResult.SUCCESS;
        }
        if (slotIndex == AugmentSlotContainer.FLEX_SLOT) {
            return system.validateFlexEquip(sp, item.augmentId(), item.augmentType()) == PassiveAugmentResult.SUCCESS;
        }
        // Any index not matched above is treated as the ultimate slot.
        return system.validateUltimateEquip(sp, item.augmentId()) == PassiveAugmentResult.SUCCESS;
    }
}
