/*
 * Warns a player about nearby hazards and places torches in the dark, running only on ticks that
 * pass the interval check and only while the safety scanner sits in an active augment slot. The
 * power tier sets a scanner level that unlocks the checks in stages: the heat scan runs at every
 * level, the open-drop scan from level 2 and the creeper scan from level 3. Darkness handling also
 * runs at every level, showing a message at level 1 and trying to place a torch from level 2. Each
 * warning kind and torch placement keeps its own per-player map of the last game time it fired,
 * and these maps are compared against the level's time to enforce cooldowns. onUnequip drops the
 * player's entries from all four maps.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Passive safety scanner augment for environmental hazards and creeper threats.
 */
public class SafetyScannerAugment extends BasePassiveAugment {
    public static final ResourceLocation ID =
            new ResourceLocation("fok_augment_protocol", "safety_scanner");

    /**
     * onPlayerTick skips every call where f_19797_ is not a multiple of this value, so the scans
     * below run on one call in twenty.
     */
    private static final int CHECK_INTERVAL_TICKS = 20;
    /**
     * A column counts as a dangerous drop when countOpenDrop reports at least this many open
     * blocks; countOpenDrop also returns exactly this value to flag fluid or the special landing
     * blocks it checks.
     */
    private static final int MIN_FALL_DROP = 4;
    /**
     * Light values above this skip darkness handling entirely, so 7 or less counts as dark.
     */
    private static final int DARK_THRESHOLD = 7;
    /**
     * Minimum game-time gap between two warnings of the same kind; the level-1 darkness message
     * and torch placement do not use it.
     */
    private static final int MESSAGE_COOLDOWN_TICKS = 60;

    /**
     * Static, so one set of maps serves every player, keyed by UUID; this one holds the last
     * successful torch placement, and the next three hold the last time each warning kind was
     * shown.
     */
    private static final java.util.Map<UUID, Long> LAST_PLACEMENT_TICK = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<UUID, Long> LAST_HEAT_WARNING_TICK = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<UUID, Long> LAST_FALL_WARNING_TICK = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<UUID, Long> LAST_CREEPER_WARNING_TICK = new java.util.concurrent.ConcurrentHashMap<>();

    public SafetyScannerAugment(AugmentDefinition definition) {
        super(definition);
    }

    /**
     * Clears every cooldown entry for the player, so after re-equipping, the first scan can warn
     * or place a torch at once.
     */
    @Override
    public void onUnequip(ServerPlayer player) {
        UUID id = player.m_20148_();
        LAST_PLACEMENT_TICK.remove(id);
        LAST_HEAT_WARNING_TICK.remove(id);
        LAST_FALL_WARNING_TICK.remove(id);
        LAST_CREEPER_WARNING_TICK.remove(id);
    }

