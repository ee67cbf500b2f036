package com.welvatra.augmentprotocol.recall;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pad CRUD over the augmentation capability's list: register pads,
 * enforce the 8-pad cap, manage markers, and validate pads by block
 * or Recall Targets tag plus dimension at use.
 */
public final class RecallPadRegistry {
    /**
     * This cap covers standard pads only. Markers never count against it (see padCount).
     */
    public static final int MAX_PADS = 8;

    /** How many blocks a marker may drop to find ground. */
    private static final int MARKER_DROP_LIMIT = 64;

    /** Blocks besides the recall pad itself that count as recall targets. */
    public static final TagKey<Block> RECALL_TARGETS = BlockTags.create(
            new ResourceLocation("fok_augment_protocol", "recall_targets"));

    private RecallPadRegistry() {
    }

    /** The player's recall pads, markers included. */
    public static List<RecallPadEntry> getPads(IPlayerAugmentation augmentation) {
        return augmentation.getRecallPads();
    }

    /** Whether the player has any destination at all — standard pads or a marker. */
    public static boolean hasPads(IPlayerAugmentation augmentation) {
        // Markers are included, so a single marker is enough for this to return true.
        return !augmentation.getRecallPads().isEmpty();
    }

    /** Look up one of the caller's own pads by id. */
    public static Optional<RecallPadEntry> findPad(IPlayerAugmentation augmentation, UUID padId) {
        return augmentation.getRecallPads().stream()
                .filter(pad -> pad.id().equals(padId))
                .findFirst();
    }

    public static boolean canRegister(IPlayerAugmentation augmentation) {
        // Seven standard pads plus a marker still allow one more registration.
        return padCount(augmentation) < MAX_PADS;
    }

    /** Default label "warp-N", N = standard pads + 1, markers excluded. */
    public static String nextDefaultName(IPlayerAugmentation augmentation) {
        // With 3 standard pads and a marker, the next default label is "warp-4".
        return "warp-" + (padCount(augmentation) + 1);
    }

    /** The standard-pad count — markers never count against the cap. */
    private static long padCount(IPlayerAugmentation augmentation) {
        return augmentation.getRecallPads().stream().filter(pad -> !pad.marker()).count();
    }

    /**
     * Place a marker at the player's position, dropped down through empty
     * blocks (at most MARKER_DROP_LIMIT) until solid ground or fluid.
     *
     * @return the new marker, or null when the player is below the world
     */
    public static RecallPadEntry setMarker(ServerPlayer player, IPlayerAugmentation augmentation,
                                           String name) {
        ServerLevel level = player.m_284548_();
        BlockPos at = BlockPos.m_274446_(player.m_20182_());
        // Below the world's bottom: no marker.
        if (at.m_123342_() < level.m_141937_()) {
            return null;
        }
        // The marker falls through blocks that have no collision shape and no fluid. It stops on
        // the first solid or fluid block, after 64 steps, or at the world's minimum Y. A player 70
        // blocks up ends 64 blocks lower, still in the air.
        for (int fell = 0; fell < MARKER_DROP_LIMIT && at.m_123342_() > level.m_141937_(); fell++) {
            BlockPos below = at.m_7495_();
            if (level.m_8055_(below).m_60812_(level, below).m_83281_()
                    && level.m_6425_(below).m_76178_()) {
                at = below;
            } else {
                break;
            }
        }
        // A new marker replaces any previous markers.
        clearMarkers(augmentation);
        // Previous markers were just cleared, so the list holds at most one. A blank or over-long
        // name becomes "Body".
        RecallPadEntry marker = new RecallPadEntry(
                UUID.randomUUID(),
                sanitizeName(name, "Body"),
                level.m_46472_(),
                at.m_7949_(),
                true);
        augmentation.addRecallPad(marker);
        return marker;
    }

    /** Remove every marker. */
    public static void clearMarkers(IPlayerAugmentation augmentation) {
        // The ids are collected into a list first, so the pads are removed only after the stream
        // over the same list has finished.
        augmentation.getRecallPads().stream()
                .filter(RecallPadEntry::marker)
                .map(RecallPadEntry::id)
                .toList()
                .forEach(augmentation::removeRecallPad);
    }

