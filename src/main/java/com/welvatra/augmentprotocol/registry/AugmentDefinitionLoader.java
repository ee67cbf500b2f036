/*
 * Reads each bundled augment JSON file from the classpath and turns it into an AugmentDefinition.
 * Any file that is missing, malformed or incomplete is logged and skipped, so the remaining files
 * still load. parseDefinition pulls out the four fixed fields and keeps every other top-level key
 * as a generic property value.
 */
package com.welvatra.augmentprotocol.registry;

import com.welvatra.augmentprotocol.api.AugmentCategory;
import com.welvatra.augmentprotocol.api.AugmentType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Loads the augment definitions bundled on the classpath.
 */
public final class AugmentDefinitionLoader {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final Gson GSON = new Gson();

    private static final String RESOURCE_PREFIX = "data/fok_augment_protocol/augments/";

    /**
     * Only the files named here are read. A JSON file placed in the folder but not listed is never
     * loaded.
     */
    private static final String[] BUNDLED_DEFINITIONS = {
            "impact_dampener.json", "hostile_radar.json", "hunter.json",
            "night_vision.json", "instant_heal.json", "recall.json", "rage.json",
            "double_jump.json", "dash.json", "terrain_assist.json",
            "sprint_enhancement.json", "jetpack.json", "parachute.json",
            "arrow_chain.json", "plasma_shot.json", "plasma_crossbow.json",
            "plasma_blade.json", "advanced_miner.json", "ore_scanner.json",
            "thermal_vision.json", "life_support.json", "thermal_protection.json",
            "advanced_regen.json", "personal_shield.json", "last_stand.json",
            "knockback_stabilizer.json", "safety_scanner.json", "tactical_hud.json",
            "self_destruct.json", "bounty_tracker.json", "hunter_pack.json"
    };

    private AugmentDefinitionLoader() {
    }

    public static List<AugmentDefinition> loadFromClasspath() {
        List<AugmentDefinition> definitions = new ArrayList<>();
        for (String name : BUNDLED_DEFINITIONS) {
            // The identifier is used only in log messages; "dash.json", for example, becomes
            // fok_augment_protocol:augments/dash. The definition's own id comes from its "id"
            // field instead.
            ResourceLocation identifier = new ResourceLocation("fok_augment_protocol", "augments/" + name.replace(".json", ""));
            String path = RESOURCE_PREFIX + name;
            try (InputStream stream = AugmentDefinitionLoader.class.getClassLoader().getResourceAsStream(path)) {
                if (stream == null) {
                    LOGGER.warn("Augment definition resource missing: {}", path);
                    continue;
                }
                try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                    parseDefinition(identifier, JsonParser.parseReader(reader)).ifPresent(definitions::add);
                }
            } catch (Exception exception) {
                LOGGER.error("Failed to load augment definition {}", path, exception);
            }
        }
        return definitions;
    }

    /**
     * Returns empty, after logging, only for a non-object root or a missing "id". Other bad input
     * throws to the caller.
     */
    static Optional<AugmentDefinition> parseDefinition(ResourceLocation path, JsonElement element) {
        if (!element.isJsonObject()) {
            LOGGER.error("Augment definition {} is not a JSON object", path);
            return Optional.empty();
        }
        JsonObject json = element.getAsJsonObject();
        if (!json.has("id")) {
            LOGGER.error("Augment definition {} missing required field 'id'", path);
            return Optional.empty();
        }
        ResourceLocation id = new ResourceLocation(json.get("id").getAsString());
        // Names are upper-cased with the root locale, so "passive" maps to PASSIVE whatever the
        // default locale is.
        AugmentType type = AugmentType.valueOf(json.get("type").getAsString().toUpperCase(Locale.ROOT));
        AugmentCategory category = AugmentCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT));
        int tier = json.get("tier").getAsInt();
        Map<String, Object> properties = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String key = entry.getKey();
            if (key.equals("id") || key.equals("type") || key.equals("category") || key.equals("tier")) {
                continue;
            }
            // Gson's generic Object mapping turns numbers into Double, arrays into lists, objects
            // into maps and booleans into Boolean. AugmentDefinition's checks for Boolean.TRUE and
            // List depend on these shapes.
            properties.put(key, GSON.fromJson(entry.getValue(), Object.class));
        }
        return Optional.of(new AugmentDefinition(id, type, category, tier, properties));
    }
}