    @Override
    public void onPlayerTick(ServerPlayer player) {
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION).ifPresent(augmentation -> {
            // Nothing is scanned unless the augment is in an active slot, even though this tick
            // method was invoked.
            if (PassiveAugmentHelper.findActiveSlot(augmentation, ID).isEmpty()) {
                return;
            }

            int powerTier = PassiveAugmentHelper.getPowerTier(augmentation, ID);
            // The scanner level derived from the tier gates the checks below; level 1 gets only
            // the heat scan and the darkness message.
            int scannerLevel = PassiveAugmentTierScaling.safetyScannerLevel(powerTier);
            var level = player.m_284548_();
            // All cooldown checks in this scan compare against this one value, read once per scan.
            long now = level.m_46467_();

            scanHeatHazards(player, level, powerTier, now);

            if (scannerLevel >= 2) {
                scanFallHazards(player, level, now);
            }
            if (scannerLevel >= 3) {
                scanCreeperThreat(player, level, now);
            }
            // Darkness handling runs after the hazard checks whether or not a warning was shown,
            // so one scan can both warn and place a torch.
            handleDarkness(player, level, powerTier, scannerLevel, now);
        });
    }

    private static void scanHeatHazards(ServerPlayer player, net.minecraft.server.level.ServerLevel level, int powerTier, long now) {
        // Missing entries default to Long.MIN_VALUE / 2 so that now - lastWarning cannot overflow:
        // with now = 1000 the difference stays a large positive number, whereas Long.MIN_VALUE
        // itself would wrap to a negative result and block the first warning.
        long lastWarning = LAST_HEAT_WARNING_TICK.getOrDefault(player.m_20148_(), Long.MIN_VALUE / 2);
        if (now - lastWarning < MESSAGE_COOLDOWN_TICKS) {
            return;
        }

        // The box spans radius blocks each way horizontally and runs from one below to two above
        // the player's block; for example, radius 3 checks 7 × 4 × 7 = 196 states.
        int radius = PassiveAugmentTierScaling.safetyScannerHeatRadius(powerTier);
        BlockPos origin = player.m_20183_();
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    scan.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    BlockState state = level.m_8055_(scan);
                    // Stops at the first hazard, so one scan sends at most one heat message and
                    // records its cooldown.
                    if (isHeatHazard(state)) {
                        warn(player, "hud.fok_augment_protocol.safety_scanner.heat", LAST_HEAT_WARNING_TICK, now);
                        return;
                    }
                }
            }
        }
    }

    private static void scanFallHazards(ServerPlayer player, net.minecraft.server.level.ServerLevel level, long now) {
        // Uses the same overflow-safe default as the heat check.
        long lastWarning = LAST_FALL_WARNING_TICK.getOrDefault(player.m_20148_(), Long.MIN_VALUE / 2);
        if (now - lastWarning < MESSAGE_COOLDOWN_TICKS) {
            return;
        }

        BlockPos feet = player.m_20183_();
        // Checks the neighbouring block in each of the four horizontal directions; the first
        // direction that matches ends the scan.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos ahead = feet.m_121945_(direction);
            // The second call starts one block lower, so a drop beneath a non-open neighbour is
            // still found. For example, if the neighbour and the two blocks under it are open and
            // the next one is solid, the first call returns 3 and the second returns 2, so no
            // warning is sent; one more open block would make the first call return 4 and trigger
            // the warning.
            if (countOpenDrop(level, ahead) >= MIN_FALL_DROP || countOpenDrop(level, ahead.m_7495_()) >= MIN_FALL_DROP) {
                warn(player, "hud.fok_augment_protocol.safety_scanner.fall", LAST_FALL_WARNING_TICK, now);
                return;
            }
        }
    }

    private static void scanCreeperThreat(ServerPlayer player, net.minecraft.server.level.ServerLevel level, long now) {
        long lastWarning = LAST_CREEPER_WARNING_TICK.getOrDefault(player.m_20148_(), Long.MIN_VALUE / 2);
        if (now - lastWarning < MESSAGE_COOLDOWN_TICKS) {
            return;
        }

        // Only creepers inside the player's bounding box, grown by the fixed radius constant, are
        // considered.
        AABB scanBox = player.m_20191_().m_82400_(PassiveAugmentTierScaling.SAFETY_SCANNER_CREEPER_RADIUS);
        for (Creeper creeper : level.m_45976_(Creeper.class, scanBox)) {
            // Creepers failing m_6084_ are skipped.
            if (!creeper.m_6084_()) {
                continue;
            }
            // Warns when the creeper's m_5448_ is this player, at any distance within the box, or
            // when m_20280_ to the player is at most 25.0; the first creeper that qualifies ends
            // the loop.
            if (creeper.m_5448_() == player || creeper.m_20280_(player) <= 25.0) {
                warn(player, "hud.fok_augment_protocol.safety_scanner.creeper", LAST_CREEPER_WARNING_TICK, now);
                return;
            }
        }
    }

    /**
     * At level 1 darkness only shows a message, with no cooldown, so it repeats on every scan
     * while the combined sky and block light is at or below 7; higher levels try to place a torch instead.
     */
    private static void handleDarkness(ServerPlayer player, net.minecraft.server.level.ServerLevel level,
                                       int powerTier, int scannerLevel, long now) {
        BlockPos feet = player.m_20183_();
        int light = level.m_46803_(feet);
        if (light > DARK_THRESHOLD) {
            return;
        }

        if (scannerLevel == 1) {
            player.m_5661_(
                    Component.m_237115_("hud.fok_augment_protocol.safety_scanner.dark"), true);
            return;
        }

        // The torch cooldown length comes from the tier, unlike the fixed 60-tick warning
        // cooldown, and its default avoids overflow in the same way as the warning checks.
        long lastPlacement = LAST_PLACEMENT_TICK.getOrDefault(player.m_20148_(), Long.MIN_VALUE / 2);
        if (now - lastPlacement < PassiveAugmentTierScaling.safetyScannerTorchCooldownTicks(powerTier)) {
            return;
        }

        // The time is stored only after a successful placement, so when no torch is held or every
        // spot fails, the next scan tries again.
        if (tryPlaceTorch(player, feet)) {
            LAST_PLACEMENT_TICK.put(player.m_20148_(), now);
        }
    }

    /**
     * Shows the translated key and starts that map's cooldown at now; callers check the cooldown
     * before calling, and this method does not.
     */
    private static void warn(ServerPlayer player, String key,
                             java.util.Map<UUID, Long> cooldownMap, long now) {
        player.m_5661_(Component.m_237115_(key), true);
        cooldownMap.put(player.m_20148_(), now);
    }

    /**
     * Matches four fixed blocks outright, two more only while their CampfireBlock property
     * f_51227_ is true, and otherwise any state whose fluid is one of the two listed fluids.
     */
    private static boolean isHeatHazard(BlockState state) {
        if (state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_50450_)) {
            return true;
        }
        if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
            return true;
        }
        if (state.m_60713_(Blocks.f_50683_) && state.m_61143_(CampfireBlock.f_51227_)) {
            return true;
        }
        if (state.m_60713_(Blocks.f_50684_) && state.m_61143_(CampfireBlock.f_51227_)) {
            return true;
        }
        return state.m_60819_().m_192917_(net.minecraft.world.level.material.Fluids.f_76195_)
                || state.m_60819_().m_192917_(net.minecraft.world.level.material.Fluids.f_76194_);
    }

    /**
     * Walks down from start for at most 10 blocks, counting open ones, so the result ranges from 0
     * to 10. A listed fluid at any step, or landing on the f_49991_ block or a block in tag
     * f_13076_, returns MIN_FALL_DROP instead, so the drop is treated as dangerous however short
     * it is.
     */
    private static int countOpenDrop(net.minecraft.server.level.ServerLevel level, BlockPos start) {
        int drop = 0;
        BlockPos.MutableBlockPos check = start.m_122032_();
        for (int depth = 0; depth < 10; depth++) {
            BlockState state = level.m_8055_(check);
            if (state.m_60819_().m_192917_(net.minecraft.world.level.material.Fluids.f_76195_)
                    || state.m_60819_().m_192917_(net.minecraft.world.level.material.Fluids.f_76194_)) {
                return MIN_FALL_DROP;
            }
            // A block passing any of these three tests counts as open, and the cursor moves down
            // one block before the loop continues.
            if (state.m_60795_() || state.m_247087_() || state.m_60812_(level, check).m_83281_()) {
                drop++;
                check.m_122173_(Direction.DOWN);
                continue;
            }
            if (state.m_60713_(Blocks.f_49991_) || state.m_204336_(BlockTags.f_13076_)) {
                return MIN_FALL_DROP;
            }
            // Any other block ends the walk with the count so far; for example, a solid block
            // right at start gives 0.
            break;
        }
        return drop;
    }

    /**
     * Hands each candidate in turn to the held item's m_6225_, with a UseOnContext built from this
     * player, hand and stack, and returns true on the first one accepted.
     */
    private static boolean tryPlaceTorch(ServerPlayer player, BlockPos feet) {
        TorchHand torchHand = findTorchHand(player);
        if (torchHand == null) {
            return false;
        }
        var level = player.m_284548_();
        ItemStack torchStack = torchHand.stack();
        InteractionHand hand = torchHand.hand();

        for (net.minecraft.world.phys.BlockHitResult hit : torchPlacementHits(feet)) {
            UseOnContext context = new UseOnContext(level, player, hand, torchStack, hit);
            var result = torchStack.m_41720_().m_6225_(context);
            // Stops at the first result passing m_19077_, so later candidates are not tried.
            if (result.m_19077_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds nine candidates in a fixed order: first the upward face of the block below the feet,
     * then, for each horizontal direction, the neighbour at feet level followed by the one beside
     * the head anchor.
     */
    private static Iterable<net.minecraft.world.phys.BlockHitResult> torchPlacementHits(BlockPos feet) {
        java.util.List<net.minecraft.world.phys.BlockHitResult> hits = new java.util.ArrayList<>();
        BlockPos below = feet.m_7495_();
        hits.add(new net.minecraft.world.phys.BlockHitResult(
                Vec3.m_82512_(below).m_82520_(0.0, 0.5, 0.0),
                Direction.UP,
                below,
                false));

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos anchor = feet.m_121945_(direction);
            // Each side candidate uses direction.m_122424_() both for the half-block x/z offset
            // from the neighbour's centre and as the hit face.
            Vec3 hitPos = Vec3.m_82512_(anchor).m_82520_(
                    direction.m_122424_().m_122429_() * 0.5,
                    0.0,
                    direction.m_122424_().m_122431_() * 0.5);
            hits.add(new net.minecraft.world.phys.BlockHitResult(hitPos, direction.m_122424_(), anchor, false));

            BlockPos headAnchor = feet.m_7494_().m_121945_(direction);
            Vec3 headHitPos = Vec3.m_82512_(headAnchor).m_82520_(
                    direction.m_122424_().m_122429_() * 0.5,
                    0.0,
                    direction.m_122424_().m_122431_() * 0.5);
            hits.add(new net.minecraft.world.phys.BlockHitResult(headHitPos, direction.m_122424_(), headAnchor, false));
        }
        return hits;
    }

    /**
     * Prefers the main hand; the offhand is checked only when the main-hand item is not
     * Items.f_42000_, and null means neither hand holds it.
     */
    private static TorchHand findTorchHand(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        if (main.m_41720_() == Items.f_42000_) {
            return new TorchHand(main, InteractionHand.MAIN_HAND);
        }
        ItemStack off = player.m_21206_();
        if (off.m_41720_() == Items.f_42000_) {
            return new TorchHand(off, InteractionHand.OFF_HAND);
        }
        return null;
    }

    /**
     * Pairs the stack that was found with the hand holding it, so the UseOnContext is built for
     * that hand.
     */
    private record TorchHand(ItemStack stack, InteractionHand hand) {
    }
}
