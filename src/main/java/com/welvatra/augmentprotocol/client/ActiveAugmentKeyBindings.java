/*
 * Creates the two key mappings when the registration event fires on the mod bus and keeps them in
 * static fields, which the input handler and HUD read through the getters.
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

/**
 * Client key mappings for the first two active augment slots.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ActiveAugmentKeyBindings {

    public static final String KEY_CATEGORY = "key.categories.fok_augment_protocol";

    /**
     * These stay null until registerKeyMappings runs, so every caller of the getters has to handle
     * null.
     */
    private static KeyMapping activeSlot0;
    private static KeyMapping activeSlot1;

    private ActiveAugmentKeyBindings() {
    }

    public static KeyMapping activeSlot0() {
        return activeSlot0;
    }

    public static KeyMapping activeSlot1() {
        return activeSlot1;
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        activeSlot0 = new KeyMapping(
                "key.fok_augment_protocol.active_slot_0",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_I,
                KEY_CATEGORY
        );
        activeSlot1 = new KeyMapping(
                "key.fok_augment_protocol.active_slot_1",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_J,
                KEY_CATEGORY
        );
        event.register(activeSlot0);
        event.register(activeSlot1);
    }
}
