package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PlasmaWeapon;
import com.welvatra.augmentprotocol.gear.QuiverAmmo;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.ArrowNockEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side hooks for the plasma bow and crossbow. While the plasma bow is
 * operational, the local player's bow draw is allowed only when a shot is ready and the
 * vanilla arrow release is canceled. While the plasma crossbow is operational, right-clicking
 * an uncharged crossbow is canceled instead of starting the vanilla crossbow draw.
 * Also ticks the client plasma states and resets them on logout, and resets the local augment
 * state when the local player is replaced on respawn.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class PlasmaShotClientHandler {

    private PlasmaShotClientHandler() {}

    @SubscribeEvent
    public static void onArrowNock(ArrowNockEvent event) {
        if (!isLocalPlasmaBow(event.getLevel().m_5776_(), event.getEntity(),
                event.getBow().m_41720_())) {
            return;
        }
        if (ClientPlasmaShotState.BOW.isReady()) {
            // CONSUME: start drawing without needing arrows. The release is intercepted
            // in onArrowLoose().
            event.getEntity().m_6672_(event.getHand());
            // A success result here makes the draw proceed even though the player has no arrows.
            event.setAction(InteractionResultHolder.m_19096_(event.getBow()));
        } else {
            // FAIL: refuse the draw while no shot is ready.
            event.setAction(InteractionResultHolder.m_19100_(event.getBow()));
        }
    }

    /** Runs at low priority, after handlers of higher priority have seen the event. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onArrowLoose(ArrowLooseEvent event) {
        if (isLocalPlasmaBow(event.getLevel().m_5776_(), event.getEntity(),
                event.getBow().m_41720_())) {
            // Only the local player's client event is canceled. This handler never touches what
            // the server does.
            event.setCanceled(true); // never spawn the vanilla arrow
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // The handler acts only for the local player on the client side. Right-clicks by other
        // entities and server-side events pass through unchanged.
        if (!(event.getLevel().m_5776_()) || event.getEntity() != Minecraft.m_91087_().f_91074_) {
            return;
        }
        // A charged crossbow is left to vanilla so that it can fire. Only the draw of an uncharged
        // one is intercepted.
        if (!(event.getItemStack().m_41720_() instanceof CrossbowItem)
                || CrossbowItem.m_40932_(event.getItemStack())
                || !ClientPlasmaShotState.CROSSBOW.isOperational()) {
            return;
        }
        // Always cancel a right-click on an uncharged crossbow while the plasma crossbow is
        // operational, so the vanilla draw never starts. CONSUME when a shot is ready and
        // ammo is there, FAIL otherwise.
        event.setCanceled(true);
        // Energy ammo and arrows both count toward being ready to fire.
        event.setCancellationResult(ClientPlasmaShotState.CROSSBOW.isReady()
                && hasCrossbowAmmo(event.getEntity()) ? InteractionResult.CONSUME : InteractionResult.FAIL);
    }

    /** Energy ammo for the current shots, or any arrow. */
    private static boolean hasCrossbowAmmo(Player player) {
        return QuiverAmmo.hasEnergyAmmo(player, PlasmaWeapon.CROSSBOW.maxEnergyCategory(),
                ClientPlasmaShotState.CROSSBOW.shots())
                || QuiverAmmo.hasArrow(player);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Each client tick fires twice, once in the START phase and once in END. Only the END
        // phase is used, so the states advance once per tick.
        if (event.phase != TickEvent.Phase.END || Minecraft.m_91087_().m_91104_()) {
            return; // freeze recharge and ready-time labels while the game is paused
        }
        ClientPlasmaShotState.BOW.tick();
        ClientPlasmaShotState.CROSSBOW.tick();
        ClientAugmentationState.tickClientCountdown();
        OreScannerPulseState.tick();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing these on logout stops state from one world or server carrying over into the
        // next.
        ClientPlasmaShotState.BOW.reset();
        ClientPlasmaShotState.CROSSBOW.reset();
        ClientPlasmaBladeState.reset();
    }

    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone event) {
        // The local player was replaced on respawn; its synced augment state is dropped until the
        // server resends it.
        ClientAugmentationState.resetOnLocalDeath();
    }

    /** True for the local player's bow on the client while the plasma bow is operational. */
    private static boolean isLocalPlasmaBow(boolean clientSide, Player shooter, Item item) {
        // All four conditions must hold. A bow that is not plasma-operational, or one held by
        // another player, keeps vanilla behavior.
        return clientSide && shooter == Minecraft.m_91087_().f_91074_
                && item instanceof BowItem && ClientPlasmaShotState.BOW.isOperational();
    }

}
