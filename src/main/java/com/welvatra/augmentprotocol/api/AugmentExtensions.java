/*
 * Keeps augment definitions and the factories that build augments from them, both keyed by
 * definition id. register and unregister update the two maps together, and every method
 * synchronizes on the class, so a reader never sees one map's entry without the other's. create
 * looks up both entries and applies the factory to the definition to produce an augment.
 */
package com.welvatra.augmentprotocol.api;

import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public final class AugmentExtensions {
    private static final Map<ResourceLocation, AugmentDefinition> DEFINITIONS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Function<AugmentDefinition, ArmorAugment>> FACTORIES = new LinkedHashMap<>();

    private AugmentExtensions() {}

    public static synchronized void register(AugmentDefinition definition, Function<AugmentDefinition, ArmorAugment> factory) {
        // Registering an id again replaces both entries but keeps the id's original position in
        // iteration order.
        DEFINITIONS.put(definition.id(), definition);
        FACTORIES.put(definition.id(), factory);
    }

    public static synchronized void unregister(ResourceLocation id) {
        DEFINITIONS.remove(id);
        FACTORIES.remove(id);
    }

    public static synchronized Optional<AugmentDefinition> definition(ResourceLocation id) {
        return Optional.ofNullable(DEFINITIONS.get(id));
    }

    public static synchronized Collection<AugmentDefinition> definitions() {
        // Returns a copy, so later registrations don't change a collection already handed out.
        return Collections.unmodifiableCollection(new ArrayList<>(DEFINITIONS.values()));
    }

    public static synchronized boolean isRegistered(ResourceLocation id) {
        return DEFINITIONS.containsKey(id);
    }

    public static synchronized Optional<ArmorAugment> create(ResourceLocation id) {
        AugmentDefinition definition = DEFINITIONS.get(id);
        Function<AugmentDefinition, ArmorAugment> factory = FACTORIES.get(id);
        if (definition == null || factory == null) return Optional.empty();
        // The factory runs while the class lock is held, and a null result becomes an empty
        // Optional.
        return Optional.ofNullable(factory.apply(definition));
    }
}
