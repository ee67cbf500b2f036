package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.ActivationResult;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.ArrowNockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plasma Shot — while the augment is operational, bows fire plasma bolts from a
 * rechargeable quiver instead of arrows from the inventory.
 *
 * <p>A bow can only be drawn while a bolt is ready. The released projectile is an
 * energised arrow computed from the vanilla shot properties.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlasmaShotHandler {

    public static final ResourceLocation ID = ActiveAugmentHelper.PLASMA_SHOT;

    /** Minimum draw power needed to release a bolt. */
    private static final float MIN_DRAW_POWER = 0.1F;

    /** Vanilla bow launch velocity before draw-power scaling. */
    private static final float VANILLA_BOW_VELOCITY = 3.0F;

    private static final PlasmaCellBank QUIVER =
            new PlasmaCellBank(ID, PlasmaWeapon.BOW,
                    ActiveAugmentTierScaling::plasmaShotQuiverSize,
                    ActiveAugmentTierScaling::plasmaShotRechargeTicks);

    private PlasmaShotHandler() {}

    // ── Nock ─────────────────────────────────────────────────────────────────

    /**
     * Right-clicking with a bow and a ready quiver starts drawing immediately; with an
     * empty quiver the draw fails.
     */
    @SubscribeEvent
    public static void onArrowNock(ArrowNockEvent event) {
        // Only the logical server handles the draw; the client side is left to vanilla so the
        // quiver state is read in one place.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getBow().m_41720_() instanceof BowItem)) {
            return;
        }

        // An empty tier means the augment is not operational, and vanilla nock rules (arrows from
        // inventory) stay in force.
        OptionalInt tier = QUIVER.operationalTier(player);
        if (tier.isEmpty()) {
            return;
        }

        // The hand is set active directly, so drawing starts without any arrow in the inventory.
        if (QUIVER.isReady(player, tier.getAsInt())) {
            player.m_6672_(event.getHand());
            event.setAction(InteractionResultHolder.m_19096_(event.getBow()));
        } else {
            // A failed result stops the draw entirely while the quiver is recharging.
            event.setAction(InteractionResultHolder.m_19100_(event.getBow()));
        }
    }

    // ── Loose — fire a plasma bolt instead of an arrow ───────────────────────

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onArrowLoose(ArrowLooseEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Crossbows and other ranged items fall through here because only BowItem is handled.
        if (!(event.getBow().m_41720_() instanceof BowItem bow)) {
            return;
        }

        OptionalInt tier = QUIVER.operationalTier(player);
        if (tier.isEmpty()) {
            return;
        }

        // Cancel before vanilla inventory/durability logic runs.
        event.setCanceled(true);

        // Charge ticks map to vanilla draw power in the range 0 to 1; a full draw reaches 1.0.
        float power = BowItem.m_40661_(event.getCharge());
        // The event stays cancelled even when nothing fires, so a short or empty draw never falls
        // back to shooting inventory arrows.
        if (QUIVER.isReady(player, tier.getAsInt()) && power >= MIN_DRAW_POWER) {
            fireBolt(player, event.getBow(), bow, power, tier.getAsInt());
            // The cell is spent only after the bolt is in flight, so a failed fire check never
            // costs a charge.
            QUIVER.spend(player, tier.getAsInt());
        }
        // Quiver not ready or draw too short — nothing is fired.
    }

    private static void fireBolt(ServerPlayer player, ItemStack bowStack, BowItem bow,
                                 float power, int powerTier) {
        ServerLevel level = player.m_284548_();

        float velocityMultiplier = ActiveAugmentTierScaling.plasmaShotVelocityMultiplier();
        // A fresh plain arrow stack is used as the template; the player's inventory is never
        // touched.
        AbstractArrow arrow = ((ArrowItem) Items.f_42412_).m_6394_(
                level, new ItemStack(Items.f_42412_), player);
        // Passing through customArrow lets a bow subclass swap the projectile as vanilla does.
        arrow = bow.customArrow(arrow);
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F,
                power * VANILLA_BOW_VELOCITY * velocityMultiplier, 1.0F);

        // Only a full draw (power 1.0) gives the critical trail, matching vanilla.
        if (power >= 1.0F) {
            arrow.m_36762_(true);
        }

        // Flat bonus on top of the bow damage; dividing by the velocity multiplier offsets
        // the damage change caused by the altered flight speed.
        int powerLevel = ActiveAugmentTierScaling.plasmaShotPowerLevel(powerTier);
        // Same shape as vanilla Power enchantment: base + level * 0.5 + 0.5. For example base 2.0
        // at level 3 gives 4.0, then divided by a multiplier of 2.0 gives 2.0.
        double baseDamage = arrow.m_36789_() + powerLevel * 0.5 + 0.5;
        arrow.m_36781_(baseDamage / velocityMultiplier);

        arrow.m_36735_(ActiveAugmentTierScaling.plasmaShotPunchLevel(powerTier));
        PlasmaBolts.energise(arrow, ActiveAugmentTierScaling.plasmaShotHeadshotBonus(powerTier));

        // The bow still loses one durability per bolt; the callback plays the break animation for
        // the hand in use.
        bowStack.m_41622_(1, player,
                broken -> broken.m_21190_(player.m_7655_()));

        // The entity is added before the sound so the sound matches a bolt that actually exists.
        level.m_7967_(arrow);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F,
                1.0F / (level.m_213780_().m_188501_() * 0.4F + 1.2F) + power * 0.5F);
        player.m_36246_(Stats.f_12982_.m_12902_(bow));
    }

    // ── Quiver upkeep ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END phase runs recharge after the player's own tick work for that tick.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            QUIVER.tick(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Drops per-player quiver state so it does not outlive the session.
            QUIVER.forget(player);
        }
    }

    // ── Accessors ────────────────────────────────────────────────────────────

    /**
     * Built-in Unbreaking level granted by the player's plasma quiver, or 0 when the
     * augment is not operational.
     */
    public static int builtInUnbreaking(ServerPlayer player) {
        OptionalInt tier = QUIVER.operationalTier(player);
        return tier.isEmpty() ? 0 : ActiveAugmentTierScaling.plasmaShotUnbreakingLevel(tier.getAsInt());
    }

    /** Manually top off one plasma bolt, releasing a bow that is currently being drawn. */
    public static ActivationResult tryManualRecharge(ServerPlayer player, IPlayerAugmentation augmentation) {
        return QUIVER.tryManualRecharge(player, augmentation, () -> {
            // A bow mid-draw is released so the next draw sees the refilled quiver.
            if (player.m_6117_() && player.m_21211_().m_41720_() instanceof BowItem) {
                player.m_5810_();
            }
        });
    }
}
