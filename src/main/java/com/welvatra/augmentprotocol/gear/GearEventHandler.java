package com.welvatra.augmentprotocol.gear;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.item.AugmentItem;
import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Keeps gear state in sync: re-evaluates slot qualification, returns any
 * item sitting in a slot it doesn't belong in to the player, and sends the
 * gear container and back slot on login and respawn. The back slot is also
 * sent to a player who starts tracking another.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GearEventHandler {

    private GearEventHandler() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Handed to the server's task queue rather than run inline.
            player.m_20194_().execute(() -> syncFully(player));
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Respawn syncs inline, unlike login.
            syncFully(player);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only player-to-player tracking matters. The viewer receives the target's back slot so
        // the viewer's client can show it.
        if (event.getTarget() instanceof ServerPlayer target && event.getEntity() instanceof ServerPlayer viewer) {
            ModNetworking.sendBackSlotSyncTo(target, viewer);
        }
    }

    private static void syncFully(ServerPlayer player) {
        // A player who fails either check gets no re-evaluation and no packets.
        if (!player.m_6084_() || player.m_9232_()) {
            return;
        }
        // Recalculate qualification before evicting and reconciling.
        PlayerAugmentationSystem system = ModNetworking.getAugmentationSystem();
        if (system != null) {
            system.recalculateQualification(player);
        }
        // Eviction runs before reconcile, so reconcile sees only correctly placed items.
        evictMisplacedGear(player);
        AugmentContainerReconciler.reconcile(player);
        ModNetworking.sendGearContainerSync(player);
        ModNetworking.sendBackSlotSync(player);
    }

    private static void evictMisplacedGear(ServerPlayer player) {
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            AugmentSlotContainer container = augmentation.getSlotContainer();
            for (int slot = 0; slot < AugmentSlotContainer.TOTAL_SLOTS; slot++) {
                ItemStack stack = container.getStackInSlot(slot);
                // Augment slots accept only augment items. Of the other slots, only the back slot
                // (8) is checked. Slots 9 to 13 are never evicted here, except any that count as
                // augment slots.
                boolean misplaced = AugmentSlotContainer.isAugmentSlot(slot)
                        ? !(stack.m_41720_() instanceof AugmentItem)
                        : slot == AugmentSlotContainer.BACK_SLOT && !GearSlotRules.isBackGear(stack);
                // Empty stacks are skipped, so an empty augment slot is not treated as misplaced.
                if (!stack.m_41619_() && misplaced) {
                    // The slot is cleared before the item is given back. The stack then lives only
                    // in the player's inventory, or on the ground if the inventory is full.
                    container.setStackInSlot(slot, ItemStack.f_41583_);
                    ItemHandlerHelper.giveItemToPlayer(player, stack);
                }
            }
        });
    }
}
