/*
 * Decides whether a stack may go into a given index of the augment slot container, and whether
 * each augment slot is open given the player's armor and unlock state. mayPlace runs its checks in
 * a fixed order and stops at the first failure: back slot, ammo range, augment type per slot,
 * data-slot eligibility, qualification, duplicates, then elite and exclusion rules. Server players
 * are answered from the augmentation capability. Other players fall back to predicates picked once
 * per physical side through DistExecutor, and on a dedicated server those predicates return false.
 * Refusals from the elite and exclusion checks show the player a red message, rate-limited by one
 * static tick stamp shared by every caller.
 */
package com.welvatra.augmentprotocol.gear;

import com.welvatra.augmentprotocol.ArmorQualificationResolver;
import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.AugmentSlotKind;
import com.welvatra.augmentprotocol.AugmentSlotLockManager;
import com.welvatra.augmentprotocol.DataAugmentManager;
import com.welvatra.augmentprotocol.SlotCapacity;
import com.welvatra.augmentprotocol.UltimateAugmentManager;
import com.welvatra.augmentprotocol.api.AugmentType;
import com.welvatra.augmentprotocol.augment.AugmentExclusions;
import com.welvatra.augmentprotocol.augment.AugmentProvision;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.client.GearClientHooks;
import com.welvatra.augmentprotocol.compat.CarryPackCompat;
import com.welvatra.augmentprotocol.compat.SophisticatedBackpackCompat;
import com.welvatra.augmentprotocol.item.AugmentItem;
import com.welvatra.augmentprotocol.item.QuiverItem;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.ForgeRegistries;

/** Placement and qualification rules for the augment gear slots. */
public final class GearSlotRules {

    /**
     * Items in this tag count as back gear without further checks.
     */
    public static final TagKey<Item> ELYTRA_TAG = ItemTags.create(
            new ResourceLocation("fok_augment_protocol", "elytra"));
    /**
     * Of the three back-gear sources, only stacks in this tag go through the worn-pack check in
     * mayPlace.
     */
    public static final TagKey<Item> BACK_GEAR_TAG = ItemTags.create(
            new ResourceLocation("fok_augment_protocol", "back_gear"));

    /**
     * Matched by registry name against the item's key, so the ammo slots accept this item without
     * referencing its class.
     */
    private static final ResourceLocation TACZ_AMMO_BOX = new ResourceLocation("tacz", "ammo_box");

    /**
     * A single resolver instance. capacityFor and the elite netherite check both read slot counts
     * and tier through it.
     */
    private static final ArmorQualificationResolver ARMOR_RESOLVER = new ArmorQualificationResolver();

    // At most one refusal message per 20 ticks.
    private static final int REFUSAL_COOLDOWN_TICKS = 20;
    /**
     * With the stamp at -20, a first refusal at player counter 0 gives 0 - (-20) = 20, which meets
     * the cooldown and is shown. Being static, the stamp is shared by all players in this JVM.
     */
    private static int lastRefusalTick = -REFUSAL_COOLDOWN_TICKS;

    /**
     * Chosen once at class load. The client side tests through GearClientHooks, and the dedicated
     * server gets a predicate that is always false. It is only consulted for players that are not
     * ServerPlayer.
     */
    private static final Predicate<Player> CLIENT_ULTIMATE_UNLOCKED = DistExecutor.unsafeRunForDist(
            () -> () -> GearClientHooks::isUltimateUnlocked,
            () -> () -> (player) -> false);

    /**
     * Picked per side in the same way as the ultimate predicate, so a dedicated server never
     * reports a client-side lock.
     */
    private static final BiPredicate<AugmentSlotKind, Integer> CLIENT_SLOT_LOCKED = DistExecutor.unsafeRunForDist(
            () -> () -> GearClientHooks::isSlotSwapLocked,
            () -> () -> (kind, kindIndex) -> false);

    private GearSlotRules() {
    }

    /**
     * Whether an augment slot is currently locked against swapping. Slots that
     * aren't augment slots never are. On the server this asks
     * {@link AugmentSlotLockManager}; elsewhere the client hook.
     */
    public static boolean isSlotSwapLocked(Player player, int containerIndex) {
        if (!AugmentSlotContainer.isAugmentSlot(containerIndex)) {
            return false;
        }
        // The container index is split into slot kind and position within that kind, the form both
        // lock checks take.
        AugmentSlotKind kind = AugmentSlotContainer.kindFor(containerIndex);
        int kindIndex = AugmentSlotContainer.kindIndexFor(containerIndex);
        if (player instanceof ServerPlayer serverPlayer) {
            // A server player without the capability counts as not locked.
            return serverPlayer.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                    .map(augmentation -> AugmentSlotLockManager.isSlotLocked(
                            serverPlayer, augmentation, kind, kindIndex))
                    .orElse(false);
        }
        // Non-server players, such as the client's own, are answered by the hook.
        return CLIENT_SLOT_LOCKED.test(kind, kindIndex);
    }

