/*
 * Sets up one networking channel for the augment mod, gives each of its packet types a numeric id,
 * and provides helpers that send server state to clients. register must run before the helpers are
 * fully usable: it stores the augmentation system that HUD sync reads, and the order of its calls
 * fixes each packet type's id. Each send helper first checks canSendToPlayer on the receiving
 * player and returns quietly if that check fails. Most helpers target one player. The back-slot,
 * jetpack and armor glow helpers reach the wearer plus tracking clients, arrow chain reaches
 * trackers only, and the "To" variants replay a target's state to a single viewer. The two filter
 * helpers also trim the stored filter in the capability before sending it.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.augment.JetpackMode;
import com.welvatra.augmentprotocol.augment.OreScannerAugment;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

/**
 * Static-only holder: the private constructor keeps it from being instantiated, and all its state
 * lives in static fields shared by every caller.
 */
public final class ModNetworking {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The client-side and server-side acceptance predicates below both require an exact string
     * match with this value, so builds with different values here refuse each other's channel.
     * Packet ids follow registration order, so if this string stays the same after the order or a
     * packet's layout changes, mismatched builds still connect and misread each other's packets.
     */
    private static final String PROTOCOL_VERSION = "38";
    /**
     * Registered under fok_augment_protocol:main. The supplier advertises PROTOCOL_VERSION, and
     * the two predicates check the remote side's version for client and server acceptance.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("fok_augment_protocol", "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Next discriminator to hand out. It starts at 0 and grows by one per registration, so a
     * packet's id is its position in register. It is static and never reset, so a second call to
     * register would continue from the last value.
     */
    private static int packetId = 0;
    /**
     * Stays null until register runs. sendHudSync checks for null and sends nothing in that case.
     */
    @javax.annotation.Nullable
    private static PlayerAugmentationSystem augmentationSystem;

    private ModNetworking() {
    }

    /**
     * May return null when called before register.
     */
    public static PlayerAugmentationSystem getAugmentationSystem() {
        return augmentationSystem;
    }