    /** Remove the player's markers at the given dimension and position. */
    public static void clearMarkersAt(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos) {
        // A player without the augmentation capability is left unchanged.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            augmentation.getRecallPads().stream()
                    .filter(pad -> pad.marker()
                            && pad.dimension() == dimension
                            && pad.position().equals(pos))
                    .map(RecallPadEntry::id)
                    .toList()
                    .forEach(augmentation::removeRecallPad);
        });
    }

    /**
     * Register the block as a pad under the caller, with the default name.
     *
     * @return the new entry
     */
    public static RecallPadEntry registerPad(ServerPlayer player, IPlayerAugmentation augmentation,
                                             BlockPos blockPos) {
        // The default name uses the player's current dimension and the block's coordinates.
        return registerPad(player, augmentation, blockPos,
                defaultName(player.m_9236_().m_46472_(), blockPos));
    }

    /**
     * Same, with a player-supplied name; an invalid name falls back to
     * the default name.
     */
    public static RecallPadEntry registerPad(ServerPlayer player, IPlayerAugmentation augmentation,
                                             BlockPos blockPos, String name) {
        // The MAX_PADS cap is not checked here; canRegister is the separate check.
        UUID padId = UUID.randomUUID();
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();
        String padName = sanitizeName(name, defaultName(dimension, blockPos));
        RecallPadEntry entry = new RecallPadEntry(padId, padName, dimension, blockPos.m_7949_());
        augmentation.addRecallPad(entry);
        return entry;
    }

    /** Rename one of the caller's own pads. */
    public static boolean renamePad(IPlayerAugmentation augmentation, UUID padId, String newName) {
        Optional<RecallPadEntry> current = findPad(augmentation, padId);
        if (current.isEmpty()) {
            return false;
        }
        RecallPadEntry entry = current.get();
        // An invalid new name keeps the current one, and the method still returns true.
        String padName = sanitizeName(newName, entry.name());
        augmentation.updateRecallPadName(padId, padName);
        return true;
    }

    /** Blank or oversized (over 32 characters) labels fall back to the given default. */
    public static String sanitizeName(String candidate, String fallback) {
        // Null, blank, or longer than 32 characters after trimming all give the fallback. "  Home
        // " becomes "Home", while a 33-character name falls back.
        if (candidate == null) {
            return fallback;
        }
        String trimmed = candidate.trim();
        if (trimmed.isEmpty() || trimmed.length() > 32) {
            return fallback;
        }
        return trimmed;
    }

    public static void removePad(IPlayerAugmentation augmentation, UUID padId) {
        augmentation.removeRecallPad(padId);
    }

    /**
     * A pad is valid when its recorded dimension matches the level's and
     * the block at its position is the pad block or carries the Recall
     * Targets tag. Markers only need the dimension to match.
     */
    public static boolean isPadValid(ServerLevel level, RecallPadEntry pad) {
        // Dimension keys are compared by reference here.
        if (level.m_46472_() != pad.dimension()) {
            return false;
        }
        // Markers have no block of their own.
        if (pad.marker()) {
            return true;
        }
        BlockState state = level.m_8055_(pad.position());
        // If the pad block was broken or replaced, this fails, but the entry stays registered.
        return state.m_60713_(ModBlocks.RECALL_PAD.get()) || state.m_204336_(RECALL_TARGETS);
    }

    /**
     * Resolve a pad id to an entry the player may warp to: an own pad
     * or a pad shared to them, validated against the world.
     */
    public static Optional<RecallPadEntry> validatePad(ServerPlayer player, UUID padId) {
        // The player's own pad is looked up first. A shared pad is tried only when no own pad has
        // that id or the capability is absent.
        return PlayerAugmentationSystem.getAugmentation(player).resolve()
                .flatMap(augmentation -> findPad(augmentation, padId))
                .or(() -> sharedPad(player, padId))
                .filter(pad -> {
                    // A dimension the server cannot return gives null, and the pad counts as
                    // invalid.
                    ServerLevel level = player.f_8924_.m_129880_(pad.dimension());
                    return level != null && isPadValid(level, pad);
                });
    }

    /** This player's view of a pad someone shared with them, if any. */
    public static Optional<RecallPadEntry> sharedPad(ServerPlayer player, UUID padId) {
        RecallPadShares shares = RecallPadShares.get(player.f_8924_);
        // Only members of a share see it; anyone else gets an empty result.
        return shares.isMember(padId, player.m_20148_())
                ? shares.pad(padId).map(RecallPadShares.SharedPad::asEntry)
                : Optional.empty();
    }

    /** Own pads first, then pads shared with the player. */
    public static List<RecallPadEntry> destinations(ServerPlayer player,
                                                    IPlayerAugmentation augmentation) {
        // This is a new list, so adding shared pads leaves the capability's own list untouched.
        List<RecallPadEntry> destinations = new ArrayList<>(getPads(augmentation));
        RecallPadShares.get(player.f_8924_).sharedWith(player.m_20148_()).stream()
                .map(RecallPadShares.SharedPad::asEntry)
                .forEach(destinations::add);
        return destinations;
    }

    /** e.g. "minecraft:overworld (100, 64, -50)". */
    public static String defaultName(ResourceKey<Level> dimension, BlockPos pos) {
        return dimension.m_135782_() + " (" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_() + ")";
    }

    public static Component atCapacityMessage() {
        // MAX_PADS is passed as the translation's format argument.
        return Component.m_237110_("message.fok_augment_protocol.recall_pad.at_capacity", MAX_PADS);
    }
}
