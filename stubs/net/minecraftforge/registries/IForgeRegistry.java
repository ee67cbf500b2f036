// Stand-in for Forge's IForgeRegistry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/**
 * Declares only two of Forge's lookup methods.
 */
public interface IForgeRegistry<T> {
    T getValue(ResourceLocation id);
    ResourceLocation getKey(T value);
}