    /**
     * Stores the system before registering the packet types. Each handler is installed with
     * consumerMainThread, so it runs on the receiving side's main thread rather than the network
     * thread.
     */
    public static void register(PlayerAugmentationSystem system) {
        augmentationSystem = system;
        // Gets id 0. The order of these blocks is part of the wire protocol: moving, inserting or
        // deleting one shifts the id of every block after it, so both sides must run this same
        // sequence.
        CHANNEL.messageBuilder(SyncAugmentationStatePacket.class, nextId())
            .encoder(SyncAugmentationStatePacket::encode)
            .decoder(SyncAugmentationStatePacket::decode)
            .consumerMainThread(SyncAugmentationStatePacket::handle)
            .add();
        CHANNEL.messageBuilder(PassiveLoadoutSyncPacket.class, nextId())
            .encoder(PassiveLoadoutSyncPacket::encode)
            .decoder(PassiveLoadoutSyncPacket::decode)
            .consumerMainThread(PassiveLoadoutSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(ActiveLoadoutSyncPacket.class, nextId())
            .encoder(ActiveLoadoutSyncPacket::encode)
            .decoder(ActiveLoadoutSyncPacket::decode)
            .consumerMainThread(ActiveLoadoutSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(ActiveAugmentActivationPacket.class, nextId())
            .encoder(ActiveAugmentActivationPacket::encode)
            .decoder(ActiveAugmentActivationPacket::decode)
            .consumerMainThread(ActiveAugmentActivationPacket::handle)
            .add();
        CHANNEL.messageBuilder(HostileRadarSyncPacket.class, nextId())
            .encoder(HostileRadarSyncPacket::encode)
            .decoder(HostileRadarSyncPacket::decode)
            .consumerMainThread(HostileRadarSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(OreScannerSyncPacket.class, nextId())
            .encoder(OreScannerSyncPacket::encode)
            .decoder(OreScannerSyncPacket::decode)
            .consumerMainThread(OreScannerSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(ProjectileAlertSyncPacket.class, nextId())
            .encoder(ProjectileAlertSyncPacket::encode)
            .decoder(ProjectileAlertSyncPacket::decode)
            .consumerMainThread(ProjectileAlertSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(TacticalHudSyncPacket.class, nextId())
            .encoder(TacticalHudSyncPacket::encode)
            .decoder(TacticalHudSyncPacket::decode)
            .consumerMainThread(TacticalHudSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(AugmentationHudSyncPacket.class, nextId())
            .encoder(AugmentationHudSyncPacket::encode)
            .decoder(AugmentationHudSyncPacket::decode)
            .consumerMainThread(AugmentationHudSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(BuildProfileSyncPacket.class, nextId())
            .encoder(BuildProfileSyncPacket::encode)
            .decoder(BuildProfileSyncPacket::decode)
            .consumerMainThread(BuildProfileSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(UtilityActionPacket.class, nextId())
            .encoder(UtilityActionPacket::encode)
            .decoder(UtilityActionPacket::decode)
            .consumerMainThread(UtilityActionPacket::handle)
            .add();
        CHANNEL.messageBuilder(UltimateActivationPacket.class, nextId())
            .encoder(UltimateActivationPacket::encode)
            .decoder(UltimateActivationPacket::decode)
            .consumerMainThread(UltimateActivationPacket::handle)
            .add();
        CHANNEL.messageBuilder(RequestAugmentationSyncPacket.class, nextId())
            .encoder(RequestAugmentationSyncPacket::encode)
            .decoder(RequestAugmentationSyncPacket::decode)
            .consumerMainThread(RequestAugmentationSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(OpenAugmentGearPacket.class, nextId())
            .encoder(OpenAugmentGearPacket::encode)
            .decoder(OpenAugmentGearPacket::decode)
            .consumerMainThread(OpenAugmentGearPacket::handle)
            .add();
        CHANNEL.messageBuilder(GearContainerSyncPacket.class, nextId())
            .encoder(GearContainerSyncPacket::encode)
            .decoder(GearContainerSyncPacket::decode)
            .consumerMainThread(GearContainerSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(BackSlotSyncPacket.class, nextId())
            .encoder(BackSlotSyncPacket::encode)
            .decoder(BackSlotSyncPacket::decode)
            .consumerMainThread(BackSlotSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(OpenRecallPadSelectPacket.class, nextId())
            .encoder(OpenRecallPadSelectPacket::encode)
            .decoder(OpenRecallPadSelectPacket::decode)
            .consumerMainThread(OpenRecallPadSelectPacket::handle)
            .add();
        CHANNEL.messageBuilder(RecallPadSelectPacket.class, nextId())
            .encoder(RecallPadSelectPacket::encode)
            .decoder(RecallPadSelectPacket::decode)
            .consumerMainThread(RecallPadSelectPacket::handle)
            .add();
        CHANNEL.messageBuilder(RecallPadSelectCancelPacket.class, nextId())
            .encoder(RecallPadSelectCancelPacket::encode)
            .decoder(RecallPadSelectCancelPacket::decode)
            .consumerMainThread(RecallPadSelectCancelPacket::handle)
            .add();
        CHANNEL.messageBuilder(OpenRecallPadLabelPacket.class, nextId())
            .encoder(OpenRecallPadLabelPacket::encode)
            .decoder(OpenRecallPadLabelPacket::decode)
            .consumerMainThread(OpenRecallPadLabelPacket::handle)
            .add();
        CHANNEL.messageBuilder(RecallPadLabelSubmitPacket.class, nextId())
            .encoder(RecallPadLabelSubmitPacket::encode)
            .decoder(RecallPadLabelSubmitPacket::decode)
            .consumerMainThread(RecallPadLabelSubmitPacket::handle)
            .add();
        CHANNEL.messageBuilder(RecallPadSharePacket.class, nextId())
            .encoder(RecallPadSharePacket::encode)
            .decoder(RecallPadSharePacket::decode)
            .consumerMainThread(RecallPadSharePacket::handle)
            .add();
        CHANNEL.messageBuilder(HunterSyncPacket.class, nextId())
            .encoder(HunterSyncPacket::encode)
            .decoder(HunterSyncPacket::decode)
            .consumerMainThread(HunterSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(HunterFilterSyncPacket.class, nextId())
            .encoder(HunterFilterSyncPacket::encode)
            .decoder(HunterFilterSyncPacket::decode)
            .consumerMainThread(HunterFilterSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(HunterFilterUpdatePacket.class, nextId())
            .encoder(HunterFilterUpdatePacket::encode)
            .decoder(HunterFilterUpdatePacket::decode)
            .consumerMainThread(HunterFilterUpdatePacket::handle)
            .add();
        CHANNEL.messageBuilder(OreFilterSyncPacket.class, nextId())
            .encoder(OreFilterSyncPacket::encode)
            .decoder(OreFilterSyncPacket::decode)
            .consumerMainThread(OreFilterSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(OreFilterUpdatePacket.class, nextId())
            .encoder(OreFilterUpdatePacket::encode)
            .decoder(OreFilterUpdatePacket::decode)
            .consumerMainThread(OreFilterUpdatePacket::handle)
            .add();
        CHANNEL.messageBuilder(RecallChannelSyncPacket.class, nextId())
            .encoder(RecallChannelSyncPacket::encode)
            .decoder(RecallChannelSyncPacket::decode)
            .consumerMainThread(RecallChannelSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(OpenRecallPadWarpPacket.class, nextId())
            .encoder(OpenRecallPadWarpPacket::encode)
            .decoder(OpenRecallPadWarpPacket::decode)
            .consumerMainThread(OpenRecallPadWarpPacket::handle)
            .add();
        CHANNEL.messageBuilder(RecallPadWarpPacket.class, nextId())
            .encoder(RecallPadWarpPacket::encode)
            .decoder(RecallPadWarpPacket::decode)
            .consumerMainThread(RecallPadWarpPacket::handle)
            .add();
        CHANNEL.messageBuilder(JetpackInputPacket.class, nextId())
            .encoder(JetpackInputPacket::encode)
            .decoder(JetpackInputPacket::decode)
            .consumerMainThread(JetpackInputPacket::handle)
            .add();
        CHANNEL.messageBuilder(JetpackVisualSyncPacket.class, nextId())
            .encoder(JetpackVisualSyncPacket::encode)
            .decoder(JetpackVisualSyncPacket::decode)
            .consumerMainThread(JetpackVisualSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(ArrowChainVisualSyncPacket.class, nextId())
            .encoder(ArrowChainVisualSyncPacket::encode)
            .decoder(ArrowChainVisualSyncPacket::decode)
            .consumerMainThread(ArrowChainVisualSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(ArrowChainInputPacket.class, nextId())
            .encoder(ArrowChainInputPacket::encode)
            .decoder(ArrowChainInputPacket::decode)
            .consumerMainThread(ArrowChainInputPacket::handle)
            .add();
        CHANNEL.messageBuilder(ArmorGlowSyncPacket.class, nextId())
            .encoder(ArmorGlowSyncPacket::encode)
            .decoder(ArmorGlowSyncPacket::decode)
            .consumerMainThread(ArmorGlowSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(PlasmaBladeSyncPacket.class, nextId())
            .encoder(PlasmaBladeSyncPacket::encode)
            .decoder(PlasmaBladeSyncPacket::decode)
            .consumerMainThread(PlasmaBladeSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(PlasmaShotSyncPacket.class, nextId())
            .encoder(PlasmaShotSyncPacket::encode)
            .decoder(PlasmaShotSyncPacket::decode)
            .consumerMainThread(PlasmaShotSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(BountyTrackerSyncPacket.class, nextId())
            .encoder(BountyTrackerSyncPacket::encode)
            .decoder(BountyTrackerSyncPacket::decode)
            .consumerMainThread(BountyTrackerSyncPacket::handle)
            .add();
        CHANNEL.messageBuilder(SprintMomentumSyncPacket.class, nextId())
            .encoder(SprintMomentumSyncPacket::encode)
            .decoder(SprintMomentumSyncPacket::decode)
            .consumerMainThread(SprintMomentumSyncPacket::handle)
            .add();
        // This is the fortieth registration, so it gets id 39 and packetId is left at 40 when
        // register finishes.
        CHANNEL.messageBuilder(VitalsSyncPacket.class, nextId())
            .encoder(VitalsSyncPacket::encode)
            .decoder(VitalsSyncPacket::decode)
            .consumerMainThread(VitalsSyncPacket::handle)
            .add();
        // Logged once, after all forty types have been added to the channel.
        LOGGER.info("{} SimpleChannel registered (protocol {})", "fok_augment_protocol", PROTOCOL_VERSION);
    }

    /**
     * Returns false for null, for a player not yet added to the world, or when f_8906_ is null.
     * Any one of these makes the calling helper skip sending.
     */
    public static boolean canSendToPlayer(@javax.annotation.Nullable ServerPlayer player) {
        return player != null && player.isAddedToWorld() && player.f_8906_ != null;
    }

    /**
     * Carries only the revision number, not the augmentation state itself.
     */
    public static void sendSyncToPlayer(ServerPlayer player, int revision) {
        if (!canSendToPlayer(player)) return;
        // PLAYER.with takes a supplier, and here it just returns the given player, so the packet
        // goes to that one connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncAugmentationStatePacket(revision));
    }

    /**
     * The packet contents come from PassiveLoadoutSyncPacket.fromAugmentation, read from the
     * capability at send time.
     */
    public static void sendPassiveLoadoutSync(ServerPlayer player, IPlayerAugmentation augmentation) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PassiveLoadoutSyncPacket.fromAugmentation(augmentation));
    }

    /**
     * Same pattern as the passive loadout sync, with the active loadout packet built from the
     * capability.
     */
    public static void sendActiveLoadoutSync(ServerPlayer player, IPlayerAugmentation augmentation) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), ActiveLoadoutSyncPacket.fromAugmentation(augmentation));
    }

    /**
     * Helpers like this one that take a ready-made packet only add the canSendToPlayer gate and a
     * single-player target; the caller builds the contents.
     */
    public static void sendHostileRadarSync(ServerPlayer player, HostileRadarSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendBountyTrackerSync(ServerPlayer player, BountyTrackerSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendHunterSync(ServerPlayer player, HunterSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Trims before sending, so the client receives the same capped list that ends up stored. Ids
     * travel in their ResourceLocation string form.
     */
    public static void sendHunterFilterSync(ServerPlayer player, IPlayerAugmentation aug) {
        if (!canSendToPlayer(player)) return;
        // Has a side effect: when the filter exceeds the tier's slots, the capability's stored
        // filter is replaced with the trimmed set.
        Set<ResourceLocation> capped = capHunterFilterToTier(aug);
        List<String> ids = capped.stream().map(ResourceLocation::toString).toList();
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new HunterFilterSyncPacket(ids));
    }

    /** A filter over the Hunter tier's track slots is trimmed to fit, and the trimmed set is stored back. */
    private static Set<ResourceLocation> capHunterFilterToTier(
        IPlayerAugmentation aug
    ) {
        // The slot count comes from the HUNTER power tier reported by PassiveAugmentHelper, mapped
        // through PassiveAugmentTierScaling.
        Set<ResourceLocation> filter = aug.getHunterMobFilter();
        int slots = PassiveAugmentTierScaling.hunterTrackSlots(
            PassiveAugmentHelper.getPowerTier(aug, PassiveAugmentHelper.HUNTER)
        );
        // Returns the capability's own set when it fits, and nothing is written back in that case.
        if (filter.size() <= slots) return filter;
        // Keeps the first slots entries in the set's iteration order, and LinkedHashSet preserves
        // that order in the result. Example: a five-entry filter with 3 slots keeps its first
        // three entries and drops the last two. With 0 slots the result is empty, and that empty
        // set is stored.
        Set<ResourceLocation> capped = filter.stream()
            .limit(slots)
            .collect(Collectors.toCollection(LinkedHashSet::new));
        aug.setHunterMobFilter(capped);
        return capped;
    }

    /**
     * Same flow as the hunter filter sync, but it uses the ore scanner filter and that tier's
     * filter slot count.
     */
    public static void sendOreFilterSync(ServerPlayer player, IPlayerAugmentation aug) {
        if (!canSendToPlayer(player)) return;
        Set<ResourceLocation> capped = capOreScannerFilterToTier(aug);
        List<String> ids = capped.stream().map(ResourceLocation::toString).toList();
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OreFilterSyncPacket(ids));
    }

    /** Trims the ore filter to the tier's filter slots; a tier without slots yields an empty set. */
    private static Set<ResourceLocation> capOreScannerFilterToTier(
        IPlayerAugmentation aug
    ) {
        // The tier here is looked up by OreScannerAugment.ID rather than by a PassiveAugmentHelper
        // constant.
        Set<ResourceLocation> filter = aug.getOreScannerFilter();
        int slots = PassiveAugmentTierScaling.oreScannerFilterSlots(
            PassiveAugmentHelper.getPowerTier(aug, OreScannerAugment.ID)
        );
        // With no slots the packet gets an empty set, but unlike the trimming path below nothing
        // is written back, so the stored filter keeps its entries. Example: 0 slots with four
        // stored ids sends an empty list and leaves the four ids in the capability.
        if (slots <= 0) return filter.isEmpty() ? filter : Set.of();
        // A filter that fits is returned as is, with no write-back, just as in the hunter version.
        if (filter.size() <= slots) return filter;
        Set<ResourceLocation> capped = filter.stream()
            .limit(slots)
            .collect(Collectors.toCollection(LinkedHashSet::new));
        // Only reached when slots is positive and below the filter size, so the stored filter
        // shrinks to exactly slots entries.
        aug.setOreScannerFilter(capped);
        return capped;
    }

    public static void sendOreScannerSync(ServerPlayer player, OreScannerSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendProjectileAlertSync(ServerPlayer player, ProjectileAlertSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendTacticalHudSync(ServerPlayer player, TacticalHudSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendVitalsSync(ServerPlayer player, VitalsSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendRecallChannelSync(ServerPlayer player, RecallChannelSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendPlasmaBladeSync(ServerPlayer player, PlasmaBladeSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendPlasmaShotSync(ServerPlayer player, PlasmaShotSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Overwrites the client's radar, hunter, ore scanner and tactical HUD data with packets
     * holding zeros and empty lists. Projectile alert, bounty tracker and vitals data are not sent
     * here.
     */
    public static void clearPassiveAugmentOverlays(ServerPlayer player) {
        // The early check avoids building four packets; each helper called below repeats the same
        // check.
        if (!canSendToPlayer(player)) return;
        sendHostileRadarSync(player, new HostileRadarSyncPacket(0, List.of()));
        sendHunterSync(player, new HunterSyncPacket(0, List.of(), List.of()));
        sendOreScannerSync(player, new OreScannerSyncPacket(0, 0, List.of(), 0, List.of()));
        sendTacticalHudSync(player, TacticalHudSyncPacket.empty());
    }

    public static void sendHudSync(ServerPlayer player, IPlayerAugmentation augmentation) {
        // Reads the static field once into a local, so the null check and the packet build use the
        // same reference.
        PlayerAugmentationSystem sys = augmentationSystem;
        if (sys == null || !canSendToPlayer(player)) {
            return;
        }
        // The HUD packet is built from the player, the capability and the system together at send
        // time, so it reflects their state at that moment.
        CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            AugmentationHudSyncPacket.fromPlayer(player, augmentation, sys)
        );
    }

    public static void sendBuildProfileSync(ServerPlayer player, BuildProfileSyncPacket packet) {
        if (!canSendToPlayer(player)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendGearContainerSync(ServerPlayer player) {
        if (!canSendToPlayer(player)) return;
        // Nothing is sent when the player has no augmentation capability, because ifPresent skips
        // the lambda on an empty Optional.
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug ->
            CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                GearContainerSyncPacket.fromContainer(aug.getSlotContainer())
            )
        );
    }

    /**
     * Mirrors the back-slot item to the wearer and every client tracking the wearer, using the
     * same tracking broadcast as ArmorGlowSync; the stack is sent without its block-entity data.
     */
    public static void sendBackSlotSync(ServerPlayer player) {
        // Checks only that the wearer can receive; the tracking clients are resolved by
        // TRACKING_ENTITY_AND_SELF when the packet is sent. The packet pairs the wearer's m_19879_
        // value with the stripped back stack.
        if (!canSendToPlayer(player)) return;
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(aug ->
            CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new BackSlotSyncPacket(player.m_19879_(),
                        forTrackers(aug.getSlotContainer().getBack()))
            )
        );
    }

    /** Copy of the back stack with its BlockEntityTag removed, for packets sent to tracking clients. */
    public static ItemStack forTrackers(ItemStack back) {
        ItemStack pack = back.m_41777_();
        pack.m_41749_("BlockEntityTag");
        return pack;
    }

    /**
     * Sends one target's back slot to one viewer. Only the viewer is checked, and nothing is sent
     * if the target has no augmentation capability.
     */
    public static void sendBackSlotSyncTo(ServerPlayer target, ServerPlayer viewer) {
        if (!canSendToPlayer(viewer)) return;
        PlayerAugmentationSystem.getAugmentation(target).ifPresent(aug ->
            CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> viewer),
                new BackSlotSyncPacket(target.m_19879_(),
                        forTrackers(aug.getSlotContainer().getBack()))
            )
        );
    }

    /** Broadcasts the wearer's jetpack state to the wearer and every tracking client. */
    public static boolean sendJetpackVisualSync(ServerPlayer player, boolean equipped, int powerTier, JetpackMode mode) {
        // Returns false when the wearer cannot receive, so the caller can tell nothing was
        // broadcast; true means the send was issued.
        if (!canSendToPlayer(player)) return false;
        // The mode travels as its ordinal, so the declaration order of the JetpackMode constants
        // is part of the wire format.
        CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new JetpackVisualSyncPacket(player.m_19879_(), equipped, powerTier, mode.ordinal())
        );
        return true;
    }

    /** Self-only sprint momentum sync; the level is sent as a rounded percentage. */
    public static boolean sendSprintMomentumSync(ServerPlayer player, boolean equipped, double level, int powerTier) {
        // Uses the same false/true return as the jetpack sync, but this packet goes only to the
        // wearer.
        if (!canSendToPlayer(player)) return false;
        // Example: a level of 0.456 becomes 45.6, which rounds to 46. Math.round returns a long
        // here, which is narrowed to int.
        CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new SprintMomentumSyncPacket(equipped, (int) Math.round(level * 100), powerTier)
        );
        return true;
    }

    /**
     * Replays a target's jetpack state to one viewer, with the target's m_19879_ value in the
     * packet. Only the viewer is checked, and the caller supplies the state rather than it being
     * read here.
     */
    public static void sendJetpackVisualSyncTo(ServerPlayer target, ServerPlayer viewer, boolean equipped, int powerTier, JetpackMode mode) {
        if (!canSendToPlayer(viewer)) return;
        CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> viewer),
            new JetpackVisualSyncPacket(target.m_19879_(), equipped, powerTier, mode.ordinal())
        );
    }

    /** Sends the arrow chain phase and anchor to clients tracking the player (not the player itself). */
    public static void sendArrowChainVisualSync(ServerPlayer player, int phase, Vec3 anchor) {
        // TRACKING_ENTITY leaves the player out, so the player's own client gets no copy of this
        // packet from this helper.
        if (!canSendToPlayer(player)) return;
        // The anchor is split into its f_82479_, f_82480_ and f_82481_ fields, in that order, as
        // three separate double values in the packet.
        CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY.with(() -> player),
            new ArrowChainVisualSyncPacket(player.m_19879_(), phase, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_)
        );
    }

    /**
     * Single-viewer counterpart of the tracking broadcast. Unlike that broadcast, it can be
     * pointed at any viewer, including the target itself.
     */
    public static void sendArrowChainVisualSyncTo(ServerPlayer target, ServerPlayer viewer, int phase, Vec3 anchor) {
        if (!canSendToPlayer(viewer)) return;
        CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> viewer),
            new ArrowChainVisualSyncPacket(target.m_19879_(), phase, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_)
        );
    }

    /** Syncs the worn armor glow category mask to the wearer and every tracking client. */
    public static boolean sendArmorGlowSync(ServerPlayer player, int categoryMask) {
        // Returns false when the wearer cannot receive and nothing was sent. categoryMask is
        // passed through unchanged.
        if (!canSendToPlayer(player)) return false;
        CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new ArmorGlowSyncPacket(player.m_19879_(), categoryMask)
        );
        return true;
    }

    /**
     * Single-viewer counterpart of the armor glow broadcast; only the viewer is checked.
     */
    public static void sendArmorGlowSyncTo(ServerPlayer target, ServerPlayer viewer, int categoryMask) {
        if (!canSendToPlayer(viewer)) return;
        CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> viewer),
            new ArmorGlowSyncPacket(target.m_19879_(), categoryMask)
        );
    }

    /**
     * The post-increment returns the current value and then advances it, so the first call yields
     * 0 and the second yields 1.
     */
    private static int nextId() {
        return packetId++;
    }
}
