/*
 * Draws a tactical HUD once per frame after the vanilla hotbar overlay, scaled by the power tier
 * from ClientAugmentationState: corner brackets, a top-centre navigation panel with a compass
 * strip, and a top-left stack of a status panel with an analysis panel below it. onRenderOverlay
 * reads the screen size and player position, draws each part through HudPanelRenderer and
 * GuiGraphics, and uses the height the status panel returns to place the analysis panel. Every
 * value shown is read from ClientAugmentationState or the client world at draw time. The only
 * stored state is the bottom edge of the top-left stack, which topLeftBottom reports until it is
 * 250 ms old.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.TacticalHudSyncPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TacticalHudOverlay {

    // Layout and color constants (pixels and 0xAARRGGBB).
    private static final int SCREEN_MARGIN = 8;
    /**
     * Gap between a panel border and its content, added on both sides, so every panel height
     * starts at PANEL_PADDING * 2.
     */
    private static final int PANEL_PADDING = 4;
    /**
     * Vertical step per text row; each panel height is PANEL_PADDING * 2 plus rows times this
     * value, so a row count must match the rows actually drawn.
     */
    private static final int LINE_HEIGHT = 10;

    private static final int PANEL_BORDER_COLOR = 0xFF00CCFF;
    private static final int BODY_TEXT_COLOR = 0xFFCCCCCC;
    private static final int SEPARATOR_COLOR = 0x4400CCFF;
    private static final int LOOK_COLOR = 0xFFFFCC66;
    private static final int BLOCK_COLOR = 0xFF66CCFF;
    private static final int SURVIVAL_COLOR = 0xFF99DDAA;
    private static final int HIT_COLOR = 0xFFFF8888;
    private static final int LOCK_COLOR = 0xFFFFAA33;

    private static final int BRACKET_MARGIN = 6;
    private static final int BRACKET_ARM_LENGTH = 14;
    private static final int BRACKET_COLOR = 0x6600CCFF;

    private static final int NAV_COMPASS_WIDTH = 200;
    private static final int NAV_COMPASS_HEIGHT = 14;
    /**
     * NAV_COMPASS_WIDTH plus PANEL_PADDING on both sides: 200 + 4 + 4 = 208.
     */
    private static final int NAV_PANEL_WIDTH = 208;

    // Compass marks the four cardinal directions every 90 degrees.
    private static final String[] COMPASS_LABELS = {"N", "E", "S", "W"};
    /**
     * Yaw in degrees for each entry of COMPASS_LABELS, matched by index; in Minecraft yaw 0 faces
     * south, hence S at 0 and N at 180.
     */
    private static final float[] COMPASS_ANGLES = {180f, 270f, 0f, 90f};

    private static final int STATUS_PANEL_WIDTH = 214;
    /**
     * Fill bars are right-aligned inside STATUS_PANEL_WIDTH, leaving the left part of the row for
     * text.
     */
    private static final int STATUS_BAR_WIDTH = 54;
    private static final int STATUS_BAR_HEIGHT = 5;

    // Colors of the pack row's safe / drops tag.
    private static final int PACK_SAFE_COLOR = 0xFF66FF99;
    private static final int PACK_DROPS_COLOR = 0xFFFFAA33;

    /**
     * Bounds on the analysis panel width; on narrow screens the minimum wins over the
     * screen-derived limits.
     */
    private static final int ANALYSIS_PANEL_MIN_WIDTH = 176;
    private static final int ANALYSIS_PANEL_MAX_WIDTH = 280;
    /**
     * Pixels kept free on each side of the screen centre so the analysis panel stays clear of the
     * crosshair.
     */
    private static final int CROSSHAIR_CLEARANCE = 24;

    // Analysis lines are split at this marker when wrapped across panel rows.
    private static final String SEGMENT_SEPARATOR = " | ";
    /**
     * Prefix for every row after the first of a wrapped line, and for the sub-lines under a Block
     * line.
     */
    private static final String CONTINUATION_INDENT = "  ";

    // World-time landmarks of the 24000-tick day/night cycle (20 ticks per second).
    private static final long NIGHTFALL_TICKS = 13000L;
    /**
     * isDay treats [0, 13000) and [23000, 24000) as day; e.g. 12999 is day, 13000 is night, 23000
     * is day again.
     */
    private static final long DAYBREAK_TICKS = 23000L;
    private static final long TICKS_PER_DAY = 24000L;
    private static final long TICKS_PER_SECOND = 20L;
    private static final int NIGHTFALL_COLOR = 0xFFFFCC66;
    private static final int DAYBREAK_COLOR = 0xFF99BBFF;

    private TacticalHudOverlay() {}

    /** Bottom edge (in GUI pixels) of the top-left stack, or -1 if none recently drawn. */
    private static int lastTopLeftBottom = -1;
    /**
     * Wall-clock time of the last publish of lastTopLeftBottom; once it is more than
     * TOP_LEFT_STALE_MILLIS old, a stack that stopped being drawn is no longer reported.
     */
    private static long lastTopLeftMillis;
    private static final long TOP_LEFT_STALE_MILLIS = 250L;

    /**
     * Bottom edge (in GUI pixels) of the panel stack anchored at the top-left
     * of the screen during the most recent render pass, or -1 when nothing was
     * drawn within the last {@link #TOP_LEFT_STALE_MILLIS} milliseconds.
     */
    public static int topLeftBottom() {
        // Before the first render lastTopLeftMillis is 0, so the difference is large and -1 is
        // returned.
        return System.currentTimeMillis() - lastTopLeftMillis > TOP_LEFT_STALE_MILLIS
                ? -1 : lastTopLeftBottom;
    }

    /**
     * One row of analysis text with its color; wrapped rows copy the color of the line they came
     * from.
     */
    private record AnalysisLine(String text, int color) {}

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // The Post event fires after each GUI overlay; filtering on the hotbar id keeps the HUD to
        // one draw per frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }

        int tier = ClientAugmentationState.tacticalHudPowerTier();
        // No HUD at tier 0 or below, and nothing is published, so topLeftBottom turns to -1 once
        // the last publish goes stale.
        if (tier <= 0) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Player, window and level are all dereferenced below; a frame missing any of them draws
        // nothing.
        if (minecraft.f_91074_ == null || minecraft.m_91268_() == null || minecraft.f_91073_ == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        BlockPos playerPosition = minecraft.f_91074_.m_20183_();

        // Blending stays on for the whole pass so translucent colors such as SEPARATOR_COLOR and
        // BRACKET_COLOR blend over the scene; it is turned off again at the end.
        RenderSystem.enableBlend();

        drawCornerBrackets(graphics, screenWidth, screenHeight);
        renderNavigationPanel(graphics, minecraft, screenWidth, playerPosition, tier);

        int statusPanelHeight = renderStatusPanel(graphics, minecraft, tier);
        // The analysis panel starts PANEL_PADDING below the status panel; e.g. a 4-row status
        // panel is 8 + 40 = 48 high, so the analysis panel starts at 8 + 48 + 4 = 60.
        int cursorY = SCREEN_MARGIN + statusPanelHeight + PANEL_PADDING;
        // Returns -1 when there is nothing to analyse; the Math.max below then falls back to the
        // status panel bottom, so the published edge is never -1.
        int analysisBottom = renderAnalysisPanel(graphics, minecraft, screenWidth, cursorY, tier);

        // Publish the bottom edge of the left panel stack (status + analysis).
        lastTopLeftBottom = Math.max(SCREEN_MARGIN + statusPanelHeight, analysisBottom);
        lastTopLeftMillis = System.currentTimeMillis();

        RenderSystem.disableBlend();
    }

    private static void renderNavigationPanel(GuiGraphics graphics, Minecraft minecraft, int screenWidth,
                                              BlockPos playerPosition, int tier) {
        boolean showText = tier >= 1;

        // The compass bar fills the panel; tier 1+ adds the location readout underneath.
        int height = PANEL_PADDING * 2 + NAV_COMPASS_HEIGHT;
        // Base height 4 + 14 + 4 = 22; the text row adds LINE_HEIGHT plus 2 for the separator,
        // giving 34.
        if (showText) {
            height += LINE_HEIGHT + 2;
        }

        // Horizontally centred; e.g. a 427-wide screen gives (427 - 208) / 2 = 109.
        int panelX = (screenWidth - NAV_PANEL_WIDTH) / 2;
        int panelY = SCREEN_MARGIN;
        HudPanelRenderer.drawPanelBorder(graphics, panelX, panelY, NAV_PANEL_WIDTH, height);

        int barX = panelX + PANEL_PADDING;
        int barY = panelY + PANEL_PADDING;
        renderCompassBar(graphics, minecraft, barX, barY, minecraft.f_91074_.m_146908_());

        if (showText) {
            // One pixel gap below the strip, a one-pixel separator, then the text starts 3 pixels
            // below where the separator starts.
            int lineY = barY + NAV_COMPASS_HEIGHT + 1;
            graphics.m_280509_(panelX + 1, lineY, panelX + NAV_PANEL_WIDTH - 1, lineY + 1, SEPARATOR_COLOR);
            lineY += 3;

            // Coordinates, plus the biome name at tier 3.
            drawCenteredString(graphics, minecraft, locationLine(minecraft, playerPosition, tier), screenWidth, lineY, BODY_TEXT_COLOR);
        }
    }

    /** Draws the status panel and returns its height, letting the caller stack the analysis panel below it. */
    private static int renderStatusPanel(GuiGraphics graphics, Minecraft minecraft, int tier) {
        boolean showWorldTime = tier >= 2;
        int backpackTotal = ClientAugmentationState.tacticalHudBackpackTotal();
        boolean hasBackpack = backpackTotal > 0;
        // The countdown row appears only with the world-time row, and only when m_63967_ on the
        // level's dimension type returns false.
        boolean showCountdown = showWorldTime && !minecraft.f_91073_.m_6042_().m_63967_();
        // Header and cargo rows always, then pack, world time and countdown when shown; e.g. tier
        // 2 with a pack and a countdown is 5 rows, 8 + 50 = 58 px. This sum must list exactly the
        // rows drawn below, or text spills past the border.
        int lines = 2 + (hasBackpack ? 1 : 0) + (showWorldTime ? 1 : 0) + (showCountdown ? 1 : 0);
        int panelHeight = PANEL_PADDING * 2 + lines * LINE_HEIGHT;

        int panelX = SCREEN_MARGIN;
        int panelY = SCREEN_MARGIN;
        HudPanelRenderer.drawPanelBorder(graphics, panelX, panelY, STATUS_PANEL_WIDTH, panelHeight);

        int textX = panelX + PANEL_PADDING;
        int lineY = panelY + PANEL_PADDING;

        graphics.m_280430_(minecraft.f_91062_,
            Component.m_237110_("hud.fok_augment_protocol.tactical_hud.header", tier),
            textX, lineY, PANEL_BORDER_COLOR);
        lineY += LINE_HEIGHT;

        int inventoryUsed = ClientAugmentationState.tacticalHudInventoryUsed();
        int inventoryTotal = ClientAugmentationState.tacticalHudInventoryTotal();
        int freeSlots = inventoryTotal - inventoryUsed;
        graphics.m_280430_(minecraft.f_91062_,
            Component.m_237110_("hud.fok_augment_protocol.tactical_hud.cargo", inventoryUsed, inventoryTotal),
            textX, lineY, BODY_TEXT_COLOR);

        // Right-aligned: 8 + 214 - 4 - 54 = 164, so the bar spans x 164 to 218 and ends
        // PANEL_PADDING inside the right border; the pack row reuses this x.
        int barX = panelX + STATUS_PANEL_WIDTH - PANEL_PADDING - STATUS_BAR_WIDTH;
        int barY = lineY + 2;
        // A zero total draws an empty bar instead of dividing by zero.
        float occupancy = inventoryTotal > 0 ? (float) inventoryUsed / inventoryTotal : 0f;
        HudPanelRenderer.drawHorizontalBar(graphics, barX, barY, STATUS_BAR_WIDTH, STATUS_BAR_HEIGHT, occupancy, inventoryColor(freeSlots));
        lineY += LINE_HEIGHT;

        if (hasBackpack) {
            renderPackRow(graphics, minecraft, textX, lineY, barX, backpackTotal);
            lineY += LINE_HEIGHT;
        }

        if (showWorldTime) {
            // Reduced modulo a full day, e.g. 37500 becomes 13500, so the clock and countdown only
            // see a position within one cycle.
            long dayTime = minecraft.f_91073_.m_46468_() % TICKS_PER_DAY;
            // Tick 0 is 06:00, so 6 is added and wrapped at 24; e.g. 18000 gives (18 + 6) % 24 =
            // 00:00.
            int hours = (int) ((dayTime / 1000 + 6) % 24);
            // The ticks past the hour scale to 60 minutes; e.g. 12500 gives 500 * 60 / 1000 = 30,
            // shown with the hour as 18:30.
            int minutes = (int) (dayTime % 1000 * 60 / 1000);
            boolean isDay = isDay(dayTime);
            String label = isDay
                ? "hud.fok_augment_protocol.tactical_hud.day"
                : "hud.fok_augment_protocol.tactical_hud.night";
            graphics.m_280430_(minecraft.f_91062_,
                Component.m_237110_("hud.fok_augment_protocol.tactical_hud.world_time",
                    String.format("%02d:%02d", hours, minutes),
                    Component.m_237115_(label).getString()),
                textX, lineY, BODY_TEXT_COLOR);
            lineY += LINE_HEIGHT;

            if (showCountdown) {
                renderCycleCountdown(graphics, minecraft, textX, lineY, dayTime, isDay);
            }
        }

        // Returns the planned height, which the caller uses to stack the analysis panel and to
        // publish the stack's bottom edge.
        return panelHeight;
    }

    /** Whether the world time falls between sunrise (23000) and sunset (13000). */
    private static boolean isDay(long dayTime) {
        return dayTime < NIGHTFALL_TICKS || dayTime >= DAYBREAK_TICKS;
    }

    /** Draws the countdown to the next daybreak or nightfall below the world-time row. */
    private static void renderCycleCountdown(GuiGraphics graphics, Minecraft minecraft, int textX, int lineY,
                                             long dayTime, boolean isDay) {
        // The cycle only advances while doDaylightCycle is on; a frozen clock
        // never reaches the next landmark, so show a notice instead.
        if (!minecraft.f_91073_.m_46469_().m_46207_(GameRules.f_46140_)) {
            graphics.m_280430_(minecraft.f_91062_,
                Component.m_237115_("hud.fok_augment_protocol.tactical_hud.time_frozen"),
                textX, lineY, BODY_TEXT_COLOR);
            return;
        }
        // Counts down to the opposite phase: nightfall while it is day, daybreak while it is
        // night.
        long landmark = isDay ? NIGHTFALL_TICKS : DAYBREAK_TICKS;
        // floorMod wraps past the end of the day: at 23500, in the day phase, 13000 - 23500 =
        // -10500 becomes 13500 ticks.
        long remainingTicks = Math.floorMod(landmark - dayTime, TICKS_PER_DAY);
        // Rounds up to whole seconds, so 1 to 20 ticks show as 0:01; e.g. 13500 ticks are 675 s,
        // shown as 11:15.
        long remainingSeconds = (remainingTicks + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
        String clock = String.format("%d:%02d", remainingSeconds / 60, remainingSeconds % 60);
        graphics.m_280430_(minecraft.f_91062_,
            Component.m_237110_(isDay
                ? "hud.fok_augment_protocol.tactical_hud.until_night"
                : "hud.fok_augment_protocol.tactical_hud.until_day", clock),
            textX, lineY, isDay ? NIGHTFALL_COLOR : DAYBREAK_COLOR);
    }

    /**
     * Draws the pack row: free and total slots, an optional safe / drops tag
     * and the fill bar.
     */
    private static void renderPackRow(GuiGraphics graphics, Minecraft minecraft, int textX, int lineY,
                                      int barX, int backpackTotal) {
        int backpackUsed = ClientAugmentationState.tacticalHudBackpackUsed();
        // Clamped so that more used than total shows 0 free; the fill bar below still uses the raw
        // used count.
        int backpackFree = Math.max(0, backpackTotal - backpackUsed);

        Component packLabel = Component.m_237110_(
            "hud.fok_augment_protocol.tactical_hud.pack", backpackFree, backpackTotal);
        graphics.m_280430_(minecraft.f_91062_, packLabel, textX, lineY, BODY_TEXT_COLOR);

        int slot = ClientAugmentationState.tacticalHudBackpackSlot();
        // Only the two known slot constants get a tag, AUGMENT reading as safe and BODY as drops;
        // any other value draws just the count and the bar.
        if (slot == TacticalHudSyncPacket.PACK_SLOT_AUGMENT || slot == TacticalHudSyncPacket.PACK_SLOT_BODY) {
            boolean safe = slot == TacticalHudSyncPacket.PACK_SLOT_AUGMENT;
            Component stateLabel = Component.m_237115_(safe
                ? "hud.fok_augment_protocol.tactical_hud.pack_safe"
                : "hud.fok_augment_protocol.tactical_hud.pack_drops");
            // The tag starts 4 px past the label, measured with m_92852_ on the same Component
            // that was drawn.
            int stateX = textX + minecraft.f_91062_.m_92852_(packLabel) + 4;
            graphics.m_280430_(minecraft.f_91062_, stateLabel, stateX, lineY, safe ? PACK_SAFE_COLOR : PACK_DROPS_COLOR);
        }

        // Safe to divide because renderStatusPanel calls this only when backpackTotal > 0.
        float occupancy = (float) backpackUsed / backpackTotal;
        HudPanelRenderer.drawHorizontalBar(graphics, barX, lineY + 2, STATUS_BAR_WIDTH, STATUS_BAR_HEIGHT,
            occupancy, inventoryColor(backpackFree));
    }

    /** Draws the tier 2+ analysis panel under the status panel and returns its bottom edge, or -1. */
    private static int renderAnalysisPanel(GuiGraphics graphics, Minecraft minecraft, int screenWidth,
                                           int panelY, int tier) {
        // Rows are collected first so the panel can be sized to fit them before anything is drawn.
        List<AnalysisLine> lines = new ArrayList<>();

        // Tier 2+ analysis.
        if (tier >= 2) {
            // For each source an empty string means there is nothing to show, and its row is left
            // out.
            String crosshairTarget = ClientAugmentationState.tacticalHudCrosshairTarget();
            if (!crosshairTarget.isEmpty()) {
                lines.add(new AnalysisLine("Look: " + crosshairTarget, LOOK_COLOR));
            }

            String toolBlock = ClientAugmentationState.tacticalHudToolBlock();
            if (!toolBlock.isEmpty()) {
                lines.add(new AnalysisLine("Block: " + toolBlock, BLOCK_COLOR));
                // Survival sub-lines appear only under a Block line, indented by
                // CONTINUATION_INDENT.
                for (Component line : ClientAugmentationState.tacticalHudSurvivalLines()) {
                    lines.add(new AnalysisLine(CONTINUATION_INDENT + line.getString(), SURVIVAL_COLOR));
                }
                // The storage line is shown from tier 3 on.
                String storageLine = ClientAugmentationState.tacticalHudStorageLine();
                if (tier >= 3 && !storageLine.isEmpty()) {
                    lines.add(new AnalysisLine(CONTINUATION_INDENT + storageLine, SURVIVAL_COLOR));
                }
            }

            String lastHit = ClientAugmentationState.tacticalHudLastHitTarget();
            // The Hit row shows only while its remaining-tick counter is positive.
            if (ClientAugmentationState.tacticalHudLastHitRemainingTicks() > 0 && !lastHit.isEmpty()) {
                lines.add(new AnalysisLine("Hit: " + lastHit, HIT_COLOR));
            }
        }

        // Tier 3 lock.
        if (tier >= 3) {
            String lockTarget = ClientAugmentationState.tacticalHudLockTarget();
            if (!lockTarget.isEmpty()) {
                lines.add(new AnalysisLine("Lock: " + lockTarget, LOCK_COLOR));
            }
        }

        // No rows means no panel; -1 tells onRenderOverlay to use the status panel bottom alone.
        if (lines.isEmpty()) {
            return -1;
        }

        // Width fits the lines, bounded by the free band beside the navigation panel
        // and the side gutters around the crosshair. Lines are wrapped across rows
        // at segment boundaries within that budget.
        int freeWidth = (screenWidth - NAV_PANEL_WIDTH) / 2 - SCREEN_MARGIN - PANEL_PADDING;
        // Distance from the left margin to the crosshair clearance; e.g. 640 gives 320 - 24 - 8 =
        // 288.
        int crosshairWidth = screenWidth / 2 - CROSSHAIR_CLEARANCE - SCREEN_MARGIN;
        // Smaller limit, capped at 280 and raised to 176: 640 gives 204, while at 427 both limits
        // (97 and 181) are below 176, so the minimum overrides them.
        int maxWidth = Math.max(ANALYSIS_PANEL_MIN_WIDTH,
            Math.min(ANALYSIS_PANEL_MAX_WIDTH, Math.min(freeWidth, crosshairWidth)));
        int maxTextWidth = maxWidth - PANEL_PADDING * 2;

        // Each source line may become several rows, all keeping its color; textWidth tracks the
        // widest row as measured by m_92895_.
        List<AnalysisLine> wrapped = new ArrayList<>();
        int textWidth = 0;
        for (AnalysisLine line : lines) {
            for (String row : wrapSegments(minecraft, line.text(), maxTextWidth)) {
                wrapped.add(new AnalysisLine(row, line.color()));
                textWidth = Math.max(textWidth, minecraft.f_91062_.m_92895_(row));
            }
        }

        // Shrinks to the widest row plus padding, kept within [176, maxWidth].
        int width = Math.max(ANALYSIS_PANEL_MIN_WIDTH, Math.min(maxWidth, textWidth + PANEL_PADDING * 2));
        int panelHeight = PANEL_PADDING * 2 + wrapped.size() * LINE_HEIGHT;
        int panelX = SCREEN_MARGIN;
        HudPanelRenderer.drawPanelBorder(graphics, panelX, panelY, width, panelHeight);

        int textX = panelX + PANEL_PADDING;
        int lineY = panelY + PANEL_PADDING;
        for (AnalysisLine line : wrapped) {
            graphics.m_280488_(minecraft.f_91062_, line.text(), textX, lineY, line.color());
            lineY += LINE_HEIGHT;
        }

        // Bottom edge of the panel, compared with the status panel bottom by the caller.
        return panelY + panelHeight;
    }

    /** Wraps a {@link #SEGMENT_SEPARATOR}-joined line into rows no wider than {@code maxWidth}. */
    private static List<String> wrapSegments(Minecraft minecraft, String line, int maxWidth) {
        // Rows are built greedily: segments are joined with " | " as long as the row stays within
        // maxWidth.
        List<String> rows = new ArrayList<>();
        StringBuilder row = new StringBuilder();
        // split takes a regex, so the pipe is escaped; the pattern matches SEGMENT_SEPARATOR.
        for (String segment : line.split(" \\| ")) {
            // The first segment of the first row is bare; a segment that starts any later row gets
            // CONTINUATION_INDENT.
            String candidate = row.length() == 0 ? (rows.isEmpty() ? segment : CONTINUATION_INDENT + segment)
                : row + " | " + segment;
            // A segment that would overflow a non-empty row closes that row and starts a new
            // indented one; e.g. "A | B | C" where only "A | B" fits gives "A | B" and "  C".
            if (row.length() > 0 && minecraft.f_91062_.m_92895_(candidate) > maxWidth) {
                rows.add(row.toString());
                row.setLength(0);
                candidate = CONTINUATION_INDENT + segment;
            }
            // candidate already holds the previous row when the segment fit, so replacing the row
            // with it extends the row.
            row.setLength(0);
            row.append(candidate);
            // A single segment wider than the whole budget cannot be fitted;
            // hard-cut every row but the last.
            while (minecraft.f_91062_.m_92895_(row.toString()) > maxWidth) {
                // head is the prefix m_92834_ returns for maxWidth; the rest moves to a new
                // indented row.
                String head = minecraft.f_91062_.m_92834_(row.toString(), maxWidth);
                // If nothing past the indent fits, cutting would rebuild the same row forever, so
                // the loop stops and keeps the over-wide row.
                if (head.length() <= CONTINUATION_INDENT.length()) {
                    break;
                }
                rows.add(head);
                String tail = row.substring(head.length());
                row.setLength(0);
                row.append(CONTINUATION_INDENT).append(tail);
            }
        }
        // The last open row is never added inside the loop, so it is flushed here.
        if (row.length() > 0) {
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Plain "x y z" block coordinates below tier 3; tier 3 appends the biome, e.g. "12 64 -30 |
     * Snowy Plains".
     */
    private static String locationLine(Minecraft minecraft, BlockPos playerPosition, int tier) {
        String coords = String.format("%d %d %d", playerPosition.m_123341_(), playerPosition.m_123342_(), playerPosition.m_123343_());
        if (tier < 3) {
            return coords;
        }
        // When the biome lookup yields no key, "?" is shown instead.
        String biomeName = minecraft.f_91073_.m_204166_(playerPosition).m_203543_()
                .map(key -> formatBiomeName(key.m_135782_().m_135815_()))
                .orElse("?");
        return coords + " | " + biomeName;
    }

    /** Renders a biome id path ("snowy_plains") as a display name ("Snowy Plains"). */
    private static String formatBiomeName(String path) {
        // Empty words from doubled, leading or trailing underscores are skipped, so "a__b" gives
        // "A B"; only the first letter of each word is changed.
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    /**
     * Centred on the whole screen, which matches the centred navigation panel; e.g. a 100-px
     * string on a 427-wide screen starts at x 163.
     */
    private static void drawCenteredString(GuiGraphics graphics, Minecraft minecraft, String text,
                                           int screenWidth, int y, int color) {
        graphics.m_280488_(minecraft.f_91062_, text, (screenWidth - minecraft.f_91062_.m_92895_(text)) / 2, y, color);
    }

    /**
     * The color for a free-slot count comes from HudPanelRenderer and is shared by the cargo and
     * pack bars.
     */
    private static int inventoryColor(int freeSlots) {
        return HudPanelRenderer.inventoryColor(freeSlots);
    }

    // Draws the compass strip ([barX, barX + NAV_COMPASS_WIDTH]) with N/E/S/W marks and a center heading pointer.
    private static void renderCompassBar(GuiGraphics graphics, Minecraft minecraft,
                                         int barX, int barY, float playerYaw) {
        // Background of the strip; marks and labels are drawn on top of it.
        graphics.m_280509_(barX, barY, barX + NAV_COMPASS_WIDTH, barY + NAV_COMPASS_HEIGHT, 0x66000000);

        // The player's heading sits at the centre of the strip.
        int centerX = barX + NAV_COMPASS_WIDTH / 2;
        for (int i = 0; i < COMPASS_LABELS.length; i++) {
            // delta is the label angle minus the yaw, passed through Mth.m_14177_ and mapped
            // linearly so 360 degrees span the 200-px strip; e.g. delta 45 puts the mark 25 px
            // right of centre and delta -90 puts it 50 px left.
            float delta = Mth.m_14177_(COMPASS_ANGLES[i] - playerYaw);
            int markerX = centerX + (int) (delta / 360f * NAV_COMPASS_WIDTH);
            // Marks that land outside the strip are skipped instead of being drawn past its ends.
            if (markerX < barX || markerX > barX + NAV_COMPASS_WIDTH) {
                continue;
            }
            graphics.m_280509_(markerX, barY + NAV_COMPASS_HEIGHT - 3, markerX + 1, barY + NAV_COMPASS_HEIGHT - 1, 0x66FFFFFF);
            // The label is centred on the mark by subtracting half its width and sits one pixel
            // below the top of the strip.
            graphics.m_280488_(minecraft.f_91062_, COMPASS_LABELS[i],
                markerX - minecraft.f_91062_.m_92895_(COMPASS_LABELS[i]) / 2, barY + 1, 0xFFFFFFFF);
        }

        drawHeadingPointer(graphics, centerX, barY);
    }

    // Small downward-pointing triangle just above the center of the compass strip.
    private static void drawHeadingPointer(GuiGraphics graphics, int centerX, int compassY) {
        // Rows 5, 3 and 1 px wide at compassY - 3, - 2 and - 1, all centred on centerX, end just
        // above the strip inside the panel's top padding.
        graphics.m_280509_(centerX - 2, compassY - 3, centerX + 3, compassY - 2, PANEL_BORDER_COLOR);
        graphics.m_280509_(centerX - 1, compassY - 2, centerX + 2, compassY - 1, PANEL_BORDER_COLOR);
        graphics.m_280509_(centerX, compassY - 1, centerX + 1, compassY, PANEL_BORDER_COLOR);
    }

    // Four L-shaped targeting brackets at the screen corners.
    private static void drawCornerBrackets(GuiGraphics graphics, int screenWidth, int screenHeight) {
        // Corners are inset by BRACKET_MARGIN, and the direction signs point each bracket's arms
        // inward; e.g. the top-right one at (screenWidth - 6, 6) runs left and down.
        drawBracket(graphics, BRACKET_MARGIN, BRACKET_MARGIN, 1, 1);
        drawBracket(graphics, screenWidth - BRACKET_MARGIN, BRACKET_MARGIN, -1, 1);
        drawBracket(graphics, BRACKET_MARGIN, screenHeight - BRACKET_MARGIN, 1, -1);
        drawBracket(graphics, screenWidth - BRACKET_MARGIN, screenHeight - BRACKET_MARGIN, -1, -1);
    }

    private static void drawBracket(GuiGraphics graphics, int cornerX, int cornerY, int dirX, int dirY) {
        // One arm BRACKET_ARM_LENGTH long and 1 px thick along each axis, meeting at the corner.
        fillRect(graphics, cornerX, cornerY, cornerX + dirX * BRACKET_ARM_LENGTH, cornerY + dirY, BRACKET_COLOR);
        fillRect(graphics, cornerX, cornerY, cornerX + dirX, cornerY + dirY * BRACKET_ARM_LENGTH, BRACKET_COLOR);
    }

    private static void fillRect(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        // Ordering with min and max lets the negative directions from drawBracket pass reversed
        // corners.
        graphics.m_280509_(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color);
    }
}
