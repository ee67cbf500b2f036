/*
 * Strips death-droppable gear from a dying server player and turns it into drop entities for
 * Forge's living-drops event. onLivingDrops scans the augment slot container, then the expansion
 * list, clearing each tagged stack and appending an item entity built by drop. Only changes to the
 * slot container lead to a client sync afterwards.
 */
package com.welvatra.augmentprotocol.gear;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * On death, unless keepInventory is on, drops every item tagged
 * drops_on_death from the augment slot container (the back slot excepted)
 * and from the expansion items.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GearDeathDropHandler {

    /**
     * Membership comes from item tag data, so which items drop is set by data. Stacks outside the
     * tag stay in their slots through death.
     */
    public static final TagKey<Item> DROPS_ON_DEATH = ItemTags.create(
            new ResourceLocation("fok_augment_protocol", "drops_on_death"));

    private GearDeathDropHandler() {
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Only server-side players carry the augmentation state this handler edits, so other
        // entities and client copies are skipped.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }

        // Players without an augmentation capability get no extra drops.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            boolean changed = false;
            AugmentSlotContainer container = augmentation.getSlotContainer();
            for (int slot = 0; slot < AugmentSlotContainer.TOTAL_SLOTS; slot++) {
                // The back slot is left as is, even when its item carries the tag.
                if (slot == AugmentSlotContainer.BACK_SLOT) {
                    continue;
                }
                ItemStack stack = container.getStackInSlot(slot);
                if (!stack.m_204117_(DROPS_ON_DEATH)) {
                    continue;
                }
                // Emptying the slot before queuing the drop keeps the item from being both kept
                // and dropped.
                container.setStackInSlot(slot, ItemStack.f_41583_);
                event.getDrops().add(drop(player, stack));
                changed = true;
            }

            // Expansion items are cleared the same way but do not set the changed flag. On their
            // own, they trigger no gear sync.
            NonNullList<ItemStack> expansion = augmentation.getExpansionItems();
            for (int slot = 0; slot < expansion.size(); slot++) {
                ItemStack stack = expansion.get(slot);
                if (!stack.m_204117_(DROPS_ON_DEATH)) {
                    continue;
                }
                expansion.set(slot, ItemStack.f_41583_);
                event.getDrops().add(drop(player, stack));
            }

            if (changed) {
                // Push the emptied slots to the client.
                ModNetworking.sendGearContainerSync(player);
            }
        });
    }

    private static ItemEntity drop(ServerPlayer player, ItemStack stack) {
        // The entity is placed at the player's position but not spawned here. It enters the world
        // through the event's drop list.
        ItemEntity entity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), stack);
        entity.m_32060_();
        return entity;
    }
}
