/*
 * Declares the mod's two energy shot sound events through a deferred register that the public
 * register hooks to the mod event bus.
 */
package com.welvatra.augmentprotocol.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "fok_augment_protocol");

    public static final RegistryObject<SoundEvent> ENERGY_SHOT = register("item.energy_ammo.shot");
    public static final RegistryObject<SoundEvent> ENERGY_SHOT_MEDIUM = register("item.energy_ammo.shot_medium");

    private ModSounds() {
    }

    /**
     * The same name serves as the registry entry and the sound's location, so
     * "item.energy_ammo.shot" becomes fok_augment_protocol:item.energy_ammo.shot in both; SOUNDS
     * must stay above the fields calling this, or static initialization would find it null.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("fok_augment_protocol", name)));
    }

    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