    /**
     * Every call asks the resolver again; nothing is cached here.
     */
    public static SlotCapacity capacityFor(Player player) {
        return ARMOR_RESOLVER.resolve(player);
    }

    /** Capability-backed on the server, client-side hook otherwise. */
    public static boolean isUltimateUnlocked(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Players lacking the capability are treated as not having the ultimate unlocked.
            return serverPlayer.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                    .map(UltimateAugmentManager::computeUltimateUnlocked)
                    .orElse(false);
        }
        return CLIENT_ULTIMATE_UNLOCKED.test(player);
    }

    /**
     * Indices 0-2 are passive and 3-5 active. Each is open only while its offset within the group
     * is below the capacity count, so with 2 passive slots index 2 gives 2 - 0 < 2, false. Index 6
     * needs at least one flex slot, 7 needs the ultimate unlock, and every index outside 0-7
     * returns true.
     */
    public static boolean isSlotQualified(Player player, int containerIndex) {
        SlotCapacity capacity = capacityFor(player);
        int passiveStart = 0;
        int activeStart = 3;
        int flexStart = 6;
        int ultimate = 7;
        if (containerIndex >= passiveStart && containerIndex < activeStart) {
            return containerIndex - passiveStart < capacity.passiveSlots();
        } else if (containerIndex >= activeStart && containerIndex < flexStart) {
            return containerIndex - activeStart < capacity.activeSlots();
        } else if (containerIndex == flexStart) {
            return capacity.flexSlots() > 0;
        } else if (containerIndex == ultimate) {
            return isUltimateUnlocked(player);
        }
        return true;
    }

    /**
     * Occupancy and qualification are read independently, so a slot can be filled yet unqualified
     * once the player's capacity drops.
     */
    public static AugmentSlotState stateFor(Player player, AugmentSlotContainer container, int containerIndex) {
        boolean filled = !container.getStackInSlot(containerIndex).m_41619_();
        return AugmentSlotState.of(filled, isSlotQualified(player, containerIndex));
    }

    public static boolean mayPlace(Player player, AugmentSlotContainer container, int containerIndex, ItemStack stack) {
        // Empty stacks are never placeable in any slot.
        if (stack.m_41619_()) {
            return false;
        }
        if (containerIndex == AugmentSlotContainer.BACK_SLOT) {
            // Back slot: elytra, back_gear-tagged items and Sophisticated
            // backpacks. A back_gear item is refused while CarryPack reports
            // a different pack being worn.
            if (isBackGear(stack)) {
                if (stack.m_204117_(BACK_GEAR_TAG) && wearsPackElsewhere(player, container)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        // Slots 9-12 take quivers and TACZ ammo boxes.
        if (containerIndex >= AugmentSlotContainer.AMMO_START
                && containerIndex < AugmentSlotContainer.AMMO_START + AugmentSlotContainer.AMMO_COUNT) {
            // Ammo slots skip qualification, duplicate and exclusion checks; only the item's class
            // or registry name matters.
            return stack.m_41720_() instanceof QuiverItem
                    || TACZ_AMMO_BOX.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        }
        // From here every slot except back and ammo takes only augment items.
        if (!(stack.m_41720_() instanceof AugmentItem augmentItem)) {
            return false;
        }
        if (PassiveAugmentHelper.NIGHT_VISION.equals(augmentItem.augmentId()) && augmentItem.powerTier() > 1) {
            // Only tier 1 night vision is placeable.
            return false;
        }
        if (!typeAccepted(containerIndex, augmentItem.augmentType())) {
            return false;
        }
        // Beyond being passive, the data slot only admits augments that DataAugmentManager accepts
        // as data-slot augments.
        if (containerIndex == AugmentSlotContainer.DATA_SLOT
                && !DataAugmentManager.isDataSlotAugment(augmentItem.augmentId())) {
            return false;
        }
        // Qualification comes after the type checks, and for indices outside 0-7 it always passes.
        if (!isSlotQualified(player, containerIndex)) {
            return false;
        }
        // The target index is skipped, so re-placing an augment into its own slot does not count
        // as a duplicate.
        if (isDuplicateElsewhere(container, containerIndex, augmentItem.augmentId())) {
            return false;
        }
        // This check runs last, so its refusal messages only appear for augments that passed every
        // silent check above.
        return eliteAndExclusionsAllow(player, container, containerIndex, augmentItem.augmentId());
    }

    /**
     * Elite augments may only go in passive slots and need netherite armor.
     * Also applies the exclusion and provider rules
     * ({@link AugmentExclusions}, {@link AugmentProvision}) against the
     * augments in the other slots.
     */
    private static boolean eliteAndExclusionsAllow(Player player, AugmentSlotContainer container,
            int containerIndex, ResourceLocation augmentId) {
        // Ids without a registry definition skip the elite checks and go straight to the exclusion
        // scan.
        Optional<AugmentDefinition> definition = AugmentRegistry.getDefinition(augmentId);
        if (definition.isPresent() && definition.get().elite()) {
            // An elite augment that typeAccepted admitted to a non-passive slot is still refused
            // here.
            boolean passiveSlot = containerIndex >= AugmentSlotContainer.PASSIVE_START
                    && containerIndex < AugmentSlotContainer.ACTIVE_START;
            if (!passiveSlot) {
                return refuse(player, Component.m_237115_("screen.fok_augment_protocol.refuse.elite_slot"));
            }
            // Any tier other than NETHERITE refuses, whatever the slot counts are.
            if (capacityFor(player).tier() != ArmorQualificationTier.NETHERITE) {
                return refuse(player, Component.m_237115_("screen.fok_augment_protocol.refuse.elite_netherite"));
            }
        }

        // The target slot's current content is left out, so replacing it cannot clash with itself.
        List<ResourceLocation> others = new ArrayList<>();
        for (int slot = 0; slot < AugmentSlotContainer.TOTAL_SLOTS; slot++) {
            if (slot != containerIndex && AugmentSlotContainer.isAugmentSlot(slot)
                    && container.getStackInSlot(slot).m_41720_() instanceof AugmentItem other) {
                others.add(other.augmentId());
            }
        }
        // Only the first conflict is reported, so a candidate that clashes with several augments
        // names just one of them.
        Optional<ResourceLocation> clash = AugmentExclusions.firstConflict(augmentId, others);
        if (clash.isEmpty()) {
            return true;
        }
        Component clashName = augmentName(clash.get());
        // The provided message is used when the clashing augment is the candidate's provider; any
        // other clash uses the excludes message.
        return refuse(player, clash.get().equals(AugmentProvision.providerOf(augmentId))
                ? Component.m_237110_("screen.fok_augment_protocol.refuse.provided", clashName)
                : Component.m_237110_("screen.fok_augment_protocol.refuse.excludes", clashName));
    }

    private static Component augmentName(ResourceLocation augmentId) {
        // Joins the id's two parts after "item." into the key used to name the clashing augment.
        return Component.m_237115_("item." + augmentId.m_135827_() + "." + augmentId.m_135815_());
    }

    private static boolean refuse(Player player, Component message) {
        // Only the client shows the refusal, throttled by the cooldown.
        if (player.m_9236_().m_5776_() && player.f_19797_ - lastRefusalTick >= REFUSAL_COOLDOWN_TICKS) {
            lastRefusalTick = player.f_19797_;
            player.m_5661_(message.m_6881_().m_130940_(ChatFormatting.RED), true);
        }
        // Always false, so callers return refuse(...) directly as the placement verdict.
        return false;
    }

    /**
     * Whether the stack belongs in the back slot: elytra, back_gear-tagged
     * items or a Sophisticated backpack. Used by {@link #mayPlace} and by
     * {@link GearEventHandler} for eviction.
     */
    public static boolean isBackGear(ItemStack stack) {
        return stack.m_204117_(ELYTRA_TAG) || stack.m_204117_(BACK_GEAR_TAG) || SophisticatedBackpackCompat.isBackpack(stack);
    }

    private static boolean wearsPackElsewhere(Player player, AugmentSlotContainer container) {
        ItemStack worn = CarryPackCompat.wornPack(player);
        // Refuses only when CarryPack reports a worn pack that ItemStack's comparison does not
        // match with the stack already in the back slot. With nothing worn, the check passes.
        return !worn.m_41619_() && !ItemStack.m_150942_(worn, container.getBack());
    }

    private static boolean typeAccepted(int containerIndex, AugmentType type) {
        // DATA_SLOT is tested first so its rule wins over the range tests. Indices below
        // ACTIVE_START take passive, those below FLEX_SLOT take active, FLEX_SLOT takes either,
        // and anything higher takes only ultimate.
        if (containerIndex == AugmentSlotContainer.DATA_SLOT) {
            return type == AugmentType.PASSIVE;
        } else if (containerIndex < AugmentSlotContainer.ACTIVE_START) {
            return type == AugmentType.PASSIVE;
        } else if (containerIndex < AugmentSlotContainer.FLEX_SLOT) {
            return type == AugmentType.ACTIVE;
        } else if (containerIndex == AugmentSlotContainer.FLEX_SLOT) {
            return type == AugmentType.PASSIVE || type == AugmentType.ACTIVE;
        }
        return type == AugmentType.ULTIMATE;
    }

    /**
     * Only augment slots are scanned, and the target index is skipped. With an id already in slot
     * 4, placing the same id at index 4 returns false, but at index 1 it returns true.
     */
    public static boolean isDuplicateElsewhere(AugmentSlotContainer container, int targetIndex, ResourceLocation augmentId) {
        for (int slot = 0; slot < AugmentSlotContainer.TOTAL_SLOTS; slot++) {
            if (slot == targetIndex) {
                continue;
            }
            if (AugmentSlotContainer.isAugmentSlot(slot)
                    && container.getStackInSlot(slot).m_41720_() instanceof AugmentItem other
                    && other.augmentId().equals(augmentId)) {
                return true;
            }
        }
        return false;
    }
}
