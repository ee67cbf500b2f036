// Stand-in for Minecraft's Registry: ids to values for one kind, shared with Forge's registry of that kind.
package net.minecraft.core;

import java.util.*;
import java.util.function.Function;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class Registry<T> implements IForgeRegistry<T>, Iterable<T> {
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private ResourceLocation defaultId;
    private Function<ResourceLocation, T> loader;

    private Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Host: the one registry for a registry key, made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> hostFor(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key.m_135782_(), k -> new Registry<>(key));
    }

    /** Host: every registry made so far, in order. */
    public static synchronized List<Registry<?>> hostAll() { return new ArrayList<>(ALL.values()); }

    public ResourceKey<? extends Registry<T>> hostKey() { return key; }

    /** Host: unknown ids give the value registered under this id (air, for blocks and items). */
    public Registry<T> hostDefault(ResourceLocation id) { defaultId = id; return this; }

    /** Host: unknown ids are asked of this loader (data-driven kinds, e.g. damage types). */
    public Registry<T> hostLoader(Function<ResourceLocation, T> load) { loader = load; return this; }

    /** Host: adds a value under an id; an id can be registered once. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    private synchronized T find(ResourceLocation id) {
        T v = byId.get(id);
        // Values built by the loader are kept here; Minecraft registries never add entries on
        // lookup.
        if (v == null && loader != null && id != null) {
            v = loader.apply(id);
            if (v != null) register(id, v);
        }
        return v;
    }

    /** getKey: the id of a value, or null. */
    public synchronized ResourceLocation m_7981_(T value) {
        // This gives null even when a default is set; Minecraft's defaulted registries give the
        // default id.
        return byValue.get(value);
    }

    /** get: the value for an id; the default (if any) for unknown ids. */
    public T m_7745_(ResourceLocation id) {
        T v = find(id);
        return v == null && defaultId != null ? byId.get(defaultId) : v;
    }

    /** getHolderOrThrow. */
    public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
        T v = find(k.m_135782_());
        if (v == null) throw new IllegalStateException("Missing key in " + key.m_135782_() + ": " + k.m_135782_());
        return new Holder.Reference<>(k, v);
    }

    @Override public T getValue(ResourceLocation id) { return m_7745_(id); }
    @Override public ResourceLocation getKey(T value) { return m_7981_(value); }
    @Override public synchronized Iterator<T> iterator() { return new ArrayList<>(byId.values()).iterator(); }
}
