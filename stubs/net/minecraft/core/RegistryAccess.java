// Stand-in for Minecraft's RegistryAccess: every registry is the shared one of its kind.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess {
    public static final RegistryAccess f_243945_ = new RegistryAccess();

    static { Registry.hostFor(Registries.f_268580_).hostLoader(DamageType::of); }

    /** registryOrThrow */
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        @SuppressWarnings("unchecked")
        ResourceKey<? extends Registry<E>> k = (ResourceKey<? extends Registry<E>>) key;
        // This never throws: an unknown key gets a new registry.
        return Registry.hostFor(k);
    }
}
