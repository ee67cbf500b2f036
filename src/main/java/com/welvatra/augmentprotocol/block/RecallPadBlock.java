/*
 * Implements the recall pad, a thin plate whose RecallPadBlockEntity holds a pad id and an owner.
 * A click on an unbound pad sends the player a bind prompt with a default name taken from their
 * augmentation. A bound pad opens the warp menu only for its owner or for a member recorded in
 * RecallPadShares; that menu is built from the owner's registry entry or from the shared copy.
 * When the block is replaced by another block, the share record and the owner's registry entry are
 * removed before the normal removal runs.
 */
package com.welvatra.augmentprotocol.block;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.block.entity.RecallPadBlockEntity;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.OpenRecallPadLabelPacket;
import com.welvatra.augmentprotocol.network.OpenRecallPadSelectPacket;
import com.welvatra.augmentprotocol.network.OpenRecallPadWarpPacket;
import com.welvatra.augmentprotocol.recall.RecallPadEffects;
import com.welvatra.augmentprotocol.recall.RecallPadEntry;
import com.welvatra.augmentprotocol.recall.RecallPadRegistry;
import com.welvatra.augmentprotocol.recall.RecallPadShares;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.PacketDistributor;

/**
 * Plate-forme de Rappel : simple dalle avec une BlockEntity qui stocke l'identifiant du pad et le possesseur.
 *
 * <p>Clic droit NON LIÉ → écran de nommage (bind). Clic droit LIÉ possédé ou partagé → menu de warp.
 * Le nom par défaut est proposé via {@link OpenRecallPadLabelPacket}.
 */
public class RecallPadBlock extends BaseEntityBlock {

