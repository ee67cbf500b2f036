/*
 * Runs a per-player jetpack as a state machine that each server player tick advances. It resolves
 * the mode from client input and energy, drains or regenerates energy, and keeps the Caelus flight
 * modifier and the temporary mayfly guard in line with that mode. handleInput and
 * tryToggleFlightMode change the shared State from packets, and syncVisuals sends the mode to
 * clients only when it changes. Logging out removes the State and undoes every ability and
 * attribute change the handler made.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Abilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.caelus.api.CaelusApi;

/**
 * Jetpack model:
 * <ul>
 *   <li>Energy drains continuously while active and regenerates (on the ground) when idle.</li>
 *   <li>Jump while airborne: vertical thrust, or hover while crouching. Vertical modes reset
 *       fall distance.</li>
 *   <li>The flight-mode key toggles GLIDE/BOOST via the Caelus flight attribute.</li>
 * </ul>
 *
 * Visual state is diff-synced per player.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JetpackHandler {

    /**
     * The key used to find the augment's active slot and read its power tier.
     */
    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "jetpack");

    /** Held-input bitmask reported by the client (see constants below). */
    public static final int INPUT_JUMP = 0b001;
    public static final int INPUT_SNEAK = 0b010;
    public static final int INPUT_FORWARD = 0b100;
    /**
     * handleInput masks the reported flags with this. For example, 0b1011 keeps only 0b011.
     */
    private static final int INPUT_MASK = INPUT_JUMP | INPUT_SNEAK | INPUT_FORWARD;

    /**
     * Held input that is not refreshed within this many ticks is cleared, so one report cannot
     * keep the jetpack burning once updates stop.
     */
    private static final int INPUT_TIMEOUT_TICKS = 50;
    /**
     * Minimum number of f_19797_ ticks between two ignition sounds.
     */
    private static final int IGNITION_SOUND_COOLDOWN_TICKS = 12;
    /**
     * Divides the per-second drain rates into per-tick amounts.
     */
    private static final double TICKS_PER_SECOND = 20.0D;

    /**
     * A fixed UUID lets the modifier be found, skipped if already present and removed by id.
     */
    private static final AttributeModifier FLIGHT_MODE_MODIFIER = new AttributeModifier(
            UUID.fromString("5d3f6f0e-52c4-4c0f-9a5e-6f1d2b7a9c31"),
            "FOK jetpack flight mode",
            1.0D,
            AttributeModifier.Operation.ADDITION
    );

    /**
     * One State per player, created on the first equipped tick and removed only on logout.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private JetpackHandler() {
    }

    // -------------------------------------------------------------------------
    // Tick — drain / regen / mode resolution / sync / cleanup
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handling only the END phase makes each tick run once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            UUID uuid = player.m_20148_();
            boolean equipped = isEquipped(augmentation);

            // Unequipping shuts the jetpack down but keeps the State, so stored energy remains if
            // it is equipped again.
            if (!equipped) {
                State state = STATES.get(uuid);
                if (state != null) {
                    shutDown(player, state);
                    syncVisuals(player, state, false, 0);
                }
                return;
            }

            int tier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
            int energyMax = PassiveAugmentTierScaling.jetpackEnergyTank(tier);
            // A new State starts with a full tank for the current tier.
            State state = STATES.computeIfAbsent(uuid, k -> new State(energyMax));

            // Clamps energy when a lower tier has shrunk the tank.
            state.energy = Math.min(state.energy, energyMax);
            if (++state.inputAgeTicks > INPUT_TIMEOUT_TICKS) {
                state.inputFlags = 0;
            }

            JetpackMode previousMode = state.mode;
            // resolveMode reads state.mode before this overwrites it, which gives the ignition
            // hysteresis.
            state.mode = resolveMode(player, state, tier);

            if (state.mode.isActive()) {
                // For example, a drain of 10 per second costs 0.5 energy per tick.
                state.energy -= energyPerSecond(state) / TICKS_PER_SECOND;
                // Running dry in this tick forces OFF at once, without waiting for the next
                // resolveMode.
                if (state.energy <= 0.0D) {
                    state.energy = 0.0D;
                    state.mode = JetpackMode.OFF;
                    playSound(player, SoundEvents.f_11937_, 0.5F, 1.5F);
                }
            }

            // Vertical modes reset fall distance so a burn cancels fall damage.
            if (state.mode.isVertical()) {
                player.f_19789_ = 0.0F;
            }

            // Granted flight ends once the player stops flying, runs dry, or deploys a parachute.
            if (state.flightModeGranted
                    && (!player.m_21255_() || state.energy <= 0.0D
                    || ParachuteHandler.isDeployed(player))) {
                endFlightMode(player, state);
            }

            // Runs every equipped tick so the guard is dropped as soon as the vertical mode stops.
            updateFlyKickGuard(player, state, state.mode.isVertical());

            if (state.mode.isActive()) {
                // The ignition sound plays only on an OFF-to-active transition, not on every
                // burning tick.
                if (!previousMode.isActive()) {
                    playIgnitionSound(player, state);
                }
            } else if (player.m_20096_() && state.energy < energyMax) {
                int regenInterval = PassiveAugmentTierScaling.jetpackRegenIntervalTicks(tier);
                if (player.f_19797_ % regenInterval == 0) {
                    state.energy = Math.min(energyMax, state.energy + 1.0D);
                }
            }

            if (previousMode.isActive() && !state.mode.isActive() && state.energy <= 0.0D) {
                // Tank ran dry — push fresh HUD numbers.
                ModNetworking.sendHudSync(player, augmentation);
            }

            // Called every equipped tick, but syncVisuals sends only when something it tracks has
            // changed.
            syncVisuals(player, state, true, tier);
        });
    }

    private static JetpackMode resolveMode(ServerPlayer player, State state, int tier) {
        boolean jump = (state.inputFlags & INPUT_JUMP) != 0;
        boolean sneak = (state.inputFlags & INPUT_SNEAK) != 0;
        boolean forward = (state.inputFlags & INPUT_FORWARD) != 0;

        // Hysteresis: need minIgnition to start, can actively burn down to 0.
        double floor = state.mode.isActive()
                ? 0.0D
                : PassiveAugmentTierScaling.jetpackMinIgnitionEnergy();
        // For example, with a minimum ignition of 5, an idle tank at exactly 5 stays OFF, but once
        // burning it runs until energy reaches 0.
        if (state.energy <= floor || !canBurn(player)) {
            return JetpackMode.OFF;
        }

        // While m_21255_ is true, boosting needs both jump and a tier that allows it; otherwise it
        // glides on forward input or granted flight mode, or turns OFF.
        if (player.m_21255_()) {
            if (jump && PassiveAugmentTierScaling.jetpackCanBoost(tier)) {
                return JetpackMode.BOOST;
            }
            return forward || state.flightModeGranted
                    ? JetpackMode.GLIDE
                    : JetpackMode.OFF;
        }

        // Off that branch, sneak takes priority over jump, so holding both hovers.
        if (sneak) {
            return JetpackMode.HOVER;
        }
        return jump ? JetpackMode.THRUST : JetpackMode.OFF;
    }

    private static double energyPerSecond(State state) {
        return switch (state.mode) {
            case THRUST -> PassiveAugmentTierScaling.jetpackThrustEnergyPerSecond();
            case HOVER -> PassiveAugmentTierScaling.jetpackHoverEnergyPerSecond();
            // Glide costs the cruise rate while forward is held and the idle rate otherwise.
            case GLIDE -> (state.inputFlags & INPUT_FORWARD) != 0
                    ? PassiveAugmentTierScaling.jetpackGlideCruiseEnergyPerSecond()
                    : PassiveAugmentTierScaling.jetpackGlideIdleEnergyPerSecond();
            case BOOST -> PassiveAugmentTierScaling.jetpackGlideBoostEnergyPerSecond();
            case OFF -> 0.0D;
        };
    }

    /**
     * Every condition must hold; any one of them blocks ignition in resolveMode and in
     * tryToggleFlightMode.
     */
    private static boolean canBurn(ServerPlayer player) {
        return !player.m_20096_()
                && !player.m_20069_()
                && !player.m_20077_()
                && !player.m_20159_()
                && !player.m_5833_()
                && !player.m_150110_().f_35935_
                && !ParachuteHandler.isDeployed(player)
                && !FlightLocks.isLocked(player);
    }

    // -------------------------------------------------------------------------
    // Client input (bitmask)
    // -------------------------------------------------------------------------

    public static void handleInput(ServerPlayer player, int flags) {
        State state = STATES.get(player.m_20148_());
        // Input is dropped until the first equipped tick has created the State.
        if (state == null) return;
        state.inputFlags = flags & INPUT_MASK;
        state.inputAgeTicks = 0;
    }

    /** Keybind toggle: end the flight mode if already flying, otherwise start it if airborne and affordable. */
    public static void tryToggleFlightMode(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            State state = STATES.get(player.m_20148_());
            if (state == null || !isEquipped(augmentation)) return;

            // With m_21255_ true, the key acts as an off switch, ending the granted mode and
            // calling m_36321_.
            if (player.m_21255_()) {
                endFlightMode(player, state);
                player.m_36321_();
                return;
            }

            // The toggle accepts energy exactly at the minimum ignition level, while resolveMode
            // needs more than that to start from OFF.
            if (!canBurn(player)
                    || player.m_21023_(MobEffects.f_19620_)
                    || state.energy < PassiveAugmentTierScaling.jetpackMinIgnitionEnergy()) {
                return;
            }

            AttributeInstance flightMode = player.m_21051_(
                    CaelusApi.getInstance().getFlightAttribute());
            if (flightMode == null) return;
            // Checked first so the same modifier UUID is never added twice.
            if (flightMode.m_22111_(FLIGHT_MODE_MODIFIER.m_22209_()) == null) {
                flightMode.m_22118_(FLIGHT_MODE_MODIFIER);
            }
            state.flightModeGranted = true;
            player.m_36320_();
            playIgnitionSound(player, state);
        });
    }

    private static void endFlightMode(ServerPlayer player, State state) {
        // This return makes repeat calls do nothing, so the tick loop, toggle and shutDown can all
        // call it.
        if (!state.flightModeGranted) return;
        state.flightModeGranted = false;
        AttributeInstance flightMode = player.m_21051_(CaelusApi.getInstance().getFlightAttribute());
        if (flightMode != null) {
            flightMode.m_22120_(FLIGHT_MODE_MODIFIER.m_22209_());
        }
        // m_36321_ is called only when Caelus reports no flight left after the modifier is
        // removed.
        if (player.m_21255_() && !CaelusApi.getInstance().canFly(player)) {
            player.m_36321_();
        }
    }

    // -------------------------------------------------------------------------
    // Fly-kick guard
    // -------------------------------------------------------------------------

    /** Grants mayfly while a vertical mode burns; drops it again when no longer wanted or once
     *  the player owns flight or is actually flying. */
    private static void updateFlyKickGuard(ServerPlayer player, State state, boolean wanted) {
        Abilities abilities = player.m_150110_();
        // m_7500_ or m_5833_ counts as owning flight, and the guard then never touches the flags.
        boolean ownsFlight = player.m_7500_() || player.m_5833_();

        // Once the player owns flight or f_35935_ is set, the guard hands control back. It clears
        // both flags only when the player does not own flight, and resyncs with m_6885_.
        if (state.flyKickGuard && (ownsFlight || abilities.f_35935_)) {
            state.flyKickGuard = false;
            if (!ownsFlight) {
                abilities.f_35936_ = false;
                abilities.f_35935_ = false;
                player.m_6885_();
            }
        } else if (wanted && !state.flyKickGuard && !abilities.f_35936_) {
            abilities.f_35936_ = true;
            state.flyKickGuard = true;
        } else if (!wanted && state.flyKickGuard) {
            abilities.f_35936_ = false;
            state.flyKickGuard = false;
            player.m_6885_();
        }
    }

    // -------------------------------------------------------------------------
    // Sound and visual sync
    // -------------------------------------------------------------------------

    private static void playIgnitionSound(ServerPlayer player, State state) {
        // lastIgnitionSoundTick starts at -12, so the first sound at tick 0 passes, because 0 −
        // (−12) = 12 is not below 12.
        if (player.f_19797_ - state.lastIgnitionSoundTick < IGNITION_SOUND_COOLDOWN_TICKS) {
            return;
        }
        state.lastIgnitionSoundTick = player.f_19797_;
        playSound(player, SoundEvents.f_11874_, 0.35F, 1.6F);
    }

    private static void playSound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Clears input and mode before undoing the flight modifier and mayfly guard, so nothing
     * re-ignites from stale flags.
     */
    private static void shutDown(ServerPlayer player, State state) {
        state.inputFlags = 0;
        state.mode = JetpackMode.OFF;
        endFlightMode(player, state);
        updateFlyKickGuard(player, state, false);
    }

    private static void syncVisuals(ServerPlayer player, State state, boolean equipped, int tier) {
        // A changed entity id forces a resend even when equipped, tier and mode are the same.
        if (state.syncedEquipped == equipped
                && state.syncedTier == tier
                && state.syncedMode == state.mode
                && state.syncedEntityId == player.m_19879_()) {
            return;
        }
        // If the send fails, the synced fields are left unchanged, so the next tick tries again.
        if (!ModNetworking.sendJetpackVisualSync(player, equipped, tier, state.mode)) {
            return;
        }
        state.syncedEquipped = equipped;
        state.syncedTier = tier;
        state.syncedMode = state.mode;
        state.syncedEntityId = player.m_19879_();
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer viewer)) return;
        State state = STATES.get(target.m_20148_());
        // Sends the target's last synced tier with its current mode to a player who has just
        // started tracking it, and sends nothing if it is shown as unequipped.
        if (state != null && state.syncedEquipped) {
            ModNetworking.sendJetpackVisualSyncTo(target, viewer, true, state.syncedTier, state.mode);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The State is removed first, then shutDown undoes the abilities and attribute changes on
        // the leaving player.
        State state = STATES.remove(player.m_20148_());
        if (state != null) {
            shutDown(player, state);
        }
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public static boolean isEquipped(IPlayerAugmentation cap) {
        return PassiveAugmentHelper.findActiveSlot(cap, ID).isPresent();
    }

    public static int getPowerTier(IPlayerAugmentation cap) {
        return isEquipped(cap) ? PassiveAugmentHelper.getPowerTier(cap, ID) : 0;
    }

    public static int getEnergyRemaining(ServerPlayer player, IPlayerAugmentation cap) {
        if (!isEquipped(cap)) return 0;
        State state = STATES.get(player.m_20148_());
        // Without a State it reports a full tank, matching what a new State starts with.
        // Fractional energy is floored, so 4.9 shows as 4.
        return state == null ? getEnergyMax(cap) : (int) Math.floor(state.energy);
    }

    public static int getEnergyMax(IPlayerAugmentation cap) {
        if (!isEquipped(cap)) return 0;
        int tier = PassiveAugmentHelper.getPowerTier(cap, ID);
        return PassiveAugmentTierScaling.jetpackEnergyTank(tier);
    }

    /**
     * The synced fields start as unset values (-1 and null), so the first syncVisuals call always
     * sends.
     */
    private static final class State {
        private double energy;
        private int inputFlags;
        private int inputAgeTicks;
        private JetpackMode mode = JetpackMode.OFF;
        private boolean flyKickGuard;
        private boolean flightModeGranted;
        private int lastIgnitionSoundTick = -IGNITION_SOUND_COOLDOWN_TICKS;
        private boolean syncedEquipped;
        private int syncedTier = -1;
        private JetpackMode syncedMode;
        private int syncedEntityId = -1;

        private State(double energy) {
            this.energy = energy;
        }
    }
}
