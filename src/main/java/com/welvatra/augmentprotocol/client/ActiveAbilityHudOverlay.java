/*
 * Draws a status panel over the hotbar layer, listing the player's augment timers one row at a
 * time. onRenderOverlay first checks the overlay id, HudLayout's visibility flag and the panel
 * position. It then moves a running rowY downward, and each render helper draws one label with an
 * optional bar ten pixels below it. All values come from ClientAugmentationState, and key letters
 * come from the key-binding classes through keyLabel, with fixed letters used when a binding is
 * null. Rows with nothing to show are skipped, so the panel packs only the visible ones.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.AugmentSlotLockManager;
import com.welvatra.augmentprotocol.augment.UltimateRechargeDefinitions;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ActiveAbilityHudOverlay {

    /**
     * Pixel width passed for every progress bar in the panel.
     */
    private static final int BAR_WIDTH = 120;
    /**
     * Vertical step between rows, which fits a text line plus the bar drawn at y + 10.
     */
    private static final int ROW_HEIGHT = 18;

    private ActiveAbilityHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Runs only after the hotbar layer, so the panel is drawn once per frame on top of it and
        // not after every overlay.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        if (!HudLayout.shouldShowStatusPanel()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Both handles are dereferenced below, so a null in either one skips the frame.
        if (minecraft.f_91074_ == null || minecraft.m_91268_() == null) {
            return;
        }

        int screenHeight = minecraft.m_91268_().m_85446_();
        int panelHeight = HudLayout.statusPanelHeight();
        int x = HudPanelRenderer.SCREEN_MARGIN;
        int y = HudLayout.statusPanelTopY(screenHeight);
        // A negative top Y is treated as no room, and the panel is skipped for this frame.
        if (y < 0) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        // Blend stays on for every row below and is turned off only at the end, so the translucent
        // bar colours (alpha 0xCC) blend with what lies under them.
        RenderSystem.enableBlend();
        HudPanelRenderer.drawPanelBorder(graphics, x, y, HudLayout.STATUS_PANEL_WIDTH, panelHeight);

        int contentX = x + HudPanelRenderer.PANEL_PADDING;
        int rowY = y + HudPanelRenderer.PANEL_PADDING;
        graphics.m_280430_(minecraft.f_91062_, Component.m_237115_("hud.fok_augment_protocol.status.header"), contentX, rowY, 0xFF00CCFF);
        rowY += ROW_HEIGHT;

        if (ClientAugmentationState.isLoadoutLocked()) {
            // Converts ticks to whole seconds, rounding up at 20 ticks a second: 21 ticks gives
            // (21+19)/20 = 2, and the max keeps a final partial second showing 1 instead of 0. A
            // loadout lock hides the bootup line, because only one of the two is shown.
            int lockSec = Math.max(1, (ClientAugmentationState.loadoutLockRemainingTicks() + 19) / 20);
            graphics.m_280430_(minecraft.f_91062_, Component.m_237110_("hud.fok_augment_protocol.slot_swap_locked", lockSec), contentX, rowY, 0xFFFF6666);
            rowY += ROW_HEIGHT;
        } else if (ClientAugmentationState.hasAnyBootupLock()) {
            // Shows the value from maxBootupLockRemainingTicks, rounded up the same way.
            int bootSec = Math.max(1, (ClientAugmentationState.maxBootupLockRemainingTicks() + 19) / 20);
            graphics.m_280430_(minecraft.f_91062_, Component.m_237110_("hud.fok_augment_protocol.bootup", bootSec), contentX, rowY, 0xFF00CCFF);
            rowY += ROW_HEIGHT;
        }

        if (!ClientAugmentationState.ultimateAugmentId().isEmpty()) {
            renderUltimateRow(graphics, minecraft, contentX, rowY);
            rowY += ROW_HEIGHT;
        }

        // Slots with an empty id are skipped, so the rows close up and keep slot-index order.
        for (int i = 0; i < AugmentSlotContainer.ACTIVE_COUNT; i++) {
            if (!ClientAugmentationState.getActiveSlotId(i).isEmpty()) {
                renderActiveSlotRow(graphics, minecraft, contentX, rowY, i);
                rowY += ROW_HEIGHT;
            }
        }

        // A passive flex augment gets no row, and neither does an empty flex id.
        if (!ClientAugmentationState.flexAugmentIsPassive()
                && !ClientAugmentationState.flexAugmentId().isEmpty()) {
            renderFlexActiveRow(graphics, minecraft, contentX, rowY);
            rowY += ROW_HEIGHT;
        }

        if (ClientAugmentationState.isArrowChainActive()) {
            // This is the last row, so rowY is not advanced after it.
            renderArrowChainRow(graphics, minecraft, contentX, rowY);
        }

        RenderSystem.disableBlend();
    }

    private static void renderArrowChainRow(GuiGraphics graphics, Minecraft minecraft, int x, int y) {
        int phaseOrdinal = ClientAugmentationState.arrowChainPhase();
        // Maps the synced phase number to a translation suffix; any value other than 1 or 2 reads
        // as anchored.
        String phaseKey = switch (phaseOrdinal) {
            case 1 -> "pulling";
            case 2 -> "stuck";
            default -> "anchored";
        };
        // Orange marks the stuck phase, and the other phases share light blue.
        int color = phaseOrdinal == 2 ? 0xFFFF8800 : 0xFF66CCFF;
        graphics.m_280430_(minecraft.f_91062_,
                Component.m_237115_("hud.fok_augment_protocol.arrow_chain." + phaseKey),
                x, y, color);
    }

    private static void renderUltimateRow(GuiGraphics graphics, Minecraft minecraft, int x, int y) {
        ResourceLocation ultimateId = new ResourceLocation(ClientAugmentationState.ultimateAugmentId());
        // The translation keys below are built from this prefix, so each ultimate type needs its
        // own cooldown and ready entries.
        String lang = UltimateRechargeDefinitions.langPrefix(ultimateId);
        Component keyPrefix = Component.m_237113_("[" + ultimateKeyLabel() + "] ");

        int cooldown = ClientAugmentationState.ultimateCooldownRemainingTicks();
        if (cooldown > 0) {
            // Rounds up to seconds, then splits them for an m:ss display: 1250 ticks gives 63 s,
            // shown as minutes 1 and seconds "03".
            int totalSeconds = (cooldown + 19) / 20;
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            Component label = keyPrefix.m_6881_().m_7220_(Component.m_237110_(
                    "hud.fok_augment_protocol." + lang + ".recharge.cooldown",
                    minutes,
                    String.format("%02d", seconds)));
            graphics.m_280430_(minecraft.f_91062_, label, x, y, 0xFFFF8800);
            // The max of 1 avoids dividing by zero while the synced maximum is 0, and the min
            // clamps the bar to full. The bar drains as the cooldown falls, so 600 of 1200 ticks
            // fills half.
            int maxCd = Math.max(1, ClientAugmentationState.ultimateRechargeMaxTicks());
            float progress = Math.min(1f, (float) cooldown / maxCd);
            HudPanelRenderer.drawHorizontalBar(graphics, x, y + 10, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, progress, 0xCCFF8800);
        } else {
            Component ready = keyPrefix.m_6881_().m_7220_(Component.m_237115_("hud.fok_augment_protocol." + lang + ".recharge.ready"));
            graphics.m_280430_(minecraft.f_91062_, ready, x, y, 0xFF44FF44);
            // The ready state draws a full green bar.
            HudPanelRenderer.drawHorizontalBar(graphics, x, y + 10, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, 1f, 0xCC44FF44);
        }
    }

    private static void renderFlexActiveRow(GuiGraphics graphics, Minecraft minecraft, int x, int y) {
        String augmentId = ClientAugmentationState.flexAugmentId();
        int lockTicks = ClientAugmentationState.flexSlotLockRemainingTicks();
        int cooldown = ClientAugmentationState.flexCooldownRemainingTicks();
        // Cooldown bars are scaled against a fixed 1200 ticks, so any longer cooldown shows a full
        // bar until it drops below that.
        int maxCooldownTicks = 1200;
        int color = 0xFFFFFFFF;
        // Priority is disabled, then combat lock, then cooldown, then ready; the same order picks
        // both the text colour and the bar.
        boolean locked = ClientAugmentationState.isFlexSlotDisabled();
        if (locked) {
            color = 0xFFFF4444;
        } else if (lockTicks > 0) {
            color = 0xFFFF8888;
        }
        Component label = Component.m_237110_(
                "hud.fok_augment_protocol.slot",
                flexKeyLabel(),
                shortId(augmentId));
        if (locked) {
            label = label.m_6881_().m_130946_(" ").m_7220_(
                    Component.m_237115_("hud.fok_augment_protocol.slot_offline"));
        }
        graphics.m_280430_(minecraft.f_91062_, label, x, y, color);
        int barY = y + 10;

        if (locked) {
            HudPanelRenderer.drawHorizontalBar(graphics, x, barY, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, 1f, 0xCCAA2222);
        } else if (lockTicks > 0) {
            // The lock bar shows the remaining share of COMBAT_LOCK_TICKS, clamped at 1.
            float lockProgress = Math.min(1f, lockTicks / (float) AugmentSlotLockManager.COMBAT_LOCK_TICKS);
            HudPanelRenderer.drawHorizontalBar(graphics, x, barY, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, lockProgress, 0xCCFF4444);
        } else if (cooldown > 0) {
            float progress = Math.min(1f, (float) cooldown / maxCooldownTicks);
            HudPanelRenderer.drawHorizontalBar(graphics, x, barY, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, progress, 0xCCFF8800);
        } else {
            HudPanelRenderer.drawHorizontalBar(graphics, x, barY, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, 1f, 0xCC44FF44);
        }
    }

    private static String flexKeyLabel() {
        return keyLabel(UltimateAugmentKeyBindings.flexActive(), "L");
    }

    /**
     * Uses the same layout and priority as the flex row, but reads the lock, cooldown and key for
     * slotIndex.
     */
    private static void renderActiveSlotRow(GuiGraphics graphics, Minecraft minecraft, int x, int y, int slotIndex) {
        String augmentId = ClientAugmentationState.getActiveSlotId(slotIndex);
        int lockTicks = ClientAugmentationState.activeSlotLockRemainingTicks(slotIndex);
        int cooldown = ClientAugmentationState.cooldownRemainingTicks(slotIndex);
        int maxCooldownTicks = 1200;
        int color = 0xFFFFFFFF;
        boolean locked = ClientAugmentationState.isActiveSlotLocked(slotIndex);
        if (locked) {
            color = 0xFFFF4444;
        } else if (lockTicks > 0) {
            color = 0xFFFF8888;
        }
        Component label = Component.m_237110_(
                "hud.fok_augment_protocol.slot",
                activeKeyLabel(slotIndex),
                shortId(augmentId));
        if (locked) {
            label = label.m_6881_().m_130946_(" ").m_7220_(Component.m_237115_("hud.fok_augment_protocol.slot_offline"));
        }
        graphics.m_280430_(minecraft.f_91062_, label, x, y, color);
        int barY = y + 10;

        if (locked) {
            HudPanelRenderer.drawHorizontalBar(graphics, x, barY, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, 1f, 0xCCAA2222);
        } else if (lockTicks > 0) {
            float lockProgress = Math.min(1f, lockTicks / (float) AugmentSlotLockManager.COMBAT_LOCK_TICKS);
            HudPanelRenderer.drawHorizontalBar(graphics, x, barY, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, lockProgress, 0xCCFF4444);
        } else if (cooldown > 0) {
            float progress = Math.min(1f, (float) cooldown / maxCooldownTicks);
            HudPanelRenderer.drawHorizontalBar(graphics, x, barY, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, progress, 0xCCFF8800);
        } else {
            HudPanelRenderer.drawHorizontalBar(graphics, x, barY, BAR_WIDTH, HudPanelRenderer.BAR_HEIGHT, 1f, 0xCC44FF44);
        }
    }

    private static String shortId(String fullId) {
        // Drops everything up to the first colon, so "mod:dash" becomes "dash"; an id without a
        // colon is shown whole.
        int index = fullId.indexOf(':');
        return index >= 0 ? fullId.substring(index + 1) : fullId;
    }

    private static String activeKeyLabel(int slotIndex) {
        // Slots 0 and 1 use ActiveAugmentKeyBindings, and any other index uses the third-slot
        // binding in UltimateAugmentKeyBindings. The fallback label is the 1-based slot number.
        KeyMapping binding = switch (slotIndex) {
            case 0 -> ActiveAugmentKeyBindings.activeSlot0();
            case 1 -> ActiveAugmentKeyBindings.activeSlot1();
            default -> UltimateAugmentKeyBindings.activeSlot2();
        };
        return keyLabel(binding, String.valueOf(slotIndex + 1));
    }

    private static String ultimateKeyLabel() {
        return keyLabel(UltimateAugmentKeyBindings.ultimate(), "U");
    }

    /**
     * Returns the fallback while the binding is null, as it is before key mappings are registered.
     * Locale.ROOT keeps upper-casing the same under every system locale.
     */
    private static String keyLabel(KeyMapping binding, String fallback) {
        if (binding == null) {
            return fallback;
        }
        return binding.m_90863_().getString().toUpperCase(Locale.ROOT);
    }
}
