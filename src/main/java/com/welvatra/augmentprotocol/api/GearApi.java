/*
 * Gives other code one entry point to a player's augmentation data: the back-slot stack, recall
 * anchors and markers, and expansion items. Server players are served from
 * PlayerAugmentationSystem. For any other player, backStack uses a function chosen once per
 * physical side, and expansionItems returns an empty list.
 */
package com.welvatra.augmentprotocol.api;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.client.GearClientHooks;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;
import com.welvatra.augmentprotocol.recall.RecallPadRegistry;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.DistExecutor;

public final class GearApi {

    /**
     * DistExecutor picks this when the class loads: on the client it delegates to GearClientHooks,
     * and on a dedicated server it always returns the empty stack.
     */
    private static final Function<Player, ItemStack> CLIENT_BACK_STACK = DistExecutor.unsafeRunForDist(
        () -> () -> GearClientHooks::backStack,
        () -> () -> player -> ItemStack.f_41583_);

    private GearApi() {}

    public static ItemStack backStack(Player player) {
        if (player instanceof ServerPlayer sp) {
            return PlayerAugmentationSystem.getAugmentation(sp)
                .map(aug -> aug.getSlotContainer().getBack())
                .orElse(ItemStack.f_41583_);
        }
        return CLIENT_BACK_STACK.apply(player);
    }

    public static UUID addRecallAnchor(ServerPlayer player, BlockPos pos, String label) {
        // Returns null when the player has no augmentation data or RecallPadRegistry.canRegister
        // refuses it.
        return PlayerAugmentationSystem.getAugmentation(player)
            .filter(RecallPadRegistry::canRegister)
            .map(aug -> RecallPadRegistry.registerPad(player, aug, pos, label).id())
            .orElse(null);
    }

    public static UUID setRecallMarker(ServerPlayer player, String label) {
        // Returns null when the player has no augmentation data or setMarker yields nothing.
        return PlayerAugmentationSystem.getAugmentation(player)
            .resolve()
            .map(aug -> RecallPadRegistry.setMarker(player, aug, label))
            .map(RecallPadEntry::id)
            .orElse(null);
    }

    public static void removeRecallAnchor(ServerPlayer player, UUID id) {
        // Does nothing when the player has no augmentation data.
        PlayerAugmentationSystem.getAugmentation(player)
            .ifPresent(aug -> aug.removeRecallPad(id));
    }

    public static List<ItemStack> expansionItems(Player player) {
        if (player instanceof ServerPlayer sp) {
            return PlayerAugmentationSystem.getAugmentation(sp)
                .<List<ItemStack>>map(IPlayerAugmentation::getExpansionItems)
                .orElse(List.of());
        }
        return List.of();
    }
}
