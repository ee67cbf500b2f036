/*
 * Tracks per-player parachute state in three static UUID-keyed collections: whether it is
 * deployed, a toggle cooldown, and a glide tick counter. tryToggle opens or closes the parachute
 * on activation, gated by the cooldown, the equipped check and canDeploy. The Forge player-tick
 * handler counts down the cooldown, closes the parachute when an auto-close condition holds, holds
 * f_19789_ at zero and wears the parachute item at a fixed interval. Opening and closing both
 * start the cooldown, play a sound and sync the HUD. State cleared on unequip, logout or loss of
 * the augment is dropped without a sound.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentItems;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ParachuteHandler {
    public static final ResourceLocation ID = new ResourceLocation("fok_augment_protocol", "parachute");
    private static final Set<UUID> DEPLOYED = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> COOLDOWN_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> GLIDE_TICKS = new ConcurrentHashMap<>();

    private ParachuteHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the end phase and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID uuid = player.m_20148_();
        // The cooldown counts down before the equipped check, so it runs even for players without
        // the capability.
        tickCooldown(uuid);
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(capability -> {
            if (ActiveAugmentHelper.findEquippedSlot(capability, ID).isEmpty()) {
                // Losing the augment clears state with no HUD sync; clearForPlayer is the path
                // that syncs.
                clearPlayerState(player);
                return;
            }
            if (!DEPLOYED.contains(uuid)) {
                return;
            }
            if (shouldAutoClose(player)) {
                closeParachute(player);
                return;
            }
            // f_19789_ is held at zero for as long as the parachute stays open; canDeploy also
            // reads this field.
            player.f_19789_ = 0.0F;
            // merge starts the counter at 1 if it is absent and adds 1 otherwise; opening sets it
            // to 0, so with an interval of 20 the stack is worn at glide ticks 20, 40 and so on.
            int ticks = GLIDE_TICKS.merge(uuid, 1, Integer::sum);
            if (ticks % PassiveAugmentTierScaling.parachuteDurabilityIntervalTicks() == 0) {
                damageParachuteStack(player);
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearPlayerState(player);
        }
    }

    public static void tryToggle(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        // A missing entry reads as 0; any positive remainder blocks both opening and closing.
        if (COOLDOWN_TICKS.getOrDefault(uuid, 0) > 0) {
            return;
        }
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(capability -> {
            if (ActiveAugmentHelper.findEquippedSlot(capability, ID).isEmpty()) {
                return;
            }
            // Closing is checked before canDeploy, so an open parachute can always be closed once
            // the cooldown ends.
            if (DEPLOYED.contains(uuid)) {
                closeParachute(player);
                return;
            }
            if (!canDeploy(player)) {
                return;
            }
            openParachute(player);
        });
    }

    public static boolean canDeploy(ServerPlayer player) {
        // Deploying needs no auto-close condition, m_6147_ to be false, and either a positive
        // f_19789_ or a negative f_82480_ component from m_20184_().
        return !shouldAutoClose(player)
                && !player.m_6147_()
                && (player.f_19789_ > 0.0F || player.m_20184_().f_82480_ < 0.0);
    }

    public static boolean isEquipped(IPlayerAugmentation capability) {
        return ActiveAugmentHelper.findEquippedSlot(capability, ID).isPresent();
    }

    public static boolean isDeployed(ServerPlayer player) {
        return DEPLOYED.contains(player.m_20148_());
    }

    public static boolean isDeployed(UUID uuid) {
        return DEPLOYED.contains(uuid);
    }

    private static void openParachute(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        DEPLOYED.add(uuid);
        GLIDE_TICKS.put(uuid, 0);
        startCooldown(uuid);
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11674_,
                SoundSource.PLAYERS,
                0.8F,
                0.9F);
        syncHud(player);
    }

    private static void closeParachute(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        // Returns early if not deployed, so repeated closes, such as callbacks from several
        // stacks, play no second sound and restart no cooldown.
        if (!DEPLOYED.remove(uuid)) {
            return;
        }
        GLIDE_TICKS.remove(uuid);
        startCooldown(uuid);
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11678_,
                SoundSource.PLAYERS,
                0.6F,
                1.1F);
        syncHud(player);
    }

    private static void syncHud(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(capability ->
                ModNetworking.sendHudSync(player, capability));
    }

    private static boolean shouldAutoClose(ServerPlayer player) {
        // Any one of these closes the parachute on the next tick; the last condition needs both
        // ability flags to be set.
        return player.m_20096_()
                || player.m_20069_()
                || player.m_21255_()
                || player.m_20159_()
                || (player.m_150110_().f_35936_ && player.m_150110_().f_35935_);
    }

    private static void damageParachuteStack(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(capability -> {
            AugmentSlotContainer slots = capability.getSlotContainer();
            // Every slot holding the parachute item loses one point through m_41622_, and the
            // callback passed to it closes the parachute.
            for (int slot = 0; slot < AugmentSlotContainer.TOTAL_SLOTS; slot++) {
                ItemStack stack = slots.getStackInSlot(slot);
                if (stack.m_41720_() == AugmentItems.PARACHUTE.get()) {
                    stack.m_41622_(1, player, entity -> closeParachute(player));
                }
            }
        });
    }

    private static void startCooldown(UUID uuid) {
        COOLDOWN_TICKS.put(uuid, PassiveAugmentTierScaling.parachuteToggleCooldownTicks());
    }

    private static void tickCooldown(UUID uuid) {
        // Returning null removes the entry, so a cooldown of 10 is gone after 10 ticks and reads
        // as 0 from then on.
        COOLDOWN_TICKS.computeIfPresent(uuid, (ignored, ticks) -> ticks > 1 ? ticks - 1 : null);
    }

    public static void clearForPlayer(ServerPlayer player) {
        // Read before clearing, because the HUD only needs a sync if the parachute was actually
        // open.
        boolean deployed = DEPLOYED.contains(player.m_20148_());
        clearPlayerState(player);
        if (deployed) {
            syncHud(player);
        }
    }

    private static void clearPlayerState(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        DEPLOYED.remove(uuid);
        COOLDOWN_TICKS.remove(uuid);
        GLIDE_TICKS.remove(uuid);
    }
}
