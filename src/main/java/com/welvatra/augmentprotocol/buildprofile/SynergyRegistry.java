/*
 * Loads a fixed list of synergy JSON files from the classpath once. It keeps the synergies by id
 * in file order, plus an index from each required augment string to the synergies that need it.
 * Each public lookup triggers load on first use, and register fills both maps together. Missing or
 * failing files are logged and skipped, and the loaded flag is set either way.
 */
package com.welvatra.augmentprotocol.buildprofile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;

/** Loads bundled synergies from data/fok_augment_protocol/synergies/. */
public final class SynergyRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String RESOURCE_PREFIX = "data/fok_augment_protocol/synergies/";
    /**
     * Only these names are loaded, so a new synergy file must be listed here.
     */
    private static final String[] BUNDLED_SYNERGIES = {
            "threat_tracking.json",
            "trauma_response.json",
            "berserker_protocol.json",
            "runner_protocol.json",
            "iron_will.json",
            "fortune_finder.json",
            "expedition_hardening.json"
    };

    private static final Map<String, SynergyDefinition> SYNERGIES = new LinkedHashMap<>();
    /**
     * Filled only by register. Its lists are handed out directly by findForAugment, so a caller's
     * change would alter the index.
     */
    private static final Map<String, List<SynergyDefinition>> BY_AUGMENT = new HashMap<>();
    private static boolean loaded;

    private SynergyRegistry() {
    }

    public static void load() {
        if (loaded) {
            return;
        }
        // Both maps are cleared together so that the index always matches SYNERGIES.
        SYNERGIES.clear();
        BY_AUGMENT.clear();
        for (String fileName : BUNDLED_SYNERGIES) {
            String resourcePath = RESOURCE_PREFIX + fileName;
            try (InputStream stream = SynergyRegistry.class.getClassLoader().getResourceAsStream(resourcePath)) {
                if (stream == null) {
                    LOGGER.warn("Synergy resource missing: {}", resourcePath);
                    continue;
                }
                try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                    JsonElement element = JsonParser.parseReader(reader);
                    if (element.isJsonObject()) {
                        parseSynergy(element.getAsJsonObject()).ifPresent(SynergyRegistry::register);
                    }
                }
            } catch (Exception exception) {
                LOGGER.error("Failed to load synergy {}", resourcePath, exception);
            }
        }
        loaded = true;
        LOGGER.info("Loaded {} augment synergies", SYNERGIES.size());
    }

    public static Optional<SynergyDefinition> get(String id) {
        load();
        return Optional.ofNullable(SYNERGIES.get(id));
    }

    public static List<SynergyDefinition> getAll() {
        load();
        // A snapshot copy, so later registry changes do not affect the returned list.
        return List.copyOf(SYNERGIES.values());
    }

    public static List<SynergyDefinition> findForAugment(String augmentPath) {
        load();
        // An augment string that no synergy requires returns an empty list.
        return BY_AUGMENT.getOrDefault(augmentPath, List.of());
    }

    private static void register(SynergyDefinition definition) {
        SYNERGIES.put(definition.id(), definition);
        for (String augmentPath : definition.requires()) {
            BY_AUGMENT.computeIfAbsent(augmentPath, ignored -> new ArrayList<>()).add(definition);
        }
    }

    private static Optional<SynergyDefinition> parseSynergy(JsonObject object) {
        // Both id and requires must be present. A requires value that is not an array throws here,
        // and load catches it.
        if (!object.has("id") || !object.has("requires")) {
            return Optional.empty();
        }
        String id = object.get("id").getAsString();
        List<String> requires = new ArrayList<>();
        JsonArray array = object.getAsJsonArray("requires");
        array.forEach(element -> requires.add(element.getAsString()));
        // For example, id iron_will without explicit keys gets
        // synergy.fok_augment_protocol.iron_will.name and the matching .description key.
        String displayKey = object.has("displayNameKey")
                ? object.get("displayNameKey").getAsString()
                : "synergy.fok_augment_protocol." + id + ".name";
        String descriptionKey = object.has("descriptionKey")
                ? object.get("descriptionKey").getAsString()
                : "synergy.fok_augment_protocol." + id + ".description";
        // List.copyOf makes the stored requires list immutable.
        return Optional.of(new SynergyDefinition(id, List.copyOf(requires), displayKey, descriptionKey));
    }

    /**
     * Triggers load, then returns a read-only view of the given set, so later changes to that set
     * still show through.
     */
    public static Set<String> indexEquippedAugmentPaths(Set<String> equippedPaths) {
        load();
        return Collections.unmodifiableSet(equippedPaths);
    }
}
