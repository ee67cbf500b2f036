package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.item.AugmentItem;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles right-clicking an upgrade-type {@link AugmentItem} on the
 * {@link PassiveAugmentHelper#NIGHT_VISION} augment in any slot.
 * The upgrade must be exactly one tier above the equipped tier.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NightVisionUpgradeHandler {

    /** Tag on the Night Vision in its gear slot holding the tier it was upgraded to. */
    private static final String TAG_POWER_TIER = "nightVisionPowerTier";

    private NightVisionUpgradeHandler() {}

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Ignores client-side clicks so the upgrade runs once, on the server.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof AugmentItem augItem)) return;
        if (!PassiveAugmentHelper.NIGHT_VISION.equals(augItem.augmentId())) return;

        int targetTier = augItem.powerTier();
        // Tier 1 items cannot be an upgrade, since the target must be one above an equipped tier.
        if (targetTier <= 1) return;

        var system = ModNetworking.getAugmentationSystem();
        if (system == null) return;

        LazyOptional<IPlayerAugmentation> capOpt = PlayerAugmentationSystem.getAugmentation(player);
        if (!capOpt.isPresent()) return;
        IPlayerAugmentation aug = capOpt.orElse(null);
        if (aug == null) return;

        OptionalInt slotOpt = PassiveAugmentHelper.findActiveSlot(aug, PassiveAugmentHelper.NIGHT_VISION);
        // Cancels the click even on failure so the item's normal use does not run.
        if (slotOpt.isEmpty()) {
            player.m_5661_(
                    Component.m_237115_("item.fok_augment_protocol.night_vision_upgrade.apply"), true);
            event.setCanceled(true);
            return;
        }

        // -2 is the Data slot, -1 the Flex slot, anything else a passive slot index
        int slotIndex = slotOpt.getAsInt();
        int currentTier = switch (slotIndex) {
            case PassiveAugmentHelper.DATA_SLOT_INDEX -> aug.getDataPowerTier();
            case ActiveAugmentHelper.FLEX_SLOT_INDEX -> aug.getFlexPowerTier();
            default -> system.upgradeManager().getPassivePowerTier(aug, slotIndex);
        };

        // Only an exact step of one is accepted; e.g. an equipped tier 1 needs a tier 2 item, and
        // tier 1 needing tier 3 is refused.
        if (currentTier + 1 != targetTier) {
            player.m_5661_(
                    Component.m_237110_("item.fok_augment_protocol.night_vision_upgrade.tier_required",
                            toRoman(targetTier - 1)), true);
            event.setCanceled(true);
            return;
        }

        boolean applied = switch (slotIndex) {
            case PassiveAugmentHelper.DATA_SLOT_INDEX -> applyDataUpgrade(player, aug, targetTier);
            case ActiveAugmentHelper.FLEX_SLOT_INDEX -> applyFlexUpgrade(player, aug, targetTier);
            default -> system.setPassivePowerTier(player, slotIndex, targetTier);
        };

        if (applied) {
            // One item is used up only when the upgrade reports success.
            stack.m_41774_(1);
            // The tier is kept on the Night Vision in the gear slot too, since every reconcile sets
            // the tier again from the slot's item.
            AugmentSlotContainer slots = aug.getSlotContainer();
            ItemStack slotted = switch (slotIndex) {
                case PassiveAugmentHelper.DATA_SLOT_INDEX -> slots.getData();
                case ActiveAugmentHelper.FLEX_SLOT_INDEX -> slots.getFlex();
                default -> slots.getPassive(slotIndex);
            };
            slotted.m_41784_().m_128405_(TAG_POWER_TIER, targetTier);
        }
        event.setCanceled(true);
    }

    private static boolean applyFlexUpgrade(ServerPlayer player, IPlayerAugmentation aug, int targetTier) {
        // Clamped before it is stored, though the tier check above has already passed.
        aug.setFlexPowerTier(PassiveAugmentTierScaling.clampPowerTier(targetTier));
        var system = ModNetworking.getAugmentationSystem();
        if (system != null) {
            system.syncPlayerState(player);
        }
        return true;
    }

    private static boolean applyDataUpgrade(ServerPlayer player, IPlayerAugmentation aug, int targetTier) {
        aug.setDataPowerTier(PassiveAugmentTierScaling.clampPowerTier(targetTier));
        var system = ModNetworking.getAugmentationSystem();
        if (system != null) {
            system.syncPlayerState(player);
        }
        return true;
    }

    /** The tier of the augment in a gear slot: the item's, or the higher tier a Night Vision was upgraded to. */
    public static int slotPowerTier(ItemStack slotted, AugmentItem item) {
        return Math.max(item.powerTier(), slotted.m_41782_() ? slotted.m_41783_().m_128451_(TAG_POWER_TIER) : 0);
    }

    /**
     * Tiers other than 2 and 3 all show as I.
     */
    private static String toRoman(int tier) {
        return switch (tier) {
            case 2 -> "II";
            case 3 -> "III";
            default -> "I";
        };
    }
}
