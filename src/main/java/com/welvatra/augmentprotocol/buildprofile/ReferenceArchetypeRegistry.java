/*
 * Reads a fixed list of archetype JSON files from the classpath once into an insertion-ordered
 * map. It then finds the archetype whose role stars point most nearly the same way as a player's.
 * load runs on first use from findClosest or getAll and marks itself done even when files are
 * missing or fail to parse, so those files are not retried. findClosest scores every archetype by
 * cosine similarity and reports the best as a rounded percent.
 */
package com.welvatra.augmentprotocol.buildprofile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;

/** Loads reference archetype data/fok_augment_protocol/build_archetypes/*.json. */
public final class ReferenceArchetypeRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String RESOURCE_PREFIX = "data/fok_augment_protocol/build_archetypes/";
    /**
     * Only these names are loaded, so a new archetype file must also be listed here.
     */
    private static final String[] BUNDLED_ARCHETYPES = {
            "scout.json",
            "juggernaut.json",
            "medic.json",
            "ghost.json",
            "scavenger.json",
            "engineer.json",
            "survivalist.json",
            "hunter.json"
    };

    /**
     * File order decides ties in findClosest. A repeated id replaces the earlier value but keeps
     * its original position.
     */
    private static final Map<String, ReferenceArchetype> ARCHETYPES = new LinkedHashMap<>();
    /**
     * Once set, this flag is never reset, so later calls return the map built on the first run.
     */
    private static boolean loaded;

    private ReferenceArchetypeRegistry() {
    }

    public static void load() {
        if (loaded) {
            return;
        }
        ARCHETYPES.clear();
        for (String fileName : BUNDLED_ARCHETYPES) {
            String resourcePath = RESOURCE_PREFIX + fileName;
            // Each file has its own try block, so one unreadable or malformed file is logged and
            // the rest still load.
            try (InputStream stream = ReferenceArchetypeRegistry.class.getClassLoader().getResourceAsStream(resourcePath)) {
                if (stream == null) {
                    LOGGER.warn("Archetype resource missing: {}", resourcePath);
                    continue;
                }
                try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                    JsonElement element = JsonParser.parseReader(reader);
                    // A JSON root that is not an object is skipped without a log message.
                    if (element.isJsonObject()) {
                        parseArchetype(element.getAsJsonObject()).ifPresent(a -> ARCHETYPES.put(a.id(), a));
                    }
                }
            } catch (Exception exception) {
                LOGGER.error("Failed to load archetype {}", resourcePath, exception);
            }
        }
        loaded = true;
        LOGGER.info("Loaded {} reference build archetypes", ARCHETYPES.size());
    }

    public static BuildProfileCalculator.ArchetypeMatch findClosest(int[] playerStars) {
        load();
        if (ARCHETYPES.isEmpty()) {
            return BuildProfileCalculator.ArchetypeMatch.none();
        }
        String bestId = "";
        double bestSimilarity = -1.0;
        for (ReferenceArchetype archetype : ARCHETYPES.values()) {
            double similarity = cosineSimilarity(playerStars, archetype.roleStars());
            // The strict > keeps the first archetype in file order when similarities tie.
            if (similarity > bestSimilarity) {
                bestSimilarity = similarity;
                bestId = archetype.id();
            }
        }
        // Stars are never negative, so similarity lies between 0 and 1. Player [3,0,0,0] against
        // [3,1,0,0] gives 9/(3·3.162) ≈ 0.949, which is 95 percent. A player with all-zero stars
        // scores 0 everywhere and gets the first archetype at 0 percent.
        int percent = (int) Math.round(Math.max(0.0, bestSimilarity) * 100.0);
        return new BuildProfileCalculator.ArchetypeMatch(bestId, percent);
    }

    public static Map<String, ReferenceArchetype> getAll() {
        load();
        // A read-only view that still reflects the underlying map rather than a copy.
        return Collections.unmodifiableMap(ARCHETYPES);
    }

    private static Optional<ReferenceArchetype> parseArchetype(JsonObject object) {
        // An entry without an id is dropped. One without roleStars keeps all-zero stars and so
        // scores 0 against every player.
        if (!object.has("id")) {
            return Optional.empty();
        }
        String id = object.get("id").getAsString();
        int[] roleStars = new int[com.welvatra.augmentprotocol.buildprofile.BuildRole.COUNT];
        if (object.has("roleStars") && object.get("roleStars").isJsonObject()) {
            JsonObject stars = object.getAsJsonObject("roleStars");
            roleStars[com.welvatra.augmentprotocol.buildprofile.BuildRole.RECON.ordinal()] =
                    readStar(stars, "recon");
            roleStars[com.welvatra.augmentprotocol.buildprofile.BuildRole.DEFENSE.ordinal()] =
                    readStar(stars, "defense");
            roleStars[com.welvatra.augmentprotocol.buildprofile.BuildRole.MOBILITY.ordinal()] =
                    readStar(stars, "mobility");
            roleStars[com.welvatra.augmentprotocol.buildprofile.BuildRole.SUPPORT.ordinal()] =
                    readStar(stars, "support");
        }
        List<String> examples = new ArrayList<>();
        if (object.has("exampleAugments") && object.get("exampleAugments").isJsonArray()) {
            // A non-string example makes getAsString throw, which load catches, dropping the whole
            // archetype.
            object.getAsJsonArray("exampleAugments").forEach(e -> examples.add(e.getAsString()));
        }
        return Optional.of(new ReferenceArchetype(id, roleStars, examples));
    }

    private static int readStar(JsonObject object, String key) {
        if (!object.has(key)) {
            return 0;
        }
        // Clamps to the 0–3 star range. A non-numeric value throws and is caught in load.
        return Math.max(0, Math.min(3, object.get(key).getAsInt()));
    }

    private static double cosineSimilarity(int[] left, int[] right) {
        double dot = 0.0;
        double leftMag = 0.0;
        double rightMag = 0.0;
        for (int i = 0; i < com.welvatra.augmentprotocol.buildprofile.BuildRole.COUNT; i++) {
            dot += (double) left[i] * right[i];
            leftMag += (double) left[i] * left[i];
            rightMag += (double) right[i] * right[i];
        }
        // A zero-length vector has no direction, so it returns 0 instead of dividing by zero.
        if (leftMag <= 0.0 || rightMag <= 0.0) {
            return 0.0;
        }
        return dot / (Math.sqrt(leftMag) * Math.sqrt(rightMag));
    }

    public record ReferenceArchetype(String id, int[] roleStars, List<String> exampleAugments) {
    }
}
