package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.BasePassiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.network.HunterSyncPacket;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hunter Pack — a passive that enables Terrain Assist while the HUNTER_PACK provision
 * is worn AND the player is at NETHERITE armor qualification tier.
 *
 * <p>Tracked via a per-player applied flag (Map&lt;UUID, Boolean&gt;) so we only call
 * {@link TerrainAssistAugment#refresh(ServerPlayer)} / {@link TerrainAssistAugment#clear(ServerPlayer)}
 * on state transitions — not every 20 ticks.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HunterPackAugment extends BasePassiveAugment {

    private static final ResourceLocation TERRAIN_ASSIST = TerrainAssistAugment.ID;

    /** Transient cache — not persisted. Cleared on logout via PlayerLoggedOutEvent. */
    private static final Map<UUID, Boolean> APPLIED = new HashMap<>();

    public HunterPackAugment(AugmentDefinition definition) {
        super(definition);
    }

    @Override
    public void onEquip(ServerPlayer player) {
        TerrainAssistAugment.refresh(player);
        // Push the current Hunter mob filter to the client right away.
        player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .ifPresent(data -> ModNetworking.sendHunterFilterSync(player, data));
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        // The flag is dropped first so that equipping again starts from the never-applied state.
        APPLIED.remove(player.m_20148_());
        // Only a Terrain Assist of the player's own keeps it; the pack is still in its slot here.
        if (PassiveAugmentHelper.findOwnSlot(augmentationOf(player), TERRAIN_ASSIST).isEmpty()) {
            TerrainAssistAugment.clear(player);
        }
        // Wipe the client Hunter HUD and bounty tracking so nothing lingers after removal.
        ModNetworking.sendHunterSync(player,
                new HunterSyncPacket(0, List.of(), List.of()));
        BountyTrackerAugment.clear(player);
    }

    /** Auto-apply pass: every 20 ticks, align Terrain Assist state with current gating. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Runs only once every 20 ticks, and only in the END phase.
        if (player.f_19797_ % 20 != 0) return;

        PlayerAugmentationSystem.getAugmentation(player).ifPresent(data -> {
            boolean qualifies = PassiveAugmentHelper.findOwnSlot(data, AugmentProvision.HUNTER_PACK).isPresent();
            Boolean lastState = APPLIED.get(player.m_20148_());

            // Never-equipped fast path — no work, no persist.
            if (!qualifies && lastState == null) return;

            // Wearing the pack alone is not enough; the armor tier must also be NETHERITE.
            boolean shouldApply = qualifies && data.getQualificationTier() == ArmorQualificationTier.NETHERITE;

            // Noop when state matches expectation.
            if (lastState != null && lastState == shouldApply) return;

            if (shouldApply) {
                TerrainAssistAugment.refresh(player);
            } else if (PassiveAugmentHelper.findActiveSlot(data, TERRAIN_ASSIST).isEmpty()) {
                // Qualification lapsed and no active slot still provides Terrain Assist.
                TerrainAssistAugment.clear(player);
            }

            // The flag is kept only while the pack is worn; when it is removed the entry is
            // deleted, so that player returns to the fast path above.
            if (qualifies) APPLIED.put(player.m_20148_(), shouldApply);
            else           APPLIED.remove(player.m_20148_());
        });
    }

    /** Cleanup on logout — avoid unbounded map growth. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        APPLIED.remove(event.getEntity().m_20148_());
    }

    private static IPlayerAugmentation augmentationOf(ServerPlayer player) {
        // Throws if the capability is missing, so unequip expects every player to carry it.
        return player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .orElseThrow(IllegalStateException::new);
    }
}