    /**
     * Bounds are 1 to 15 on x and z and 0 to 2 on y, in sixteenths of a block: a 14 by 14 plate
     * two pixels tall, inset one pixel on each side.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 2, 15);

    public RecallPadBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to INVISIBLE, so without this override the pad would not draw
        // its model.
        return RenderShape.MODEL;
    }

    // Particules ambiantes.
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        RecallPadEffects.spawnIdle(level, pos, random);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed pad gets a fresh entity, and its isBound result later decides between
        // binding and warping.
        return new RecallPadBlockEntity(pos, state);
    }

    // Pas de ticker : la BlockEntity est passive (données uniquement).
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Only a ServerPlayer gets past this check, because later steps read shares through its
        // server and send packets to it; any other case returns SUCCESS with no effect.
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        // Returns PASS when no RecallPadBlockEntity sits at pos.
        if (!(blockEntity instanceof RecallPadBlockEntity padEntity)) {
            return InteractionResult.PASS;
        }

        // Unbound pads go straight to the naming prompt; the owner and membership check below runs
        // only for bound pads.
        if (!padEntity.isBound()) {
            return openBindScreen(serverPlayer, pos);
        }

        // Vérifie propriété ou partage.
        if (!padEntity.getOwnerId().equals(serverPlayer.m_20148_())
                && !RecallPadShares.get(serverPlayer.f_8924_).isMember(padEntity.getPadId(), serverPlayer.m_20148_())) {
            // A player who is neither owner nor share member gets this message and CONSUME, and no
            // menu opens.
            serverPlayer.m_5661_(Component.m_237115_("message.fok_augment_protocol.recall_pad.owned_by_other"), true);
            return InteractionResult.CONSUME;
        }

        return openWarpMenu(serverPlayer, pos, padEntity);
    }

    /**
     * Sends a BIND-mode label packet carrying pos, a null third field and the registry's next
     * default name. It returns FAIL when the player has no augmentation, since the default name is
     * derived from it.
     */
    private static InteractionResult openBindScreen(ServerPlayer player, BlockPos pos) {
        return PlayerAugmentationSystem.getAugmentation(player)
                .map(augmentation -> {
                    String defaultName = RecallPadRegistry.nextDefaultName(augmentation);
                    ModNetworking.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new OpenRecallPadLabelPacket(OpenRecallPadLabelPacket.Mode.BIND, pos, null, defaultName));
                    return InteractionResult.CONSUME;
                })
                .orElse(InteractionResult.FAIL);
    }

    /**
     * Membership is checked again here for non-owners: the shared pad is kept only if its members
     * map contains the player. Otherwise the player gets the not-found message and FAIL.
     */
    public static InteractionResult openWarpMenu(ServerPlayer player, BlockPos pos, RecallPadBlockEntity padEntity) {
        // Source : pad du registre du propriétaire, ou copie partagée pour un membre.
        boolean isOwner = player.m_20148_().equals(padEntity.getOwnerId());
        // Shares are fetched once and reused for the source lookup, the member list and the owner
        // name.
        RecallPadShares shares = RecallPadShares.get(player.f_8924_);

        return PlayerAugmentationSystem.getAugmentation(player)
                .map(augmentation -> {
                    // An owner's source comes from their own registry; a member's is rebuilt as a
                    // RecallPadEntry from the shared record's id, name, dimension and position.
                    Optional<RecallPadEntry> srcOpt = isOwner
                            ? RecallPadRegistry.findPad(augmentation, padEntity.getPadId())
                            : shares.pad(padEntity.getPadId())
                                    .filter(p -> p.members().containsKey(player.m_20148_()))
                                    .map(p -> new RecallPadEntry(p.padId(), p.name(), p.dimension(), p.position()));

                    // Destinations are all pads RecallPadRegistry.destinations returns for this
                    // player minus the source, so a player with pads A, B and C standing on B is
                    // offered A and C. Only the owner also receives the source's member map as
                    // options.
                    return srcOpt.map(src -> {
                        // Liste des destinations accessibles (hors source).
                        List<OpenRecallPadSelectPacket.PadOption> options = RecallPadRegistry.destinations(player, augmentation).stream()
                                .filter(e -> !e.id().equals(src.id()))
                                .map(OpenRecallPadSelectPacket.PadOption::fromEntry)
                                .toList();
                        // Liste des membres du pad source pour le panneau Sécurité.
                        List<OpenRecallPadSelectPacket.PadOption> memberOptions = isOwner
                                ? shares.members(src.id()).entrySet().stream()
                                        .map(ent -> new OpenRecallPadSelectPacket.PadOption(ent.getKey(), ent.getValue()))
                                        .toList()
                                : List.of();
                        // A member sees the owner name stored in the share record, or an empty
                        // string if that record is gone.
                        String ownerName = isOwner ? player.m_36316_().getName()
                                : shares.pad(src.id()).map(RecallPadShares.SharedPad::ownerName).orElse("");
                        ModNetworking.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> player),
                                new OpenRecallPadWarpPacket(src.id(), pos, src.name(), options, isOwner, ownerName, memberOptions));
                        return InteractionResult.CONSUME;
                    }).orElseGet(() -> {
                        // Reached when the owner's registry lacks this pad id, or when the share
                        // record is missing or does not list the player.
                        player.m_5661_(Component.m_237115_("message.fok_augment_protocol.recall_pad.not_found"), true);
                        return InteractionResult.FAIL;
                    });
                })
                .orElse(InteractionResult.FAIL);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Cleanup runs only when the block itself changes, not when this same block merely changes
        // state.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof RecallPadBlockEntity padEntity && padEntity.isBound()) {
                // Without a server nothing is cleaned up.
                if (level.m_7654_() != null) {
                    // Supprime toutes les entrées de partage de ce pad.
                    RecallPadShares.get(level.m_7654_()).remove(padEntity.getPadId());
                    // Supprime l'entrée dans l'augmentation du propriétaire.
                    ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(padEntity.getOwnerId());
                    // If the owner is not in the server's player list, only the share entries are
                    // removed and their registry keeps the pad.
                    if (owner != null) {
                        PlayerAugmentationSystem.getAugmentation(owner).ifPresent(augmentation -> RecallPadRegistry.removePad(augmentation, padEntity.getPadId()));
                    }
                }
            }
        }
        // The super call comes last because it removes the block entity, which the cleanup above
        // still needs to read.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
