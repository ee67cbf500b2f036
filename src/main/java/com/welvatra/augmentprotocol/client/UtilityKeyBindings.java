/*
 * Creates the mod's four client key mappings during the mod-bus key-mapping registration event,
 * registers them, and exposes them through static getters. Each field is null until that event has
 * fired, so callers must null-check what the getters return. All four share one category key.
 * Dash, advanced miner and jetpack flight mode default to InputConstants.f_84822_, while reload
 * defaults to the R key.
 */
package com.welvatra.augmentprotocol.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/** Client-only key bindings for dash, advanced miner menu toggle, jetpack flight mode and reload. */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class UtilityKeyBindings {
    private static final String KEY_CATEGORY = "key.categories.fok_augment_protocol";
    /**
     * Assigned only inside registerKeyMappings and read only through the getters below.
     */
    private static KeyMapping dash;
    private static KeyMapping advancedMiner;
    private static KeyMapping jetpackFlightMode;
    /** Default: R. */
    private static KeyMapping reload;

    private UtilityKeyBindings() {
    }

    public static KeyMapping dash() {
        return dash;
    }

    public static KeyMapping advancedMiner() {
        return advancedMiner;
    }

    public static KeyMapping jetpackFlightMode() { return jetpackFlightMode; }

    /** Reload key (default: R). Used to trigger plasma weapon reload. */
    public static KeyMapping reload() {
        return reload;
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        dash = new KeyMapping(
            "key.fok_augment_protocol.dash",
            KeyConflictContext.IN_GAME,
            InputConstants.f_84822_,
            KEY_CATEGORY
        );

        // Unlike the others, this mapping uses the UNIVERSAL conflict context, which is active in
        // screens as well as in game. This matches the input handler, which also sends the miner
        // action while the miner's container screen is open.
        advancedMiner = new KeyMapping(
            "key.fok_augment_protocol.advanced_miner",
            KeyConflictContext.UNIVERSAL,
            InputConstants.f_84822_,
            KEY_CATEGORY
        );

        jetpackFlightMode = new KeyMapping(
            "key.fok_augment_protocol.jetpack_flight_mode",
            KeyConflictContext.IN_GAME,
            InputConstants.f_84822_,
            KEY_CATEGORY
        );

        // Uses the constructor that takes an input type and a GLFW key code so this mapping can
        // default to R.
        reload = new KeyMapping(
            "key.fok_augment_protocol.reload",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            KEY_CATEGORY
        );

        // Only mappings passed to the event are registered with the game; building a KeyMapping
        // alone does not register it.
        event.register(dash);
        event.register(advancedMiner);
        event.register(jetpackFlightMode);
        event.register(reload);
    }
}
