package com.welvatra.augmentprotocol.capability;

import com.welvatra.augmentprotocol.augment.ThreatTrackingHandler;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wires up the player augmentation capability.
 * Must be registered on the Forge event bus (not the mod bus) so that
 * {@link AttachCapabilitiesEvent} and {@link PlayerEvent.Clone} are delivered.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ModCapabilities {

    /**
     * Filled by Forge once registered in ModCapabilityRegistration; reading it earlier yields no
     * capability.
     */
    public static final Capability<IPlayerAugmentation> PLAYER_AUGMENTATION =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final ResourceLocation CAPABILITY_ID =
            new ResourceLocation("fok_augment_protocol", "player_augmentation");

    private ModCapabilities() {}

    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability; other entities are skipped.
        if (event.getObject() instanceof Player) {
            event.addCapability(CAPABILITY_ID, new PlayerAugmentationProvider());
        }
    }

    /**
     * Copies augment data from the old player to the new one. The original's caps
     * are revived first so they can be read. On death only the expansion items,
     * slot container and recall pads carry over; otherwise all data is copied.
     */
    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // The dead player's caps are invalidated before cloning, so they must be revived or both
        // lookups below come back empty.
        event.getOriginal().reviveCaps();

        LazyOptional<IPlayerAugmentation> oldCaps = event.getOriginal().getCapability(PLAYER_AUGMENTATION);
        LazyOptional<IPlayerAugmentation> newCaps = event.getEntity().getCapability(PLAYER_AUGMENTATION);

        // Death keeps only expansion items, the slot container and recall pads; installed IDs,
        // tiers, locks, cooldowns and filters reset to defaults.
        if (event.isWasDeath()) {
            if (event.getOriginal() instanceof ServerPlayer originalPlayer) {
                ThreatTrackingHandler.clearPlayer(originalPlayer);
                // Per-player server state is cleared here, once, on death; it must not run on
                // dimension returns.
                ModNetworking.clearPassiveAugmentOverlays(originalPlayer);
            }
            oldCaps.ifPresent(oldData -> newCaps.ifPresent(newData -> {
                NonNullList<ItemStack> oldExpansion = oldData.getExpansionItems();
                // Copies by index into the new list, so the new list must be at least as long as
                // the old.
                for (int i = 0; i < oldExpansion.size(); i++) {
                    newData.getExpansionItems().set(i, oldExpansion.get(i));
                }
                newData.getSlotContainer().copyFrom(oldData.getSlotContainer());
                for (RecallPadEntry pad : oldData.getRecallPads()) {
                    // Pads are appended, so the new player's list should start empty.
                    newData.addRecallPad(pad);
                }
            }));
            // Invalidate again after reading so the revived caps are not left live on the
            // discarded entity.
            event.getOriginal().invalidateCaps();
        } else {
            oldCaps.ifPresent(oldData -> newCaps.ifPresent(newData ->
                    newData.deserializeNBT(oldData.serializeNBT())));
            event.getOriginal().invalidateCaps();
        }
    }
}
