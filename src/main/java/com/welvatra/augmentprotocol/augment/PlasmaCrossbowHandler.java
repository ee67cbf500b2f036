/*
 * Intercepts right-clicks with an uncharged crossbow while the plasma-crossbow augment has a
 * powered tier, cancels the vanilla action and, when the cells are ready and ammo is found, spawns
 * a plasma bolt. Ammo is taken first as quiver energy ammo, limited by the shots available, and
 * otherwise as an arrow. After a shot the handler spends cells and sets an item cooldown. One
 * static PlasmaCellBank holds every player's cells: END-phase player ticks drive its recharge
 * countdown, logout clears a player's entry, and manual recharges reach it through
 * tryManualRecharge.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.gear.QuiverAmmo;
import com.welvatra.augmentprotocol.registry.ModSounds;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fires plasma bolts from an uncharged crossbow while the plasma-crossbow
 * augment is powered. Each shot uses quiver energy ammo or an arrow and spends
 * energy cells; depleted cells recharge over time.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlasmaCrossbowHandler {

    public static final ResourceLocation ID = ActiveAugmentHelper.PLASMA_CROSSBOW;

    /**
     * This is multiplied by the velocity multiplier, so an energy bolt launches at 3.15 × 2.0 =
     * 6.3.
     */
    private static final float VANILLA_CROSSBOW_VELOCITY = 3.15F;
    private static final float ENERGY_BOLT_VELOCITY_MULTIPLIER = 2.0F;
    private static final float SHOT_VOLUME = 0.5F;
    private static final float ARROW_SHOT_PITCH = 0.8F;
    private static final float HEAVY_SHOT_PITCH = 0.85F;
    private static final float SHOT_PITCH_VARIANCE = 0.06F;
    private static final int DRY_FIRE_COOLDOWN_TICKS = 12; // anti-spam after empty pulls

    /**
     * A single bank is shared by all players. Capacity and recharge length per tier come from
     * ActiveAugmentTierScaling.
     */
    private static final PlasmaCellBank CELLS = new PlasmaCellBank(ID, PlasmaWeapon.CROSSBOW,
            ActiveAugmentTierScaling::plasmaCrossbowCellCount,
            ActiveAugmentTierScaling::plasmaCrossbowRechargeTicks);

    private PlasmaCrossbowHandler() {}

    // ── Firing ─────────────────────────────────────────────────────────────────

    /**
     * Cancels the vanilla charge-up of an uncharged crossbow and fires a
     * plasma bolt instead.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        ItemStack stack = event.getItemStack();
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Non-crossbows, and crossbows for which m_40932_ is true, are left to vanilla handling.
        if (!(stack.m_41720_() instanceof CrossbowItem) || CrossbowItem.m_40932_(stack)) return;

        OptionalInt tier = CELLS.operationalTier(player);
        if (tier.isEmpty()) return;

        // The click is cancelled with FAIL before readiness is checked, so recharging and dry
        // clicks never start the vanilla charge-up. The result becomes CONSUME only after a bolt
        // is fired.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);

        if (!CELLS.isReady(player, tier.getAsInt())) return; // recharging: swallow the click

        // The shots currently available are passed as the limit for energy ammo. A null result
        // means no energy ammo was used, and an arrow is tried next.
        EnergyCategory energy = QuiverAmmo.consumeEnergyAmmo(player, PlasmaWeapon.CROSSBOW.maxEnergyCategory(), CELLS.available(player, tier.getAsInt()));
        if (energy == null && !QuiverAmmo.consumeArrow(player)) {
            dryFire(player, stack);
            return; // no quiver ammo: empty click
        }

        fireBolt(player, stack, event.getHand(), tier.getAsInt(), energy);
        // An arrow shot costs one cell and an energy shot costs its category's energyPerShot.
        // spend starts the recharge if this empties the cells.
        CELLS.spend(player, tier.getAsInt(), energy == null ? 1 : energy.energyPerShot());
        // The pause between shots is a fixed item cooldown that does not depend on tier.
        player.m_36335_().m_41524_(stack.m_41720_(), ActiveAugmentTierScaling.plasmaCrossbowShotIntervalTicks());
        event.setCancellationResult(InteractionResult.CONSUME);
    }

    private static void fireBolt(ServerPlayer player, ItemStack crossbow, InteractionHand hand,
                                 int powerTier, @Nullable EnergyCategory energy) {
        ServerLevel level = player.m_284548_();
        // Arrow shots use the configurable plasma multiplier; energy shots always use 2.0.
        float velocityMultiplier = energy == null
                ? ActiveAugmentTierScaling.plasmaShotVelocityMultiplier()
                : ENERGY_BOLT_VELOCITY_MULTIPLIER;

        AbstractArrow bolt = ((ArrowItem) Items.f_42412_).m_6394_(level, new ItemStack(Items.f_42412_), player);
        // Arrows keep vanilla inaccuracy; energy bolts fly true.
        bolt.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F,
                VANILLA_CROSSBOW_VELOCITY * velocityMultiplier, energy == null ? 1.0F : 0.0F);

        bolt.m_36762_(true);
        bolt.m_36793_(true);
        bolt.m_36740_(SoundEvents.f_11840_);
        // Faster bolts deal more damage by speed, so the base damage is scaled back down.
        double baseDamage = bolt.m_36789_() * (1.0 + ActiveAugmentTierScaling.plasmaCrossbowDamageBonus(powerTier));
        // For example, base damage 2.0 with a tier bonus of 0.5 becomes 3.0, and an energy
        // multiplier of 2.0 then brings it to 1.5.
        bolt.m_36781_(baseDamage / velocityMultiplier);

        // Every bolt is energised; energy ammo also turns it into an energy bolt.
        PlasmaBolts.energise(bolt, ActiveAugmentTierScaling.plasmaCrossbowHeadshotBonus(powerTier));
        if (energy != null) PlasmaBolts.makeEnergyBolt(bolt, energy.bonusDamage());

        crossbow.m_41622_(1, player, broken -> broken.m_21190_(hand));
        level.m_7967_(bolt);

        // Shot sound plus the usual crossbow advancement trigger / stat counter.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), shotSound(energy),
                SoundSource.PLAYERS, SHOT_VOLUME,
                shotPitch(energy) + (level.m_213780_().m_188501_() - 0.5F) * SHOT_PITCH_VARIANCE);
        CriteriaTriggers.f_10555_.m_65462_(player, crossbow);
        player.m_36246_(Stats.f_12982_.m_12902_(crossbow.m_41720_()));
    }

    /**
     * LIGHT energy gets ENERGY_SHOT. Any other category, HEAVY included, gets the medium sound,
     * and shotPitch lowers the pitch for HEAVY.
     */
    private static SoundEvent shotSound(@Nullable EnergyCategory energy) {
        if (energy == null) return SoundEvents.f_11847_;
        return energy == EnergyCategory.LIGHT ? ModSounds.ENERGY_SHOT.get() : ModSounds.ENERGY_SHOT_MEDIUM.get();
    }

    /**
     * fireBolt adds (r − 0.5) × 0.06 to this base, where r is a float from the level's random.
     */
    private static float shotPitch(@Nullable EnergyCategory energy) {
        if (energy == null) return ARROW_SHOT_PITCH;
        if (energy == EnergyCategory.HEAVY) return HEAVY_SHOT_PITCH;
        return 1.0F;
    }

    /** Click with no quiver ammo: fail sound and a short cooldown. */
    private static void dryFire(ServerPlayer player, ItemStack crossbow) {
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11797_, SoundSource.PLAYERS, 0.6F, 1.4F);
        // The dry-fire delay of 12 ticks takes the place of the normal shot interval.
        player.m_36335_().m_41524_(crossbow.m_41720_(), DRY_FIRE_COOLDOWN_TICKS);
    }

    // ── Recharge timer ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handling only the END phase makes each server player count down once per tick.
        // Client-side players never touch the bank.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        CELLS.tick(player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the state means a rejoining player starts again with full cells.
        if (event.getEntity() instanceof ServerPlayer player) CELLS.forget(player);
    }

    public static ActivationResult tryManualRecharge(ServerPlayer player, IPlayerAugmentation augmentation) {
        // The crossbow needs no action before the recharge, and the bank makes every check.
        return CELLS.tryManualRecharge(player, augmentation, () -> {});
    }
}
