// Stand-in for Minecraft's TagKey: a named tag of one registry, with its members read lazily
// from data/<ns>/tags/<registry folder>/<path>.json on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.ClasspathData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TagKey<T> {
    /** Members of vanilla tags the mod names (what the vanilla data pack would give). */
    private static final Map<String, String[]> VANILLA = Map.of(
            "items/minecraft:arrows", new String[] {"minecraft:arrow", "minecraft:tipped_arrow", "minecraft:spectral_arrow"},
            "blocks/minecraft:fire", new String[] {"minecraft:fire", "minecraft:soul_fire"},
            "fluids/minecraft:water", new String[] {"minecraft:water", "minecraft:flowing_water"},
            "damage_type/minecraft:is_fall", new String[] {"minecraft:fall", "minecraft:stalagmite"});
    private static final Map<String, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    private final ResourceKey<?> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<?> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<?> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Ids of the registry entries in the tag. */
    public Set<ResourceLocation> ids() { return members(folder(), location, new HashSet<>()); }

    /** Whether the registry entry with this id is in the tag. */
    public boolean contains(ResourceLocation id) { return ids().contains(id); }

    private String folder() {
        String path = registry.m_135782_().m_135815_();
        return path.equals("item") || path.equals("block") || path.equals("fluid") || path.equals("entity_type")
                ? path + "s" : path;
    }

    private static Set<ResourceLocation> members(String folder, ResourceLocation tag, Set<ResourceLocation> seen) {
        String key = folder + "/" + tag;
        Set<ResourceLocation> cached = CACHE.get(key);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new HashSet<>();
        if (!seen.add(tag)) return out;
        for (String v : VANILLA.getOrDefault(key, new String[0])) out.add(new ResourceLocation(v));
        for (JsonElement file : ClasspathData.read("data/" + tag.m_135827_() + "/tags/" + folder + "/" + tag.m_135815_() + ".json")) {
            JsonObject json = file.getAsJsonObject();
            if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
            for (JsonElement e : json.getAsJsonArray("values")) {
                // Object entries yield just their id here: the required flag is ignored and no id
                // is checked against a registry, unlike Minecraft's tag loading.
                String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (v.startsWith("#")) out.addAll(members(folder, new ResourceLocation(v.substring(1)), seen));
                else out.add(new ResourceLocation(v));
            }
        }
        // Kept for the whole run, so tag files are not re-read as a Minecraft data-pack reload
        // would.
        CACHE.put(key, out);
        return out;
    }

    @Override public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location);
    }
    /**
     * Hashes only the location, while Minecraft's record TagKey also hashes the registry.
     */
    @Override public int hashCode() { return location.hashCode(); }
    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
