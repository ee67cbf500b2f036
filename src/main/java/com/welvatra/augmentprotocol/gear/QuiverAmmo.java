package com.welvatra.augmentprotocol.gear;

import com.welvatra.augmentprotocol.augment.EnergyCategory;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.client.ClientGearCache;
import com.welvatra.augmentprotocol.item.EnergyAmmoItem;
import com.welvatra.augmentprotocol.item.QuiverContents;
import com.welvatra.augmentprotocol.item.QuiverItem;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Supplies ammunition from equipped quivers to projectile weapons and to the mod's own
 * arrow and energy ammo consumers.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuiverAmmo {

    private QuiverAmmo() {}

    /**
     * Ammo copies handed to a projectile weapon from a quiver. Whatever the weapon used up from
     * the handed-out copy is later removed from the quiver it came from.
     */
    private static final Map<UUID, Draw> PENDING_DRAWS = new ConcurrentHashMap<>();

    /**
     * The quiver stack is kept by reference so settling edits the same stack later; amount is the
     * handed-out count at draw time, and template is an unmodified copy used to find the matching
     * entry.
     */
    private record Draw(ItemStack quiver, ItemStack handedOut, ItemStack template, int amount) {}

    @SubscribeEvent
    public static void onGetProjectile(LivingGetProjectileEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!(event.getProjectileWeaponItemStack().m_41720_() instanceof ProjectileWeaponItem weapon)) return;

        // Ammo held in either hand takes precedence over quivers.
        ItemStack found = event.getProjectileItemStack();
        // Identity comparison, not equality: only the exact hand stacks count as held ammo, so an
        // equal stack found elsewhere in the inventory still lets a quiver supply the shot.
        if (!found.m_41619_() && (found == player.m_21205_() || found == player.m_21206_())) {
            return;
        }

        // Settle any outstanding draw before handing out a new one.
        if (player instanceof ServerPlayer serverPlayer) settle(serverPlayer);

        Predicate<ItemStack> supported = weapon.m_6437_();
        for (ItemStack quiver : equippedQuivers(player)) {
            ItemStack arrows = QuiverContents.peek(quiver, supported);
            if (arrows.m_41619_()) continue;
            // Clients record no draw; they only see the stack, and the server alone deducts from
            // the quiver.
            if (player instanceof ServerPlayer) {
                // The weapon shrinks the handed-out stack itself; settle later reads how far it
                // shrank. Example: 64 handed out, 63 left means one arrow is removed from the
                // quiver.
                PENDING_DRAWS.put(player.m_20148_(), new Draw(quiver, arrows, arrows.m_41777_(), arrows.m_41613_()));
            }
            event.setProjectileItemStack(arrows);
            return;
        }
    }

    /** Applies ammo used from a handed-out stack to the quiver it came from. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Settling at tick end lets the weapon finish shrinking the handed-out stack within the
        // same tick before the difference is applied.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player instanceof ServerPlayer sp) settle(sp);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this the draw stays in the map and the consumed ammo is never taken from the
        // quiver.
        if (event.getEntity() instanceof ServerPlayer sp) settle(sp);
    }

    private static void settle(ServerPlayer player) {
        // Removing first means a draw is applied at most once, even when settle is reached from
        // several paths.
        Draw draw = PENDING_DRAWS.remove(player.m_20148_());
        if (draw == null) return;
        int consumed = draw.amount() - draw.handedOut().m_41613_();
        // Zero or negative means nothing was fired, for example a bow drawn and not released, so
        // the quiver stays unchanged.
        if (consumed <= 0) return;
        QuiverContents.removeMatching(draw.quiver(), draw.template(), consumed);
        ModNetworking.sendGearContainerSync(player);
    }

    /** True if the player has any arrow available from a quiver or regular inventory. */
    public static boolean hasArrow(Player player) {
        // Creative players always count as having an arrow, even with none stored.
        if (player.m_150110_().f_35937_) return true;
        for (ItemStack quiver : equippedQuivers(player)) {
            if (QuiverContents.count(quiver, QuiverContents::isArrow) > 0) return true;
        }
        return !findInventoryArrows(player).m_41619_();
    }

    /** Total arrows across every equipped quiver and the player inventory. */
    public static int countArrows(Player player) {
        return count(player, QuiverContents::isArrow);
    }

    /** Total rounds for the given ammo type across every equipped quiver and the inventory. */
    public static int countEnergyAmmo(Player player, EnergyCategory category) {
        return count(player, s -> EnergyAmmoItem.categoryOf(s) == category);
    }

    /**
     * Sums matching ammo in every equipped quiver plus every inventory slot; unlike
     * findInventoryArrows, hand stacks are not added again.
     */
    private static int count(Player player, Predicate<ItemStack> kind) {
        int total = 0;
        for (ItemStack quiver : equippedQuivers(player)) total += QuiverContents.count(quiver, kind);
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (kind.test(stack)) total += stack.m_41613_();
        }
        return total;
    }

    /**
     * True if the player has at least one round of an allowed ammo category whose energy cost
     * fits within the available energy.
     */
    public static boolean hasEnergyAmmo(Player player, @Nullable EnergyCategory maxCategory, int availableEnergy) {
        // Returns as soon as any affordable, allowed category has a round; the heaviest-first
        // order does not change the result here.
        for (EnergyCategory category : EnergyCategory.heaviestFirst()) {
            if (!category.allowedBy(maxCategory) || category.energyPerShot() > availableEnergy) continue;
            if (countEnergyAmmo(player, category) > 0) return true;
        }
        return false;
    }

    /**
     * Removes one round of the heaviest allowed ammo category whose energy cost fits within the
     * available energy, taking from quivers first, then the inventory, and returns its category.
     * Returns null when no suitable round exists. In creative mode a suitable round must still be
     * present, but it is not removed.
     */
    @Nullable
    public static EnergyCategory consumeEnergyAmmo(ServerPlayer player, @Nullable EnergyCategory maxCategory,
                                                   int availableEnergy) {
        // Settling first applies outstanding bow draws so counts in the quiver are current before
        // removing from it.
        settle(player);
        boolean creative = player.m_150110_().f_35937_;
        for (EnergyCategory category : EnergyCategory.heaviestFirst()) {
            if (!category.allowedBy(maxCategory) || category.energyPerShot() > availableEnergy) continue;
            Predicate<ItemStack> kind = s -> EnergyAmmoItem.categoryOf(s) == category;
            for (ItemStack quiver : equippedQuivers(player)) {
                ItemStack ammo = QuiverContents.peek(quiver, kind);
                if (ammo.m_41619_()) continue;
                // Creative still needs a round to be present, but nothing is removed and no sync
                // is sent.
                if (!creative) {
                    QuiverContents.removeMatching(quiver, ammo, 1);
                    ModNetworking.sendGearContainerSync(player);
                }
                return category;
            }
            Inventory inv = player.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack stack = inv.m_8020_(i);
                if (!kind.test(stack)) continue;
                // Inventory stacks are shrunk in place; no gear sync is sent since quivers are
                // unchanged.
                if (!creative) stack.m_41774_(1);
                return category;
            }
        }
        return null;
    }

    /**
     * Removes one arrow from equipped quivers, then regular inventory. Returns true if one was
     * consumed or if the player is in creative mode.
     */
    public static boolean consumeArrow(ServerPlayer player) {
        // Creative returns before settling, so any pending draw stays until the next tick or draw.
        if (player.m_150110_().f_35937_) return true;
        settle(player);
        for (ItemStack quiver : equippedQuivers(player)) {
            ItemStack arrows = QuiverContents.peek(quiver, QuiverContents::isArrow);
            if (arrows.m_41619_()) continue;
            // Only reports success when the quiver entry actually shrank; otherwise later quivers
            // and the inventory are tried.
            if (QuiverContents.removeMatching(quiver, arrows, 1) > 0) {
                ModNetworking.sendGearContainerSync(player);
                return true;
            }
        }
        ItemStack arrows = findInventoryArrows(player);
        if (arrows.m_41619_()) return false;
        arrows.m_41774_(1);
        return true;
    }

    /**
     * Off hand is checked before main hand, then every inventory slot; the returned stack is the
     * live one, so shrinking it changes the inventory.
     */
    private static ItemStack findInventoryArrows(Player player) {
        ItemStack firstFallback = ItemStack.f_41583_;
        List<ItemStack> candidates = new ArrayList<>();
        candidates.add(player.m_21120_(InteractionHand.OFF_HAND));
        candidates.add(player.m_21120_(InteractionHand.MAIN_HAND));
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) candidates.add(inv.m_8020_(i));

        // Plain arrows are preferred; otherwise the first arrow of any kind is used.
        for (ItemStack stack : candidates) {
            if (!QuiverContents.isArrow(stack)) continue;
            // A plain arrow counts only without NBT, so tipped or tagged arrows fall back.
            if (stack.m_150930_(Items.f_42412_) && !stack.m_41782_()) return stack;
            if (firstFallback.m_41619_()) firstFallback = stack;
        }
        return firstFallback;
    }

    private static List<ItemStack> equippedQuivers(Player player) {
        List<ItemStack> quivers = new ArrayList<>(AugmentSlotContainer.AMMO_COUNT);
        // Only the server reads the capability; clients use the cached gear copy, and non-client,
        // non-server players get no quivers.
        var cap = player instanceof ServerPlayer
                ? player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).orElse(null)
                : null;
        AugmentSlotContainer container = cap != null
                ? cap.getSlotContainer()
                : null;
        // Ammo gear slots 0 to 3 are scanned in order, which sets the quiver priority for drawing
        // and consuming.
        for (int i = 0; i < AugmentSlotContainer.AMMO_COUNT; i++) {
            ItemStack stack = container != null
                    ? container.getAmmo(i)
                    : (player.m_7578_() ? ClientGearCache.getAmmo(i) : ItemStack.f_41583_);
            if (stack.m_41720_() instanceof QuiverItem) quivers.add(stack);
        }
        return quivers;
    }
}
