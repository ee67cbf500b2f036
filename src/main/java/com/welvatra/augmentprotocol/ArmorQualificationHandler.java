/*
 * Listens for armor changes and respawns and has PlayerAugmentationSystem recalculate
 * qualification for each ServerPlayer. A respawn also sends the full player state and clears
 * passive augment overlays. Both handlers return early depending on the entity's level and ignore
 * entities that are not ServerPlayers.
 */
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Recalculates qualification tier when armor changes or the player respawns (server side only). */
public class ArmorQualificationHandler {
    private final PlayerAugmentationSystem augmentationSystem;

    public ArmorQualificationHandler(PlayerAugmentationSystem augmentationSystem) {
        this.augmentationSystem = augmentationSystem;
    }

    @SubscribeEvent
    public void onLivingEquipmentChange(LivingEquipmentChangeEvent event) {
        // The ServerPlayer pattern on the next check both filters the entity and binds player for
        // the rest of the handler.
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Changes to the hand slots are ignored; only the four armor slots affect qualification.
        if (!isArmorSlot(event.getSlot())) {
            return;
        }
        augmentationSystem.recalculateQualification(player);
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Recalculation runs before the sync, so the state sent to the client already reflects the
        // respawned player's armor.
        augmentationSystem.recalculateQualification(player);
        augmentationSystem.syncPlayerState(player);
        ModNetworking.clearPassiveAugmentOverlays(player);
    }

    /**
     * Lists the four armor slots that onLivingEquipmentChange reacts to.
     */
    private static boolean isArmorSlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.HEAD
                || slot == EquipmentSlot.CHEST
                || slot == EquipmentSlot.LEGS
                || slot == EquipmentSlot.FEET;
    }
}
