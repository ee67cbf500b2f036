package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.EnergyCategory;
import com.welvatra.augmentprotocol.gear.QuiverAmmo;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Renders the plasma bow/crossbow quiver cells on a compact screen-centered HUD. */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class PlasmaShotHudOverlay {

    /** Pixels below screen center for the compact recharge bar. */
    private static final int CROSSHAIR_OFFSET_Y = 16;
    /** Cell height and the gap between cells. */
    private static final int CELL_HEIGHT = 4;
    /**
     * The row width is cells * cellW + (cells - 1) * 2. Example: 6 cells at 8 pixels give 58
     * pixels.
     */
    private static final int CELL_GAP = 2;
    /** Padding between the cell row and the decorative bracket frame. */
    private static final int FRAME_PADDING = 3;
    private static final int BRACKET_LENGTH = 4;
    /** One shimmer sweep across the charged cells per this many milliseconds. */
    private static final int SHIMMER_PERIOD_MS = 900;
    private static final int SHIMMER_HALF_WIDTH = 4;
    /** Text alpha pulse period for the recharging percentage and the no-arrows warning. */
    private static final int TEXT_PULSE_PERIOD_MS = 700;
    private static final int CELL_EMPTY_COLOR = 0x88000000;
    /** Color of the pulsing warning shown when the crossbow has no ammo at all. */
    private static final int NO_ARROWS_COLOR = 0xFFFF5555;
    /** Ammo counts, cached and refreshed once per player tick. */
    private static int cachedArrowCount;
    private static int cachedLightAmmoCount;
    private static int cachedMediumAmmoCount;
    /**
     * -1 never equals a player tick count, so the first render always refreshes the cache.
     */
    private static int cachedArrowCountTick = -1;
    /** Color tiers, indexed by {@code tier - 1} (tier clamped to 1..3). */
    private static final Palette[] TIER_PALETTES = {
            new Palette(0xFF235FAF, 0xFF14326E, 0xFF5A96D7),
            new Palette(0xFF00C8FF, 0xFF2878DC, 0xFFC8F5FF),
            new Palette(0xFFFF2850, 0xFF960F32, 0xFFFFBEC8)
    };

    private PlasmaShotHudOverlay() {}

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // The HUD is drawn only after the hotbar overlay, so it appears once per frame and on top
        // of the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Both the player and the window can be null before a world is loaded.
        if (mc.f_91074_ == null || mc.m_91268_() == null) {
            return;
        }
        ClientPlasmaShotState state = displayedState(mc.f_91074_);
        if (state == null) {
            return;
        }
        boolean recharging = state.isRecharging();
        int flashTicks = state.readyFlashTicks();
        int cells = state.quiverSize();
        if (cells <= 0) {
            return; // no quiver worn yet — there is no row to render
        }
        // Narrower cells for quivers of more than six; the row is centered horizontally.
        int cellW = cells > 6 ? 6 : 8;
        int totalW = cells * cellW + (cells - 1) * CELL_GAP;
        int x = (mc.m_91268_().m_85445_() - totalW) / 2;
        int y = mc.m_91268_().m_85446_() / 2 + CROSSHAIR_OFFSET_Y;
        float partialTick = event.getPartialTick();
        // The flash fades over 16 ticks and is interpolated within the current tick. The value
        // stays in the range 0 to 1.
        float flash = flashTicks <= 0 ? 0.0F
                : Mth.m_14036_((flashTicks - partialTick) / ClientPlasmaShotState.READY_FLASH_TICKS, 0.0F, 1.0F);
        // The tier is clamped to 1 through 3 before indexing, so any tier value is safe to use
        // here.
        Palette palette = TIER_PALETTES[Mth.m_14045_(state.powerTier(), 1, TIER_PALETTES.length) - 1];
        GuiGraphics g = event.getGuiGraphics();
        RenderSystem.enableBlend();

        // The frame spreads outward as the ready flash fades.
        int extra = Math.round((1.0F - flash) * 6.0F * Math.signum(flash));
        drawFrame(g, x, y, totalW, extra, palette.charged);

        if (recharging) {
            renderRecharge(g, mc, state, x, y, cells, cellW, totalW, partialTick, palette);
        } else {
            renderQuiver(g, x, y, cells, cellW, state.shots(), palette);
            // Crossbow: show the available ammo below the row.
            if (state == ClientPlasmaShotState.CROSSBOW && flash <= 0.0F) {
                // The ammo count is hidden during the ready flash, because the ready label
                // occupies the same spot.
                renderArrowCount(g, mc, x + totalW / 2, y + CELL_HEIGHT + FRAME_PADDING + 3, palette);
            }
        }
        if (flash > 0.0F) {
            renderReadyFlash(g, mc, x, y, totalW, flash, palette);
        }
        RenderSystem.disableBlend();
    }

    /** Solid cells: tier-tinted when full, dark when empty. */
    private static void renderQuiver(GuiGraphics g, int x, int y, int cells, int cellW,
            int shots, Palette p) {
        for (int i = 0; i < cells; i++) {
            int cellX = x + i * (cellW + CELL_GAP);
            g.m_280509_(cellX, y, cellX + cellW, y + CELL_HEIGHT,
                    i < shots ? p.charged : CELL_EMPTY_COLOR);
        }
    }

    /** Partial cells fill left to right; a shimmer sweep travels over the charged part. */
    private static void renderRecharge(GuiGraphics g, Minecraft mc, ClientPlasmaShotState state,
                                       int x, int y, int cells, int cellW, int totalW,
                                       float partialTick, Palette p) {
        float progress = state.rechargeProgress(partialTick);
        float filled = progress * cells;
        long now = Util.m_137550_();
        // The band sweeps from half its width before the row to half its width past the row once
        // every 900 milliseconds, so it enters and leaves the row smoothly.
        int shimmerCenter = x - SHIMMER_HALF_WIDTH
                + (int) (now % SHIMMER_PERIOD_MS / (float) SHIMMER_PERIOD_MS * (totalW + SHIMMER_HALF_WIDTH * 2));
        for (int i = 0; i < cells; i++) {
            int cellX = x + i * (cellW + CELL_GAP);
            g.m_280509_(cellX, y, cellX + cellW, y + CELL_HEIGHT, CELL_EMPTY_COLOR);
            // Cell i gets whatever part of filled lies in [i, i + 1]. Example: filled = 2.5 makes
            // cell 2 half full and cell 3 empty.
            float cellFill = Mth.m_14036_(filled - i, 0.0F, 1.0F);
            int fillW = Math.round(cellW * cellFill);
            if (fillW > 0) {
                boolean full = cellFill >= 1.0F;
                int fillEnd = cellX + fillW;
                g.m_280509_(cellX, y, fillEnd, y + CELL_HEIGHT, full ? p.charged : p.charging);
                if (!full) { // single-pixel accent marks the growing edge
                    g.m_280509_(fillEnd - 1, y - 1, fillEnd, y + CELL_HEIGHT + 1, p.core);
                }
                // Shimmer: a translucent white band drawn over the charged pixels only.
                int startX = Math.max(cellX, shimmerCenter - SHIMMER_HALF_WIDTH);
                int endX = Math.min(fillEnd, shimmerCenter + SHIMMER_HALF_WIDTH);
                if (startX < endX) {
                    g.m_280509_(startX, y, endX, y + CELL_HEIGHT, 0x88FFFFFF);
                }
            }
        }
        // This is a sine wave mapped to the range 0 to 1, with one full cycle every 700
        // milliseconds.
        float pulse = 0.5F + 0.5F * Mth.m_14031_((now % TEXT_PULSE_PERIOD_MS) / (float) TEXT_PULSE_PERIOD_MS * (float) (2 * Math.PI));
        Component label = Component.m_237110_(
                "hud.fok_augment_protocol.plasma_shot.recharging", Math.round(progress * 100.0F));
        drawCenteredLabel(g, mc, label, x + totalW / 2, y + CELL_HEIGHT + FRAME_PADDING + 3,
                withAlpha(p.charged, 0.55F + 0.45F * pulse));
    }

    /** One-shot notification: the whole quiver row flashes, plus a ready label. */
    private static void renderReadyFlash(GuiGraphics g, Minecraft mc, int x, int y,
                                         int totalW, float intensity, Palette p) {
        g.m_280509_(x - 1, y - 1, x + totalW + 1, y + CELL_HEIGHT + 1, withAlpha(p.core, 0.8F * intensity));
        drawCenteredLabel(g, mc,
                Component.m_237115_("hud.fok_augment_protocol.plasma_shot.ready"),
                x + totalW / 2, y + CELL_HEIGHT + FRAME_PADDING + 3, withAlpha(p.core, Math.max(0.1F, intensity)));
    }

    /** Four-corner brackets around the quiver row, outset by {@code extra} while flashing. */
    private static void drawFrame(GuiGraphics g, int x, int y, int totalW, int extra, int color) {
        int left = x - FRAME_PADDING - extra;
        int right = x + totalW + FRAME_PADDING + extra;
        int top = y - FRAME_PADDING;
        int bottom = y + CELL_HEIGHT + FRAME_PADDING;
        g.m_280509_(left, top, left + 1, bottom, color);                       // left spine
        g.m_280509_(left, top, left + BRACKET_LENGTH, top + 1, color);         // top-left
        g.m_280509_(left, bottom - 1, left + BRACKET_LENGTH, bottom, color);   // bottom-left
        g.m_280509_(right - 1, top, right, bottom, color);                     // right spine
        g.m_280509_(right - BRACKET_LENGTH, top, right, top + 1, color);       // top-right
        g.m_280509_(right - BRACKET_LENGTH, bottom - 1, right, bottom, color); // bottom-right
    }

    private static void drawCenteredLabel(GuiGraphics g, Minecraft mc, Component label,
                                          int x, int y, int color) {
        g.m_280430_(mc.f_91062_, label, x - mc.f_91062_.m_92852_(label) / 2, y, color);
    }

    /**
     * Energy ammo counts when any is carried, otherwise the arrow count, otherwise a
     * pulsing no-arrows warning. Counts are refreshed once per player tick.
     */
    private static void renderArrowCount(GuiGraphics g, Minecraft mc, int x, int y, Palette p) {
        Player player = mc.f_91074_;
        if (player.m_150110_().f_35937_) {
            return; // no ammo count in creative
        }
        // The quiver is scanned at most once per player tick, not once per rendered frame.
        if (cachedArrowCountTick != player.f_19797_) {
            cachedArrowCount = QuiverAmmo.countArrows(player);
            cachedLightAmmoCount = QuiverAmmo.countEnergyAmmo(player, EnergyCategory.LIGHT);
            cachedMediumAmmoCount = QuiverAmmo.countEnergyAmmo(player, EnergyCategory.MEDIUM);
            cachedArrowCountTick = player.f_19797_;
        }
        // Energy ammo takes priority over arrows. The arrow count appears only when the player
        // carries no light or medium energy ammo.
        if (cachedLightAmmoCount > 0 || cachedMediumAmmoCount > 0) {
            drawCenteredLabel(g, mc, Component.m_237110_(
                    "hud.fok_augment_protocol.plasma_crossbow.energy_ammo",
                    cachedLightAmmoCount, cachedMediumAmmoCount), x, y, withAlpha(p.charged, 0.8F));
            return;
        }
        if (cachedArrowCount > 0) {
            drawCenteredLabel(g, mc, Component.m_237110_(
                    "hud.fok_augment_protocol.plasma_crossbow.arrows", cachedArrowCount),
                    x, y, withAlpha(p.charged, 0.8F));
            return;
        }
        // The warning pulses.
        float pulse = 0.5F + 0.5F * Mth.m_14031_((Util.m_137550_() % TEXT_PULSE_PERIOD_MS)
                / (float) TEXT_PULSE_PERIOD_MS * (float) (2 * Math.PI));
        drawCenteredLabel(g, mc, Component.m_237115_(
                "hud.fok_augment_protocol.plasma_crossbow.no_arrows"),
                x, y, withAlpha(NO_ARROWS_COLOR, 0.55F + 0.45F * pulse));
    }

    /**
     * The held crossbow's state, then the held bow's, when operational. With neither,
     * the first state (bow, then crossbow) that is recharging or showing its ready flash
     * while operational; otherwise nothing.
     */
    private static ClientPlasmaShotState displayedState(Player player) {
        // A held crossbow wins over a held bow, and both must be operational to be shown here.
        if (ClientPlasmaShotState.CROSSBOW.isOperational() && isHolding(player, CrossbowItem.class)) {
            return ClientPlasmaShotState.CROSSBOW;
        }
        if (ClientPlasmaShotState.BOW.isOperational() && isHolding(player, BowItem.class)) {
            return ClientPlasmaShotState.BOW;
        }
        // When neither weapon is held, the HUD still shows a recharge, or a ready flash, until it
        // finishes.
        for (ClientPlasmaShotState state : new ClientPlasmaShotState[]{ClientPlasmaShotState.BOW, ClientPlasmaShotState.CROSSBOW}) {
            if (state.isRecharging() || (state.isOperational() && state.readyFlashTicks() > 0)) {
                return state;
            }
        }
        return null;
    }

    private static boolean isHolding(Player player, Class<? extends Item> weaponType) {
        return weaponType.isInstance(player.m_21205_().m_41720_()) || weaponType.isInstance(player.m_21206_().m_41720_());
    }

    private static int withAlpha(int color, float alpha) {
        // Alpha is kept at 8 or above. Very low alpha values may be dropped by text rendering, so
        // this keeps fading labels drawn.
        int a = Mth.m_14045_(Math.round(alpha * 255.0F), 8, 255);
        return FastColor.ARGB32.m_13660_(a,
                FastColor.ARGB32.m_13665_(color),
                FastColor.ARGB32.m_13667_(color),
                FastColor.ARGB32.m_13669_(color));
    }

    /** Per-tier cell colors. */
    private record Palette(int charged, int charging, int core) {}
}
