/*
 * Owns the shared deferred item register and a table of augment definitions read from the
 * classpath. On lookup it merges that table with definitions supplied through AugmentExtensions.
 * loadDefinitions must run before bundled definitions are visible; until then only extension
 * definitions are found.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentExtensions;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public final class AugmentRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "fok_augment_protocol");

    /**
     * Keeps the loader's order, so getAll lists bundled definitions in load order. A duplicate id
     * overwrites the earlier value but keeps its first position.
     */
    private static final Map<ResourceLocation, AugmentDefinition> DEFINITIONS = new LinkedHashMap<>();

    private AugmentRegistry() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    public static void loadDefinitions() {
        // Clearing first makes a reload replace the table rather than add to it. The logged count
        // is taken after duplicates collapse.
        DEFINITIONS.clear();
        for (AugmentDefinition definition : AugmentDefinitionLoader.loadFromClasspath()) {
            DEFINITIONS.put(definition.id(), definition);
        }
        LOGGER.info("Loaded {} augment definitions", DEFINITIONS.size());
    }

    public static Optional<AugmentDefinition> getDefinition(ResourceLocation id) {
        AugmentDefinition bundled = DEFINITIONS.get(id);
        // A bundled definition wins over an extension definition with the same id.
        return bundled != null ? Optional.of(bundled) : AugmentExtensions.definition(id);
    }

    public static Collection<AugmentDefinition> getAll() {
        // Copies into a new list before appending extension definitions, so a later reload does
        // not change a collection already returned.
        List<AugmentDefinition> all = new ArrayList<>(DEFINITIONS.values());
        all.addAll(AugmentExtensions.definitions());
        return Collections.unmodifiableCollection(all);
    }

    public static boolean isRegistered(ResourceLocation id) {
        return DEFINITIONS.containsKey(id) || AugmentExtensions.isRegistered(id);
    }
}
