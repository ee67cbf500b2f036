// Stand-in for Minecraft's DamageType, read from data/<ns>/damage_type/<path>.json on the classpath.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class DamageType {
    private static final Map<ResourceLocation, DamageType> LOADED = new ConcurrentHashMap<>();
    public final ResourceLocation id;
    public final String msgId;
    public final float exhaustion;

    private DamageType(ResourceLocation id, String msgId, float exhaustion) {
        this.id = id;
        this.msgId = msgId;
        this.exhaustion = exhaustion;
    }

    /** Host: the damage type with this id, as its data file gives it (vanilla ones have no file here). */
    public static DamageType of(ResourceLocation id) {
        return LOADED.computeIfAbsent(id, k -> {
            String path = "data/" + k.m_135827_() + "/damage_type/" + k.m_135815_() + ".json";
            try (InputStream in = DamageType.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) return new DamageType(k, k.m_135815_(), 0.0F);
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                // Exhaustion defaults to 0 and scaling is not read here; Minecraft's damage type
                // data requires both fields.
                return new DamageType(k, json.get("message_id").getAsString(),
                        json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F);
            } catch (Exception e) {
                throw new IllegalStateException("Bad damage type " + path, e);
            }
        });
    }
}
