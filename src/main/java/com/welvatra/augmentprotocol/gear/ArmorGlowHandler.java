package com.welvatra.augmentprotocol.gear;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.item.AugmentItem;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Armor glow sync: periodically computes a bitmask of the categories of the
 * augments a player has in qualified augment slots and pushes it to clients
 * whenever it changes.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArmorGlowHandler {

    /**
     * Ten ticks between checks means at most two mask recomputations per second per player; a
     * smaller value costs more slot scans.
     */
    private static final int CHECK_INTERVAL_TICKS = 10;

    /** Last synced state per player, used to skip redundant syncs. */
    private record Synced(int entityId, int categoryMask) {}

    /**
     * Keyed by UUID and entries are removed on logout, so the map holds at most one entry per
     * online player.
     */
    private static final Map<UUID, Synced> SYNCED = new ConcurrentHashMap<>();

    private ArmorGlowHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // The tick counter is per entity, so players are checked at staggered ticks rather than
        // all on the same one.
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0) return;

        int categoryMask = categoryMask(player);
        Synced last = SYNCED.get(player.m_20148_());
        // The entity id is compared too, so a player whose id changes with an unchanged mask is
        // still resent.
        if (last != null && last.entityId == player.m_19879_()
                && last.categoryMask == categoryMask) {
            return;
        }
        // The cache is only updated when the send reports success, so a failed send is retried at
        // the next check.
        if (ModNetworking.sendArmorGlowSync(player, categoryMask)) {
            SYNCED.put(player.m_20148_(), new Synced(player.m_19879_(), categoryMask));
        }
    }

    /** Sends the last synced non-zero mask to a player that starts tracking the target. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer viewer)) return;
        Synced last = SYNCED.get(target.m_20148_());
        // A zero mask is not sent to new viewers, since it means no glow.
        if (last == null || last.categoryMask == 0) return;
        ModNetworking.sendArmorGlowSyncTo(target, viewer, last.categoryMask);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry forces a fresh sync for the player on the next login.
        SYNCED.remove(event.getEntity().m_20148_());
    }

    /**
     * Bitmask of the categories of augments in augment slots that are
     * qualified for the player; one bit per category ordinal.
     */
    private static int categoryMask(ServerPlayer player) {
        // A player without the augmentation capability yields mask 0.
        return PlayerAugmentationSystem.getAugmentation(player).map(aug -> {
            AugmentSlotContainer slots = aug.getSlotContainer();
            int mask = 0;
            for (int index = 0; index < AugmentGearMenu.GEAR_SLOT_COUNT; index++) {
                if (!AugmentSlotContainer.isAugmentSlot(index)) continue;
                Item item = slots.getStackInSlot(index).m_41720_();
                if (!(item instanceof AugmentItem augment)) continue;
                // Unqualified slots contribute nothing even when they hold an augment.
                if (!GearSlotRules.isSlotQualified(player, index)) continue;
                // Each category sets bit 1 << ordinal; e.g. ordinals 0 and 2 give 0b101 = 5. An
                // unknown augment id adds no bit. Ordinals must stay below 32 to fit in the int.
                mask |= AugmentRegistry.getDefinition(augment.augmentId())
                        .map(def -> 1 << def.category().ordinal())
                        .orElse(0);
            }
            return mask;
        }).orElse(0);
    }
}
